package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.genericstructure.infrastructure.autosar.ARPackage;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.composition.AssemblyConnectorPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.composition.ConnectorPrototype;
import autosar21.swcomponent.composition.DelegationConnectorPrototype;
import autosar21.swcomponent.composition.instanceref.AssemblyConnectorPrototypeProvider;
import autosar21.swcomponent.composition.instanceref.AssemblyConnectorPrototypeRequester;
import autosar21.swcomponent.composition.instanceref.DelegationConnectorPrototypeInnerPort;
import autosar21.swcomponent.portinterface.ClientServerInterface;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.PortInterface;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;
import autosar21.util.Autosar21Factory;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMFlux;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;

public class FunctionComposite extends Abstract_Function {

	/**
	 *  Composition type created or found for this function
	 */
	private CompositionType targetComposition = null; 

	/**
	 *  Prototype of the composition type inside the parent composition
	 */
	private ComponentPrototype targetPrototype = null; 

	/**
	 * Refers to the parent function of a function. 
	 */
	private FunctionComposite topFunction;
	/**
	 * List of all sub-functions of a function
	 */
	private ArrayList<Abstract_Function> functions = new ArrayList<Abstract_Function>();
	
	/**
	 * Constructing a child attaches it to its parent's sub-function list. Only the root, with a
	 * null top, stays unattached.
	 */
	public FunctionComposite(String sfname, SimulinkTranslator simulinkTranslator, GMInstance model, FunctionComposite top) {
		super(sfname, simulinkTranslator, model, top, true);
		topFunction = top;
		if (top != null) {
			topFunction.getFunctions().add(this);
		}
	}

	@Override
	public FunctionComposite getTopFunction() {
		return topFunction;
	}
	
	public ArrayList<Abstract_Function> getFunctions() {
		return functions;
	}
	
	public CompositionType getTargetComposition() {
		return this.targetComposition;
	}

	public void setTargetComposition(CompositionType compo) {
		this.targetComposition = compo;
	}
	
	public ComponentPrototype getTargetPrototype() {
		return this.targetPrototype;
	}

	/**
	 * The root function has no originating instance, so it reads the translator's root model.
	 */
	private GMModel getModelOrigin() {
		GMModel model;
		if (simulinkOrigin == null) {
			model = translator.getRootModel();
		} else {
			model = simulinkOrigin.getGmmodel();
		}
		return model;
	}
	
	@Override
	public String toString() {
		// This is used as a display label only.
		return new StringBuilder("Compo : ").append(name).toString();
	}

	/////////////////////////
	//
	// <- GMLayer
	//
	/////////////////////////
	/**
	 * Builds the sub-function tree from the GM layer, recursively.
	 */
	public void buildFromGMLayer() {

		GMModel model = getModelOrigin();

		// If subBlock is a subSystem then create a sub functionComposite otherwise create a sub functionAtomic 
		List<GMInstance> subsystems = model.getInstances();
		for (GMInstance gmi : subsystems) {
			// These are separate tests, not else branches. An instance that is neither a
			// composition nor atomic gets no function.
			if (gmi.isComposition()) {
				GMModel submodel = gmi.getGmmodel();
				FunctionComposite f = new FunctionComposite(submodel.getName(), translator, gmi, this);

				// Recursive call 
				f.buildFromGMLayer();
			}
			if (gmi.isAtomic() && !gmi.isRunnable()) {
				GMModel submodel = gmi.getGmmodel();
				FunctionAtomic f = new FunctionAtomic(submodel.getName(), translator, gmi, this);

				// Recursive call
				f.buildFromGMLayer();
			}
			// A runnable atomic instance gets a FunctionAtomic owning one FunctionRunnable with
			// the same name. Unlike the other branches, it does not recurse.
			if (gmi.isAtomic() && gmi.isRunnable()) {
				GMModel submodel = gmi.getGmmodel();
				FunctionAtomic f = new FunctionAtomic(submodel.getName(), translator, gmi, this);

				new FunctionRunnable(submodel.getName(), translator, gmi, f, false);
			}
		}
	}
	
	/**
	 * Linking runs pre-order. Each level only links the segments internal to its own model.
	 */
	public void linkFromGMlayer() {
		privLinkFromGMlayer();

		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.linkFromGMlayer();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.linkFromGMlayer();
			}
		}
	}
	/**
	 * Make all the connection between fctcompo and all its subfunction
	 */
	private void privLinkFromGMlayer() {
		GMModel model;
		if (simulinkOrigin == null) {
			model = translator.getRootModel();
		} else {
			model = simulinkOrigin.getGmmodel();
		}
		// chains every segments connecting different sub-instances inside functionCompo
		ArrayList<GMFlux> gmfluxes = translator.getInternalSegments(model);

		//////////////////////////////////////////
		// Build list of input/output fluxes
		//////////////////////////////////////////
		for (GMFlux fx: gmfluxes) {
			GMInstancePort src = fx.getSrc();
			GMModel srcModel = fx.getSemanticSrcModel(); // works for every type of gmports

			GMInstancePort dst = fx.getDst();
			GMModel dstModel = fx.getSemanticDstModel(); // works for every type of gmports

			Abstract_Function fct1; 
			// The root model has no unique instance to map back from, so it resolves to the root
			// function directly.
			if (srcModel == translator.getRootModel()) {
				fct1 = translator.getFctRoot();
			} else {
				fct1 = translator.getBakwardRef(srcModel.getUniqInstance());
			}
			Abstract_Function fct2; 
			if (dstModel == translator.getRootModel()) {
				fct2 = translator.getFctRoot();
			} else {
				fct2 = translator.getBakwardRef(dstModel.getUniqInstance());
			}

			// Create input/output port function if not existing (if existing, just find the correspond port)
			Abstract_Port p1; 
			// A segment that starts at this model enters the composite from outside, so its source
			// is one of this composite's own inputs seen from inside. Otherwise the source is the
			// producing sub-function's output. The destination side mirrors this.
			if (srcModel == model) { 
				p1 = (Abstract_Port) fct1.getOrCreateInputFrom(fx.getUsefullName(true), src, src, fx, true, true);
			} else {
				p1 = (Abstract_Port) fct1.getOrCreateOutputFrom(fx.getUsefullName(true), src, src, fx, true);
			}
			Abstract_Port p2; 
			if (dstModel == model) { 
				p2 = (Abstract_Port) fct2.getOrCreateOutputFrom(fx.getUsefullName(false), dst, dst, fx, false);
			} else {
				p2 = (Abstract_Port) fct2.getOrCreateInputFrom(fx.getUsefullName(false), dst, dst, fx, false, false);
			}

			// register flux origin/destination
			p2.getFluxOrigins().add(p1);
			p1.getFluxDestinations().add(p2);

			// Bind both side of flux
			Flux flux = new Flux(p1.getName(), translator, this, p1, p2);
			// The fluxes kept here include delegation fluxes touching this composite's own ports,
			// not only assemblies between sub-functions.
			this.fluxes.add(flux);
		}
	}

	/**
	 * Mode propagation runs post-order: sub-functions first, then this level.
	 */
	public void modePropagationFromGMlayer() {

		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.modePropagationFromGMlayer();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.modePropagationFromGMlayer();
			}
		}
		privModePropagationFromGMlayer();
	}

	/////////////////////////
	//
	// GMLayer ->
	//
	/////////////////////////
	/////////////////////////
	//
	// <- Autosar
	//
	/////////////////////////
	public void createAutosarLayer() {
		// The root is skipped, so its targetComposition must already be set through
		// setTargetComposition. Parents run before children because each child reads its parent's
		// composition and package.
		if (simulinkOrigin != null) {
			privCreateAutosarLayer();
		}
		
		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.createAutosarLayer();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.createAutosarLayer();
			}
		}
	}
	
	private void privCreateAutosarLayer() {
		// A composition already set, for example by readFrom, ends the step. targetPrototype is
		// then neither searched nor created here.
		if ( targetComposition != null )  {
			return; // A composition already exists, do nothing
		}

		CompositionType topLevelCompo = translator.getTopLevelCompo();

		// target is top-compo whom we have to have one prototype
		CompositionType topCompo = topFunction.getTargetComposition(); 

		// A new composition type goes into the same package as the parent's composition type.
		ARPackage pack = topCompo.getARPackage(); 

		////////////////////////////////////////////
		// Create composition type if not existing
		////////////////////////////////////////////

		String typeName = GMUtil.computeShortName(name);
		EList<PackageableElement> elems = pack.getElements();
		// Types are matched on the computed short name. Scanning continues, so the last matching
		// CompositionType wins. A same-named element of another kind is ignored and forces a
		// different unique name below.
		for (PackageableElement elt : elems) {
			if (elt.getShortName().equals(typeName)) {
				// refresh composition, move persistence to found compo
				if (elt instanceof CompositionType) {
					GMUtil.deletePersistanceInfo(elt, "_isObsolete");
					this.targetComposition = (CompositionType) elt;
				}
			}
		}

		if (this.targetComposition == null) {
			CompositionType compoType =  Autosar21Factory.eINSTANCE.createCompositionType();
			this.targetComposition = compoType;
			
			// The composition shortname is general to the full composition type
			this.targetComposition.setShortName(GMUtil.computeUniqShortName(typeName , elems));	
			GMUtil.genericInfo(targetComposition, topLevelCompo, simulinkOrigin.getGmmodel().getInstanciationWay());
			compoType.setARPackage(pack);
			// The package is the same as the package of the composition 
			// where the functions are place in simulink
			elems.add(this.targetComposition);
		} 

		///////////////////////////////////////
		// Create composition prototype if 
		// not already existing
		///////////////////////////////////////
		EList<ComponentPrototype> subCompos = topCompo.getComponents(); 
		for (ComponentPrototype elt : subCompos) {
			// Prototypes are matched on the raw name, while types are matched on
			// computeShortName(name). Only prototypes typed by a composition are reused.
			if (elt.getShortName().equals(name)) {
				if (elt.getType() instanceof CompositionType) {
					GMUtil.deletePersistanceInfo(elt, "_isObsolete");
					this.targetPrototype = elt;
				}
			}
		}
		if (this.targetPrototype == null) {
			targetPrototype =  Autosar21Factory.eINSTANCE.createComponentPrototype();
			targetPrototype.setShortName(GMUtil.computeUniqShortName( name, topCompo.getComponents()));
			GMUtil.genericInfo(targetPrototype, topLevelCompo, simulinkOrigin.getInstanciationWay());
			targetPrototype.setType(this.targetComposition);
			// The new prototype is attached to the parent composition through setCompositionType,
			// not through subCompos.
			targetPrototype.setCompositionType(topCompo);
		}
	}
	
	/**
	 * Create all Port interfaces in two phases : first part here is for creating all base interfaces.
	 */
	public void computeInterfaceAutosarLayer() {
		privComputeInterfaceAutosarLayer();
		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.computeInterfaceAutosarLayer();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.computeInterfaceAutosarLayer();
			}
		}
	}
	/**
	 * Create all autosar objects regarding fluxes from all sub-function (Phase 2)
	 * We compare ports with interfaces and modify interface if needed (should happen in two scenarios : 
	 * 	: at top-level, or at any level where opened ports are from different interfaces)
	 */
	public void computeInterfaceAutosarLayerPhase2() {
		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.computeInterfaceAutosarLayerPhase2();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.computeInterfaceAutosarLayerPhase2();
			}
		}
		postComputeInterfaceAutosarLayer();
	}
	private void postComputeInterfaceAutosarLayer() {
		CompositionType topLevelCompo = translator.getTopLevelCompo();
		ARPackage pack = topLevelCompo.getARPackage();

		InputPort inp;
		SenderReceiverInterface sri;
		ClientServerInterface csi;
		for (Object o : this.getInputs()) {
			Abstract_Port pp = (Abstract_Port) o;
			// On the root, only ports whose origin is a delegation get port prototypes. Every port
			// of a non-root composite gets one.
			if (this.simulinkOrigin == null) {
				if (! pp.getSimulinkOrigin().isDelegation() ) {
					continue;
				}
			}
			// input port become effectively necessary
			inp = (InputPort) pp;
			// A null sender-receiver result is taken to mean a client-server port.
			if (( sri = translator.getOrCreateSenderReceiverInterface(pack, inp)) != null) {
				translator.createRPortPrototype(targetComposition.getPorts(), sri, inp);
			} else {
				csi = translator.getOrCreateClientServerInterface(pack, inp);
				translator.createRPortPrototype(targetComposition.getPorts(), csi, inp);
			}
		}
		OutputPort outp;
		for (Object o : this.getOutputs()) {
			Abstract_Port pp = (Abstract_Port) o;
			if (this.simulinkOrigin == null) {
				if (! pp.getSimulinkOrigin().isDelegation() ) {
					continue;
				}
			}
			outp = (OutputPort) o;
			if (( sri = translator.getOrCreateSenderReceiverInterface(pack, outp)) != null) {
				translator.createPPortPrototype(targetComposition.getPorts(), sri, outp);
			} else {
				csi = translator.getOrCreateClientServerInterface(pack, outp);
				translator.createPPortPrototype(targetComposition.getPorts(), csi, outp);
			}
		}
		/*
		 * Compare input/output signals on each connected port.
		 * Here output port is on functions 1; input port is on function 2
		 */
		Flux fx;
		Abstract_Port start,end;
		for (Object x : fluxes) {
			fx = (Flux) x;
			start = fx.getStart();
			end   = fx.getEnd();
			// Only fluxes with an end on this composite's boundary are reconciled. Assemblies
			// between two sub-functions are left to the sub-functions' own phase 2.
			if (start.getFunction() != this && end.getFunction() != this) {
				continue;
			}
			// Verify that recorded type of signals are identical.
			PortInterface interf1, interf2;
			interf1 = translator.getBackwardSRIPortRef(start);
			interf2 = translator.getBackwardSRIPortRef(end);
			
			SenderReceiverInterface sri1 = (interf1 instanceof SenderReceiverInterface) ? (SenderReceiverInterface) interf1 : null;
			SenderReceiverInterface sri2 = (interf2 instanceof SenderReceiverInterface) ? (SenderReceiverInterface) interf2 : null; 
			 
			// Equal references cover two cases: both ports share one interface, or both are null
			// because neither is sender-receiver.
			if (sri1 == sri2) {
				continue; // means interface are identical, already done
			}
			if  (sri1 == null) {
				// should ignore clientserver interfaces
				continue;
			}
			if (sri2 == null) {
				// should ignore clientserver interfaces
				continue;
			}
			// both are sri but not the same...
			// computes the number of input/output flux from sub-models
			ArrayList<GMFlux> list2 = translator.getLowLevelFluxListEndingAt(end); 
			ArrayList<GMFlux> list1 = translator.getLowLevelFluxListEndingAt(start); 
			int n1 = list1.size(), n2 = list2.size();
			// in case some flux are not created yet
			if (end instanceof OutputPort) {
				if (n1 < n2) {
					// sri2 must get all dataelement of sri1
					for (DataElementPrototype data : sri1.getDataElements()) {
						Abstract_Port pp = translator.getBackwardDataELtRef(data);
						translator.getOrCreateDataElement(sri2, pp);
					}
				} 
				if (n1 > n2) {
					// sri2 gets the dataelements of sri1 for fluxes with a common source
					for (GMFlux fx1 : list1) {
						for (GMFlux fx2 : list2) {
							if (fx2.getSrc() == fx1.getSrc()) {
								for (Object o : fx1.getTargetSrcs()) {
									Abstract_Port fxp = (Abstract_Port) o;
									DataElementPrototype data = fxp.getTargetDataElement(sri1);
									Abstract_Port pp = translator.getBackwardDataELtRef(data);
									translator.getOrCreateDataElement(sri2, pp);
								}
							}
						}
					}
				} 
				continue; // no need to go further...
			}
			
			// Here the end is an input, so the roles swap and sri1 is extended from sri2 under the
			// same count rule.
			if (n1 < n2) {
				// sri1 gets the dataelements of sri2 for fluxes with a common source
				for (GMFlux fx2 : list2) {
					for (GMFlux fx1 : list1) {
						if (fx2.getSrc() == fx1.getSrc()) {
							for (Object o : fx2.getTargetDests()) {
								Abstract_Port fxp = (Abstract_Port) o;
								DataElementPrototype data = fxp.getTargetDataElement(sri2);
								Abstract_Port pp = translator.getBackwardDataELtRef(data);
								translator.getOrCreateDataElement(sri1, pp);
							}
						}
					}
				}
				// No flux ends at a root Inport: it gets the dataelements of sri2 that come from it
				if (n1 == 0)
					for (DataElementPrototype data : sri2.getDataElements()) {
						Abstract_Port pp = translator.getBackwardDataELtRef(data);
						if (pp != null && pp.getSimulinkOrigin() == start.getSimulinkOrigin())
							translator.getOrCreateDataElement(sri1, pp);
					}
			} 
			if (n1 > n2) {
				// sri1 must get all dataelement of sri2
				for (DataElementPrototype data : sri2.getDataElements()) {
					Abstract_Port pp = translator.getBackwardDataELtRef(data);
					translator.getOrCreateDataElement(sri1, pp);
				}
			} 
		}
	}
	
	private void privComputeInterfaceAutosarLayer() {
		/*
		 * Add all delegation ports to inside composition components.
		 */
		CompositionType topLevelCompo = translator.getTopLevelCompo();
		ARPackage pack = topLevelCompo.getARPackage();

		Abstract_Port pp;

		for (Object o : this.getInputs()) {
			pp = (Abstract_Port) o;
			if (this.simulinkOrigin == null) {
				if (! pp.getSimulinkOrigin().isDelegation() ) {
					continue;
				}
			}
			// input port become effectively necessary
			InputPort inp = (InputPort) pp;
			// The port's own mode decides the interface kind here. Phase 2 instead decides by
			// whether a sender-receiver interface is returned.
			if (inp.isSRIMode()) {
				translator.getOrCreateSenderReceiverInterface(pack, inp);
			} else {
				translator.getOrCreateClientServerInterface(pack, inp);
			}
		}

		for (Object o : this.getOutputs()) {
			pp = (Abstract_Port) o;
			if (this.simulinkOrigin == null) {
				if (! pp.getSimulinkOrigin().isDelegation() ) {
					continue;
				}
			}
			OutputPort outp = (OutputPort) o;
			if (outp.isSRIMode()) {
				translator.getOrCreateSenderReceiverInterface(pack, outp);
			} else {
				translator.getOrCreateClientServerInterface(pack, outp);
			}
		}
	}

	public void connectAutosarLayer() {
		privConnectAutosarLayer();
		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.connectAutosarLayer();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.connectAutosarLayer();
			}
		}
	}
	
	/**
	 * Each flux is classified by who owns its ends. Start on this means delegation in, end on this
	 * means delegation out, neither means an assembly between two sub-functions. A flux with both
	 * ends on this takes the delegation-in branch. targetComposition must be set, including on the
	 * root.
	 */
	private void privConnectAutosarLayer() {
		EList<ConnectorPrototype> connectors = targetComposition.getConnectors();

		for (Flux fx: fluxes) {
			Abstract_Port start =  fx.getStart();
			Abstract_Port end =  fx.getEnd();
			
			Abstract_Function fctStart = start.getFunction();
			Abstract_Function fctEnd   =  end.getFunction();
		
			if ( fctStart == this) {
				connectByDelegationIN(connectors, start, end, fctEnd);
			} else if ( fctEnd == this) {
				connectByDelegationOUT(connectors, start, end, fctStart);
			}  else {
				connectByAssembly(connectors, start, end, fctStart, fctEnd);
			}
		}
	}
	/////////////////////////
	//
	// Autosar ->
	//
	/////////////////////////
	/////////////////////////
	//
	// <- Verification
	//
	/////////////////////////
	public void resume() {
		privResume();
		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.resume();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.resume();
			}
		}
	}
	@Override
	public void privResume() {
		PrintWriter ws = translator.getLogFile();
		// The composition header line precedes the common summary written by the superclass.
		ws.println(new StringBuilder("Composition ").append(name).toString());
		super.privResume();
	}
	/////////////////////////
	//
	// Verification ->
	//
	/////////////////////////
	private void connectByAssembly(EList<ConnectorPrototype> connectors, Abstract_Port start, Abstract_Port end, Abstract_Function fctStart, Abstract_Function fctEnd) {
		////////////////////////////////
		// Create associations in
		// included fctCompo
		////////////////////////////////
		//build assembly connect if they do not exist yet and attach them to associate provide/require port
		ComponentPrototype providerRef = prototypeOf(fctStart); 
		ComponentPrototype requesterRef = prototypeOf(fctEnd);

		AssemblyConnectorPrototype cx = null;

		PPortPrototype pport = null;
		EList<PortPrototype> providerPorts = providerRef.getType().getPorts();
		String portName = start.computeProvidedInterfaceName();
		String protoName; 
		// Ports are found by the computed interface name, and the last match wins. A name match
		// with the wrong direction leaves the port null.
		for (PortPrototype p : providerPorts) {
			protoName = p.getShortName();
			if (protoName.equals(portName)) {
				if (p instanceof PPortPrototype) {
					pport = (PPortPrototype) p;
				}
			}
		}
		RPortPrototype rport = null;
		EList<PortPrototype> requesterPorts = requesterRef.getType().getPorts();
		portName = end.computeRequestedInterfaceName();
		for (PortPrototype p : requesterPorts) {
			protoName = p.getShortName();
			if (protoName.equals(portName)) {
				if (p instanceof RPortPrototype) {
					rport = (RPortPrototype) p;
				}
			}
		}

		// An existing assembly connector is reused only when all four references match exactly.
		for (ConnectorPrototype cp : connectors) {
			if (cp instanceof AssemblyConnectorPrototype) {
				AssemblyConnectorPrototype acp = (AssemblyConnectorPrototype) cp;
				AssemblyConnectorPrototypeProvider acpProvider = acp.getProvider();
				AssemblyConnectorPrototypeRequester acpRequester = acp.getRequester();
				
				if ( acpProvider.getPPortPrototype() == pport
						&& acpProvider.getComponentPrototype() == providerRef
						&& acpRequester.getRPortPrototype() == rport
						&& acpRequester.getComponentPrototype() == requesterRef
						) {
					cx = (AssemblyConnectorPrototype) cp;
					GMUtil.deletePersistanceInfo(cx, "_isObsolete");
				}
			}
		}
		if ( cx == null) { 
			// if not found, creates it from start, end, fctStart, fctEnd
			cx = translator.createConnector( "cx_" + start.getName(), connectors);

			AssemblyConnectorPrototypeProvider provider = Autosar21Factory.eINSTANCE.createAssemblyConnectorPrototypeProvider();
			provider.setAssemblyConnectorPrototype(cx);
			provider.setComponentPrototype(providerRef);
			cx.setProvider(provider);

			AssemblyConnectorPrototypeRequester requester = Autosar21Factory.eINSTANCE.createAssemblyConnectorPrototypeRequester();
			requester.setAssemblyConnectorPrototype(cx);
			requester.setComponentPrototype(requesterRef);
			cx.setRequester(requester);

			if (pport != null) {
				provider.setPPortPrototype(pport);
			}
			if (rport != null) {
				requester.setRPortPrototype(rport);
			}
			// The explicit add and the binding to this composition happen only when both ports
			// were found.
			if (pport != null  && rport != null) {
				connectors.add(cx);
				cx.setCompositionType(this.targetComposition);
			}
		}
	}

	private void connectByDelegationOUT(	EList<ConnectorPrototype> connectors, 
											Abstract_Port start, Abstract_Port end, 
											Abstract_Function fctStart) {
		// On the root, a delegation connector is made only when the outer end originates from a
		// delegation. A non-root composite always makes one.
		if ( this.simulinkOrigin != null || end.getSimulinkOrigin().isDelegation() ) {
			// if the current function is not top-level function
			// we don't create a DelegationConnectPrototype in case of flux through the composition 
			// by dataElement, create a DelegationConnectorPrototype if needed
			ComponentPrototype innerRef = prototypeOf(fctStart); // computes provider or requester prototype regarding function functionStart type 
			DelegationConnectorPrototype cx = null;

			PPortPrototype innerPort = null;
			EList<PortPrototype> autosarPorts = innerRef.getType().getPorts();
			for (PortPrototype p : autosarPorts) {
				// computes inner port
				String portProtoName = start.computeProvidedInterfaceName();
				if ( p.getShortName().equals(portProtoName)) {
					innerPort = (PPortPrototype) p;
				}
			}

			PPortPrototype outerPort = null;
			EList<PortPrototype> autosarExternPorts = targetComposition.getPorts();
			String portProtoName = end.computeProvidedInterfaceName();
			for (PortPrototype p : autosarExternPorts) {
				// computes outer port
				if (p.getShortName().equals(portProtoName) ) {
					outerPort  = (PPortPrototype) p; // here we match Outport flux on inner port with delegation port. (=we assume the match of ref)
				}
			}
			// Then we create a DelegationConnectorPrototype using innerPort and outerPort, and add it to connectors
			for (ConnectorPrototype cp : connectors) {
				// reuse an existing delegation connector with the same outer port, inner port and prototype
				if (cp instanceof  DelegationConnectorPrototype) {
					DelegationConnectorPrototype dcp = (DelegationConnectorPrototype) cp;
					if ( dcp.getOuterPort() == outerPort) {
						if (dcp.getInnerPort().getPortPrototype() == innerPort) {
							if (dcp.getInnerPort().getComponentPrototype() == innerRef) {
								// matching values with the current simulink flux
								cx = dcp;
								GMUtil.deletePersistanceInfo(cx, "_isObsolete");
								// avoid creation of duplication if an already DelegationConnectPrototype exist
							}
						}
					}
				}
			}
			if ( cx == null) { 
				cx =  Autosar21Factory.eINSTANCE.createDelegationConnectorPrototype();
				// The name is "<function>_<port>", made unique among connectors. For example,
				// function F1 and port out give F1_out.
				cx.setShortName(GMUtil.computeUniqShortName( new StringBuilder(String.valueOf(fctStart.getName())).append("_").append(start.getName()).toString() , connectors));
				DelegationConnectorPrototypeInnerPort inner =  Autosar21Factory.eINSTANCE.createDelegationConnectorPrototypeInnerPort(); 
				cx.setInnerPort(inner);
				GMUtil.genericInfo(cx, translator.getTopLevelCompo(), end.getSimulinkOrigin().getInstanciationWay());
				inner.setComponentPrototype(innerRef);
				if (innerPort != null) {
					inner.setPortPrototype(innerPort);
				}
				if (outerPort != null) {
					cx.setOuterPort(outerPort);
				}
				// Ports are set one by one, but the connector is added and bound only when both
				// exist.
				if (innerPort != null && outerPort != null) {
					cx.setCompositionType(this.targetComposition);
					connectors.add(cx);
				}
			}
		}
	}

	private void connectByDelegationIN( 	EList<ConnectorPrototype> connectors, 
											Abstract_Port start, Abstract_Port end, 
											Abstract_Function fctEnd) {
		if ( this.simulinkOrigin != null || start.getSimulinkOrigin().isDelegation() ) {
			// if the current function is not top-level function
			// we don't create a DelegationConnectPrototype in case of flux through the composition  
			ComponentPrototype innerRef = prototypeOf(fctEnd); // functionEnd is inner
			DelegationConnectorPrototype cx = null;

			// The outer port takes its name from the start, which is this composite's own input.
			// The inner port takes its name from the sub-function end.
			String portInterfaceNameExt = start.computeRequestedInterfaceName();
			String portInterfaceNameIn =   end.computeRequestedInterfaceName();
			
			RPortPrototype innerPort = null;
			EList<PortPrototype> autosarPorts = innerRef.getType().getPorts();
			for (PortPrototype p : autosarPorts) {
				// computes inner port
				if (p.getShortName().equals(portInterfaceNameIn)) {
					if (p instanceof RPortPrototype) {
						innerPort = (RPortPrototype) p;
					}
				}
			}

			RPortPrototype outerPort = null;
			EList<PortPrototype> autosarExternPorts = targetComposition.getPorts();
			for (PortPrototype p : autosarExternPorts) {
				// computes outer port
				if (p.getShortName().equals(portInterfaceNameExt) ) {
					if (p instanceof RPortPrototype) {
						outerPort  = (RPortPrototype) p; // here we match Outport flux on inner port with delegation port. (=we assume the match of ref)
					}
				}
			}
			// Then we create a DelegationConnectorPrototype using innerPort and outerPort, and add it to connectors
			for (ConnectorPrototype cp : connectors) {
				// reuse an existing delegation connector with the same outer port, inner port and prototype
				if (cp instanceof DelegationConnectorPrototype) {
					DelegationConnectorPrototype dcp = (DelegationConnectorPrototype) cp;
					if ( dcp.getOuterPort() == outerPort) {
						if (dcp.getInnerPort().getPortPrototype() == innerPort) {
							if (dcp.getInnerPort().getComponentPrototype() == innerRef) {
								// matching values with the current simulink flux
								cx = dcp;
								GMUtil.deletePersistanceInfo(cx, "_isObsolete");
								// avoid creation of duplication if an already DelegationConnectPrototype exist
							}
						}
					}
				}
			}
			if ( cx == null) { 
				cx =  Autosar21Factory.eINSTANCE.createDelegationConnectorPrototype();

				cx.setShortName(GMUtil.computeUniqShortName( new StringBuilder(String.valueOf(fctEnd.getName())).append("_").append(end.getName()).toString() , connectors));

				DelegationConnectorPrototypeInnerPort inner =  Autosar21Factory.eINSTANCE.createDelegationConnectorPrototypeInnerPort(); 
				cx.setInnerPort(inner);
				GMUtil.genericInfo(cx, translator.getTopLevelCompo(), start.getSimulinkOrigin().getInstanciationWay());
				inner.setComponentPrototype(innerRef);
				// Unlike delegation out, no port is set unless both were found.
				if (innerPort != null && outerPort != null) {
					inner.setPortPrototype(innerPort);
					cx.setOuterPort(outerPort);
					cx.setCompositionType(this.targetComposition);
					connectors.add(cx);
				}
			}
		}
	}

	/**
	 * This returns null for any function that is neither composite nor atomic, or whose prototype
	 * has not been created yet.
	 */
	private ComponentPrototype prototypeOf(Abstract_Function fct) {
		ComponentPrototype protoRef = null;
		if (fct instanceof FunctionComposite) {
			FunctionComposite fc = (FunctionComposite)fct;
			protoRef = fc.getTargetPrototype();
		} 
		if (fct instanceof FunctionAtomic) {
			FunctionAtomic fa = (FunctionAtomic)fct;
			protoRef = fa.getTargetPrototype();
		} 
		return protoRef;
	}
	/////////////////////////
	//
	// Utility functions
	//
	////////////////////////
	/**
	 * Find the subfunction of the current functionCompo regarding a function name.
	 */
	public Abstract_Function getSubFunctionNamed(String fctName) {
		// The first sub-function with that name wins. Null means no match.
		for (Object o : functions) {
			Abstract_Function f = (Abstract_Function) o;
			if (f.getName().equals(fctName)) {
				return f;
			}
		}
		return null;
	}
	/////////////////////////
	//
	// Comparison functions
	//
	////////////////////////
	public void compareWith(FunctionComposite fctShadowRoot) {
		basicCompareWith( fctShadowRoot);

		for (Object fo : functions) {
			Abstract_Function fct = (Abstract_Function) fo;
			Abstract_Function fctS = fctShadowRoot.getSubFunctionNamed(fct.getName());
			if (fct instanceof FunctionComposite && fctS instanceof FunctionComposite) {
				((FunctionComposite) fct).compareWith((FunctionComposite)fctS);
			}
			if (fct instanceof FunctionAtomic && fctS instanceof FunctionAtomic) {
				((FunctionAtomic) fct).compareWith((FunctionAtomic)fctS);
			}
		}
	}
	/////////////////////////
	//
	// Persistence
	//
	/////////////////////////
	public void saveMapping() {
		// The open tag, this level's interfaces, nested children and the close tag are written in
		// that order. The mapping file therefore nests like the function tree, which readFrom
		// relies on.
		basicSaveMapping();
		saveInterfaceMapping(1);
		for (Abstract_Function f : functions) {
			if (f instanceof FunctionComposite) {
				FunctionComposite fc = (FunctionComposite)f;
				fc.saveMapping();
			}
			if (f instanceof FunctionAtomic) {
				FunctionAtomic fa = (FunctionAtomic)f;
				fa.saveMapping();
			}
		}
		endSaveMapping();
	}

	private void basicSaveMapping() {
		PrintWriter ws = translator.getMappingFile();
		
		// A missing composition, prototype or origin is written as an empty attribute. The root,
		// for example, has origin="". readFrom treats an empty href as absent.
		String compoName = (targetComposition == null) ? "" : 
			AutosarURIFactory.getAbsoluteQualifiedName(targetComposition);
		
		String protoName = (targetPrototype == null) ? "" : 
			AutosarURIFactory.getAbsoluteQualifiedName(targetPrototype);
		
		String simulinkPath = (simulinkOrigin == null) ? "" : simulinkOrigin.getInstanciationWay();
		
		ws.printf("<Composition name=\"%1$s\" origin=\"%2$s\" composition=\"%3$s\" prototype=\"%4$s\">\n", 
					name, simulinkPath, compoName, protoName);
	}
	private void endSaveMapping() {
		PrintWriter ws = translator.getMappingFile();
		ws.printf("</Composition>\n");
	}
	/**
	 * This rebuilds the subtree from a mapping element. Children are created through the
	 * constructor, so they attach to this composite.
	 */
	public boolean readFrom(SimpleXMLElement elt) {
		boolean result = true;
		
		String href_compo = elt.attr("composition");
		String href_prototype = elt.attr("prototype");
		if (! href_compo.isEmpty()) {
			// The href is the absolute qualified name written by basicSaveMapping, resolved from
			// the top-level composition.
			this.targetComposition = (CompositionType) GMUtil.getAutosarItem("CompositionType", href_compo, translator.getTopLevelCompo());
			result = result && (this.targetComposition != null);
		}
		if (! href_prototype.isEmpty()) {
			this.targetPrototype = (ComponentPrototype) GMUtil.getAutosarItem("ComponentPrototype", href_prototype, translator.getTopLevelCompo());
			result = result && (this.targetPrototype != null);
		}
		for (SimpleXMLElement el : elt.get("InputPort") ) {
			result = result && readInputPort(result, el);
		}
		for (SimpleXMLElement el : elt.get("OutputPort") ) {
			result = result && readOutputPort(result, el);
		}
		// Composition children are rebuilt before atomic ones, matching no particular order in the
		// file.
		for (SimpleXMLElement el : elt.get("Composition") ) {
			GMInstance model = (GMInstance) translator.getRootModel().findGMelement(el.attr("origin"));
			FunctionComposite compo = new FunctionComposite(el.attr("name"), translator, model, this);
			result = result && compo.readFrom(el) && (model != null);
		}
		for (SimpleXMLElement el : elt.get("Atomic") ) {
			GMInstance model = (GMInstance) translator.getRootModel().findGMelement(el.attr("origin"));
			FunctionAtomic atom = new FunctionAtomic(el.attr("name"), translator, model, this);
			result = result && atom.readFrom(el) && (model != null);
		}
		return result;
	}
}
