/*
 * Turns one Simulink atomic subsystem, read from the GM layer, into an AUTOSAR atomic software
 * component with its internal behavior, implementation and prototype, and delegates each phase to
 * its FunctionRunnable children. The translator drives it through phases. buildFromGMLayer creates
 * the runnables. linkFromGMlayer records Flux objects between ports. createAutosarLayer fills
 * targetAtomic, targetBehavior and targetPrototype. The interface phases add port interfaces and
 * port prototypes, and connectAutosarLayer turns the recorded fluxes into data accesses,
 * send/receive points or inter-runnable variables. Later phases read the fields set by earlier
 * ones, so the order matters; readFrom and saveMapping restore and persist those same targets
 * through a mapping file.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.genericstructure.infrastructure.autosar.ARPackage;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.CalprmComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.components.SensorActuatorSoftwareComponentType;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.implementation.Implementation;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReadAccessDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReceivePointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataSendPointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataWriteAccessDataElement;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.servercall.ServerCallPoint;
import autosar21.swcomponent.portinterface.ClientServerInterface;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;
import autosar21.util.Autosar21Factory;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMFlux;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;

/**
 * Function atomic.
 */
public class FunctionAtomic extends Abstract_Function {

	/**
	 * Atomic software component.
	 */
	private AtomicSoftwareComponentType targetAtomic;

	/**
	 * Prototype of targetAtomic inside the enclosing composition; set by privCreateAutosarLayer or
	 * readFrom and written to the mapping by basicSaveMapping.
	 */
	private ComponentPrototype targetPrototype = null;

	/**
	 * Runnables of this atomic; every phase method loops over it, and schizoLinkFromGMLayer reads
	 * only its first element.
	 */
	private ArrayList<FunctionRunnable> functions = new ArrayList<FunctionRunnable>();

	/**
	 * Enclosing composite; privCreateAutosarLayer stores the component types in the package of its
	 * target composition, so it must not be null by then.
	 */
	private FunctionComposite topFunction;

	/**
	 * Internal behavior of targetAtomic; the inter-runnable variables created in privConnectSRI
	 * are obtained through it.
	 */
	private InternalBehavior targetBehavior;

	/**
	 * Constructor.
	 * 
	 * @param sfname
	 *            name.
	 * @param simulinkTranslator
	 *            translator.
	 * @param model
	 *            the SIMULINK origin instance if any.
	 * @param top
	 *            the enclosing composite function.
	 */
	public FunctionAtomic(String sfname, SimulinkTranslator simulinkTranslator,
			GMInstance model, FunctionComposite top) {
		// Registering with the parent lets the parent's phase loops reach this atomic; a null
		// parent is allowed and simply skips registration.
		super(sfname, simulinkTranslator, model, top, true);
		this.topFunction = top;
		if(top !=null) top.getFunctions().add(this);
	}


	/**
	 * Returns the composite given to the constructor, which may be null.
	 */
	@Override
	public FunctionComposite getTopFunction() {
		return topFunction;
	}

	/**
	 * @return the functions
	 */
	public ArrayList<FunctionRunnable> getFunctions() {
		return functions;
	}


	/**
	 * @return the targetAtomic
	 */
	public AtomicSoftwareComponentType getTargetAtomic() {
		return targetAtomic;
	}


	/**
	 * @return the targetPrototype
	 */
	public ComponentPrototype getTargetPrototype() {
		return targetPrototype;
	}


	/**
	 * @return the targetBehavior
	 */
	public InternalBehavior getTargetBehavior() {
		return targetBehavior;
	}


	@Override
	public String toString() {

		return new StringBuilder().append("Atomic : ").append(this.name)
				.toString();
	}


	/**
	 * Creates one FunctionRunnable for each instance of this atomic's GM model that is runnable
	 * but not itself atomic; atomic runnable instances get none here.
	 */
	public void buildFromGMLayer() {
		GMModel model = this.simulinkOrigin.getGmmodel();
		List<GMInstance> subsystems = model.getInstances();

		for (GMInstance gmi : subsystems) {
			if (gmi.isRunnable() && !gmi.isAtomic()) {
				GMModel submodel = gmi.getGmmodel();
				FunctionRunnable f = new FunctionRunnable(submodel.getName(),
						translator, gmi, this, true);
				// Recurses so each runnable builds its own part of the GM layer before linking
				// starts.
				f.buildFromGMLayer();
			}
		}
	}

	/**
	 * When the origin is both atomic and runnable, the single-runnable linking replaces both the
	 * direct linking and the runnables' own linking.
	 */
	public void linkFromGMlayer() {
		if (simulinkOrigin.isAtomic() && simulinkOrigin.isRunnable()) {
			// The early return keeps the runnables' linkFromGMlayer from running in this case.
			schizoLinkFromGMLayer();
			return;
		}

		// direct connections
		privLinkFromGMlayer();

		// subsystems
		for (FunctionRunnable f : functions) {
			f.linkFromGMlayer();
		}

	}

	
	/**
	 * Connect directly input and output ports
	 */
	private void privLinkFromGMlayer() {
		GMModel model = this.simulinkOrigin.getGmmodel();
		// Internal segments are the fluxes inside this atomic's model; each one is classified by
		// which model owns its source and its destination.
		ArrayList<GMFlux> gmfluxes = translator.getInternalSegments(model);

		for (GMFlux fx : gmfluxes) {

			GMInstancePort src = fx.getSrc();
			GMModel srcModel = fx.getSemanticSrcModel();
			GMInstancePort dst = fx.getDst();
			GMModel dstModel = fx.getSemanticDstModel();
			// fct1 and fct2 are the functions translated from the models owning the source and
			// destination ends, found through the translator's backward references.
			Abstract_Function fct1 = this.translator.getBakwardRef(srcModel
					.getUniqInstance());
			Abstract_Function fct2 = this.translator.getBakwardRef(dstModel
					.getUniqInstance());

			// Three shapes are handled: input to output of this model, input of this model to a
			// subsystem, and subsystem output to either this model's output or another subsystem.
			if (srcModel == model) {
				// Pass-through from this model's input to its output: only the output port is
				// created and no flux is connected.
				if (dstModel == model) {
					// Input to Output
					fct2.getOrCreateOutputFrom(fx.getUsefullName(false), dst,
							dst, fx, false);
				} else {
					// The input port on the source side is created once per segment and then
					// connected to every low-level source feeding dst.
					Abstract_Port p1 = fct1.getOrCreateInputFrom(
							fx.getUsefullName(true), src, src, fx, false, true);

					// Low-level fluxes ending at dst expand the segment into its real producers;
					// each one gets its own input port on the destination function.
					ArrayList<GMFlux> srcList = this.translator
							.getLowLevelFluxEndingWith(dst);
					for (GMFlux fx2 : srcList) {

						GMInstancePort src1 = fx2.getSrc();
						// If the compositional level is compatible with autosar
						// composition paradigm.
						if (p1.getSimulinkOrigin().getMyInstance().getAncestor()
								.isAncestorOf(src1)) {
							Abstract_Port p2 = fct2.getOrCreateInputFrom(
									fx2.getUsefullName(false), src1, dst, fx2,
									false, false);
							connectFlux(p1, p2);
						}
					}

				}
			} else {
				// The source is the internal part of a subsystem
				GMInstancePort internalSrc = src.getGmport()
						.getThePortOfMyIOPort(); // Port at the level of the
													// subsystem block model

				ArrayList<GMFlux> srcList = this.translator
						.getLowLevelFluxEndingWith(internalSrc);
				Abstract_Port pext;
				// The external output is created once before the loop, so every inner producer
				// connects to the same atomic output port.
				if (dstModel == model) {
					pext = fct2.getOrCreateOutputFrom(fx.getUsefullName(false),
							dst, dst, fx, false);
				} else {
					// With a subsystem as destination no atomic output exists, and pext is not
					// used in that branch.
					pext = null;
				}

				for (GMFlux fx2 : srcList) {

					GMInstancePort src1 = fx2.getSrc();
					// Each inner producer gets its own output port on the source function, keyed
					// by the producer port src1.
					Abstract_Port p1 = fct1.getOrCreateOutputFrom(
							fx2.getUsefullName(false), src1, src, fx2, true);
					if (dstModel == model) {
						connectFlux(p1, pext);
					} else {
						GMFlux fx3;
						// A low-level flux whose source and destination are the same port carries
						// no distinct producer, so the lookup falls back to the outer source port.
						if (fx2.getSrc() == fx2.getDst()) {
							fx3 = translator.getLowLevelFlux(src, dst);
						} else {
							fx3 = translator.getLowLevelFlux(src1, dst);
						}

						Abstract_Port p2 = fct2.getOrCreateInputFrom(
								fx2.getUsefullName(false), src1, dst, fx3,false,false);
						connectFlux(p1, p2);
					}

				}

			}
		}
	}

	/**
	 * Unlike the other phases, the runnables propagate first and this atomic's own propagation
	 * runs last.
	 */
	public void modePropagationFromGMlayer() {
		for (FunctionRunnable f : functions) {
			f.modePropagationFromGMlayer();
		}
		privModePropagationFromGMlayer();
	}

	/**
	 * @param p1
	 *            st.
	 * @param p2
	 *            nd.
	 */
	private void connectFlux(Abstract_Port p1, Abstract_Port p2) {
		// Links the two ports both ways and records a Flux in fluxes; privConnectAutosarLayer
		// later turns each recorded Flux into AUTOSAR elements.
		p2.getFluxOrigins().add(p1);
		p1.getFluxDestinations().add(p2);

		// The Flux takes its name from the start port, so several fluxes leaving one port share
		// that name.
		Flux flux = new Flux(p1.getName(), translator, this, p1, p2);
		fluxes.add(flux);
	}

	/**
	 * Compute directly the Connection from the GM Layer
	 * Create only one runnable
	 */
	private void schizoLinkFromGMLayer() {
		GMModel model = this.simulinkOrigin.getGmmodel();
		
		// Get the unique runnable
		FunctionRunnable fr = this.functions.get(0);
		
		List<GMPort> ports = model.getPorts();
		for (GMPort p : ports) {
			// Inputs: the atomic input uses the port's own instance, and each low-level flux
			// ending there gets an input on the runnable, connected atomic to runnable.
			if (p.isInput()) {
				GMInstancePort ip = p.getMyInstance();
				Abstract_Port p1 = this.getOrCreateInputFrom(
						ip.getUsefullName(), ip, ip, null,false,true);
				
				ArrayList<GMFlux> srcList = this.translator
						.getLowLevelFluxEndingWith(ip);
				for (GMFlux fx2 : srcList) {
					GMInstancePort src1 = fx2.getSrc();
					Abstract_Port p2 = fr.getOrCreateInputFrom(
							fx2.getUsefullName(false), src1, ip, fx2, false, false);
					connectFlux(p1, p2);
				}
			} else if (p.isOutput()) {
				// Outputs use the inner port of the IO port, because the producers are found by
				// fluxes ending inside the model.
				GMInstancePort ip = p.getThePortOfMyIOPort();
				Abstract_Port p1 = this.getOrCreateOutputFrom(ip.getUsefullName(), ip, ip, null, false);
				ArrayList<GMFlux> srcList = this.translator.getLowLevelFluxEndingWith(ip);
				for (GMFlux fx2 : srcList) {
					GMInstancePort src1 = fx2.getSrc();
					Abstract_Port p2 = fr.getOrCreateOutputFrom(
							fx2.getUsefullName(false), src1, ip, fx2, true);
					// Connected in reverse order (runnable to atomic), so the Flux start is the
					// runnable's output and the end is the atomic's output.
					connectFlux(p2, p1);
				}
			}
		}
	}

	/**
	 * This atomic's elements are built first, so targetAtomic and targetBehavior are already set
	 * when each runnable's createAutosarLayer runs.
	 */
	public void createAutosarLayer() {
		this.privCreateAutosarLayer();
		for (FunctionRunnable f : functions) {
			f.createAutosarLayer();
		}
	}

	/**
	 * Find or create the component type, behavior, implementation and
	 * prototype of this atomic.
	 */
	private void privCreateAutosarLayer() {

		CompositionType topLevelCompo = this.translator.getTopLevelCompo();
		CompositionType compo = this.topFunction.getTargetComposition();
		// Types, behavior and implementation go into the package of the enclosing composition, not
		// into the top-level composition's package.
		ARPackage pack = compo.getARPackage();

		EList<PackageableElement> elements = pack.getElements();

		// All three names derive from the function name; for a name "X" the searches look for the
		// short names computed from "X", "ib_X" and "implem_X".
		String typeName = GMUtil.computeShortName(name);
		String behaName = GMUtil.computeShortName("ib_" + name);
		String implemName = GMUtil.computeShortName("implem_" + name);

		targetAtomic = null;
		// Reuse search: a same-named element of one of the three component kinds is taken, with
		// the last match winning, and its "_isObsolete" marker is removed so it counts as still in
		// use.
		for (PackageableElement elt : elements) {
			if (elt.getShortName().equals(typeName)) {
				if (elt instanceof AtomicSoftwareComponentType
						|| elt instanceof CalprmComponentType
						|| elt instanceof SensorActuatorSoftwareComponentType) {
					targetAtomic = (AtomicSoftwareComponentType) elt;
					GMUtil.deletePersistanceInfo(targetAtomic,
							"_isObsolete");
				}
			}
		}

		if (targetAtomic == null) {
			// A new type gets a name unique in the package, and typeName is updated, so the
			// prototype search below looks for this uniquified name.
			typeName = GMUtil.computeUniqShortName(this.name, elements);
			targetAtomic = Autosar21Factory.eINSTANCE
					.createAtomicSoftwareComponentType();
			targetAtomic.setShortName(typeName);
			elements.add(targetAtomic);
			GMUtil.genericInfo(targetAtomic, topLevelCompo,
					this.simulinkOrigin.getGmmodel().getInstanciationWay());
		}

		targetBehavior = null;
		// Search an existing behavior
		for (PackageableElement elt : elements) {
			if (elt.getShortName().equals(name)) {
				if (elt instanceof InternalBehavior) {
					targetBehavior = (InternalBehavior) elt;
				}
			}
			if (elt.getShortName().equals(behaName)) {
				targetBehavior = (InternalBehavior) elt;
				GMUtil.deletePersistanceInfo(targetBehavior,
						"_isObsolete");
			}
		}
		if (targetBehavior == null) {
			behaName = GMUtil.computeUniqShortName("ib_" + name, elements);
			targetBehavior = Autosar21Factory.eINSTANCE
					.createInternalBehavior();
			targetBehavior.setShortName(behaName);
			elements.add(targetBehavior);
		}
		// Runs for reused and new behaviors alike: the behavior is rebound to targetAtomic, gets a
		// fresh UUID and is marked single-instance on every run.
		targetBehavior.setComponent(targetAtomic);
		targetBehavior.setUuid(GMUtil.generateUUID());
		targetBehavior.setSupportsMultipleInstantiation(false);

		Implementation implem = null;
		// Search an existing implem
		for (PackageableElement elt : elements) {
			if (elt.getShortName().equals(implemName)
					&& elt instanceof Implementation) {
				implem = (Implementation) elt;
				GMUtil.deletePersistanceInfo(implem,
						"_isObsolete");
			}
		}
		// Only a newly created implementation is bound to the behavior and given a UUID; a reused
		// one keeps its own.
		if (implem == null) {
			implemName = GMUtil
					.computeUniqShortName("implem_" + name, elements);
			implem = Autosar21Factory.eINSTANCE.createImplementation();
			implem.setShortName(implemName);
			implem.setBehavior(targetBehavior);
			implem.setUuid(GMUtil.generateUUID());
			elements.add(implem);
		}

		targetPrototype = null;
		EList<ComponentPrototype> protos = compo.getComponents();
		// Prototypes are matched by short name inside the composition; a match gets its
		// "_isObsolete" marker removed.
		for (ComponentPrototype proto : protos) {
			if (proto.getShortName().equals(typeName)) {
				GMUtil.deletePersistanceInfo(proto,
						"_isObsolete");
				targetPrototype = proto;
			}
		}
		// A new prototype gets a name unique among the composition's prototypes, is typed by
		// targetAtomic and has its composition set to compo.
		if (targetPrototype == null) {
			typeName = GMUtil.computeUniqShortName(this.name, protos);
			targetPrototype = Autosar21Factory.eINSTANCE
					.createComponentPrototype();
			targetPrototype.setShortName(typeName);
			targetPrototype.setType(targetAtomic);
			targetPrototype.setCompositionType(compo);
			GMUtil.genericInfo(targetPrototype, topLevelCompo,
					this.simulinkOrigin.getInstanciationWay());
		}
	}

	/**
	 * Interfaces of this atomic are created before the runnables' interfaces.
	 */
	public void computeInterfaceAutosarLayer() {
		this.privComputeInterfaceAutosarLayer();
		for (FunctionRunnable f : functions) {
			f.computeInterfaceAutosarLayer();
		}

	}

	/**
	 *  Update the interface folder and create the PortInterface
	 */
	private void privComputeInterfaceAutosarLayer() {
		CompositionType topLevelCompo = this.translator.getTopLevelCompo();
		// Port interfaces go into the top-level composition's package, not the enclosing
		// composition's package used for the types.
		ARPackage pack = topLevelCompo.getARPackage();

		// Inputs
		for (InputPort pp : this.getInputs()) {
			// Ports in SRI mode get a sender-receiver interface and all others a client-server
			// one; because these calls get or create, later phases find the same interfaces again.
			if (pp.isSRIMode()) {
				translator.getOrCreateSenderReceiverInterface(pack, pp);
			} else {
				translator.getOrCreateClientServerInterface(pack, pp);
			}
		}

		// Outputs
		for (OutputPort pp : this.getOutputs()) {
			if (pp.isSRIMode()) {
				translator.getOrCreateSenderReceiverInterface(pack, pp);
			} else {
				translator.getOrCreateClientServerInterface(pack, pp);
			}
		}

	}

	/**
	 * The runnables run their second phase first; this atomic's port prototypes are added
	 * afterwards.
	 */
	public void computeInterfaceAutosarLayerPhase2() {
		for (FunctionRunnable f : functions) {
			f.computeInterfaceAutosarLayerPhase2();
		}
		this.postComputeInterfaceAutosarLayer();
	}

	/**
	 *  Update the interface component and add port prototypes
	 */
	private void postComputeInterfaceAutosarLayer() {
		// Without a Simulink origin no port prototypes are added.
		if (this.simulinkOrigin == null)
			return;
		CompositionType topLevelCompo = this.translator.getTopLevelCompo();
		ARPackage pack = topLevelCompo.getARPackage();

		// Inputs
		for (InputPort pp : this.getInputs()) {
			// Inputs become R ports and outputs become P ports on targetAtomic, so
			// createAutosarLayer must already have set it.
			if (pp.isSRIMode()) {
				SenderReceiverInterface sri = translator
						.getOrCreateSenderReceiverInterface(pack, pp);
				translator.createRPortPrototype(
						this.targetAtomic.getPorts(), sri, pp);
			} else {
				ClientServerInterface csi = translator
						.getOrCreateClientServerInterface(pack, pp);
				translator.createRPortPrototype(
						this.targetAtomic.getPorts(), csi, pp);
			}
		}

		// Outputs
		for (OutputPort pp : this.getOutputs()) {
			if (pp.isSRIMode()) {
				SenderReceiverInterface sri = translator
						.getOrCreateSenderReceiverInterface(pack, pp);
				translator.createPPortPrototype(targetAtomic.getPorts(), sri,
						pp);
			} else {
				ClientServerInterface csi = translator
						.getOrCreateClientServerInterface(pack, pp);
				translator.createPPortPrototype(targetAtomic.getPorts(), csi,
						pp);
			}
		}
	}

	/**
	 * This atomic's fluxes are converted before the runnables' own connections.
	 */
	public void connectAutosarLayer() {
		privConnectAutosarLayer();

		for (FunctionRunnable f : functions) {
			f.connectAutosarLayer();
		}

	}

	/**
	 *  Creates the links then the associated component ports.
	 */
	private void privConnectAutosarLayer() {
		// Connect destination ports
		for (Flux fx : fluxes) {
			// Each recorded Flux is converted only when both ends are in SRI mode; fluxes with a
			// non-SRI end produce nothing here.
			Abstract_Port start = fx.getStart();
			Abstract_Port end = fx.getEnd();
			Abstract_Function fctEnd = end.getFunction();
			Abstract_Function fctStart = start.getFunction();

			// The instanciation ways of both ends are stored as "_mdl" persistence info, which
			// lets a later run find and reuse the elements created now.
			String srcWay = start.getSimulinkOrigin().getInstanciationWay();
			String endWay = end.getSimulinkOrigin().getInstanciationWay();

			if (start.isSRIMode() && end.isSRIMode()) {
				privConnectSRI(start, end, fctEnd, fctStart, srcWay, endWay);
			}
		}
	}

	/**
	 *  Atomic connections when using sender/receiver interfaces.
	 * 
	 * @param start start port.
	 * @param end end port.
	 * @param fctEnd end function.
	 * @param fctStart start function.
	 * @param srcWay source way.
	 * @param endWay end way.
	 */
	public void privConnectSRI(Abstract_Port start, Abstract_Port end,
			Abstract_Function fctEnd, Abstract_Function fctStart,
			String srcWay, String endWay) {
		// Three cases: start on this atomic with end on a runnable (receiving), start on a
		// runnable with end on this atomic (sending), and runnable to runnable (inter-runnable
		// variable); start and end both on this atomic creates nothing.
		if (fctStart == this) {
			// SWC receiving a stimuli
			SenderReceiverInterface sri = start.getTargetSRInterface();
			if (fctEnd != this) {
				// Target Runnable InterSWC connection
				RunnableEntity runnable = ((FunctionRunnable) fctEnd)
						.getTargetRunnable();
				DataElementPrototype d = end.getTargetDataElement(sri);

				EList<DataReadAccess> accesses = runnable.getDataReadAccess();
				EList<DataReceivePoint> receivePoints = runnable
						.getDataReceivePoints();
				EList<ServerCallPoint> serverCallPoints = runnable
						.getServerCallPoints();

				// Check if connection already exists DataReadAccess and
				// RPortPrototype
				DataReadAccess dra = null;
				DataReceivePoint drp = null;
				ServerCallPoint scp = null;

				// Existing elements are searched in order: read accesses, then receive points,
				// then server call points, each only if nothing was found before; matching uses
				// the "_mdl" way alone, and the last match wins.
				for (DataReadAccess a : accesses) {
					String way = GMUtil.getPersistanceInfo(a,
							"_mdl");
					if (way != null && way.equals(endWay)) {
						dra = a;
						GMUtil.deletePersistanceInfo(dra,
								"_isObsolete");
					}
				}

				if (dra == null) {
					for (DataReceivePoint dr : receivePoints) {
						String way = GMUtil.getPersistanceInfo(dr,
								"_mdl");
						if (way != null && way.equals(endWay)) {
							drp = dr;
							GMUtil.deletePersistanceInfo(drp,
									"_isObsolete");
						}
					}
				}
				if ((dra == null) && (drp == null)) {
					for (ServerCallPoint cp : serverCallPoints) {
						String way = GMUtil.getPersistanceInfo(cp,
								"_mdl");
						if (way != null && way.equals(endWay)) {
							scp = cp;
							GMUtil.deletePersistanceInfo(scp,
									"_isObsolete");
						}
					}
				}
				// A new element is created only when no earlier run left one for this end.
				if ((dra == null) && (drp == null) && (scp == null)) {
					// Explicit mode creates a DataReceivePoint; otherwise a DataReadAccess is
					// created for implicit access.
					if (this.translator.isExplicitMode()) {
						// DataReceivePoint and DataReceivePointDataElement
						DataReceivePointDataElement elt = Autosar21Factory.eINSTANCE
								.createDataReceivePointDataElement();
						drp = Autosar21Factory.eINSTANCE
								.createDataReceivePoint();

						// Named "drp_" plus the data element's short name, made unique among the
						// runnable's receive points.
						drp.setShortName(GMUtil.computeUniqShortName("drp_" +
									d.getShortName(), runnable
									.getDataReceivePoints()));

						// "_mdl" keys reuse on the next run; "_flag_mdl" and the GM port flag
						// record that this port got a receive point.
						GMUtil.setPersistanceInfo(drp, "_mdl",
								endWay);
						GMPort gmp = end.getSimulinkRepresetation().getGmport();
						GMUtil.setPersistanceInfo(drp,
								"_flag_mdl",
								gmp.getInstanciationWay());
						gmp.setFlagDRP(true);

						drp.setUuid(GMUtil.generateUUID());
						runnable.getDataReceivePoints().add(drp);
						elt.setDataElementPrototype(d);
						elt.setDataReceivePoint(drp);

						EList<PortPrototype> autosarPorts = this.targetAtomic.getPorts();
						// The R port whose required interface is the same sri object is attached;
						// the last match wins, and if none matches the element gets no port.
						for (PortPrototype app : autosarPorts) {
							if (app instanceof RPortPrototype) {
								RPortPrototype rpp = (RPortPrototype) app;
								if (rpp.getRequiredInterface() == sri) {
									elt.setRPortPrototype(rpp);
								}
							}
						}

					} else {
						// DataReadAcess and DataReadAcessDataElement
						DataReadAccessDataElement elt = Autosar21Factory.eINSTANCE
								.createDataReadAccessDataElement();
						dra = Autosar21Factory.eINSTANCE
								.createDataReadAccess();

						dra.setShortName(GMUtil.computeUniqShortName("dra_" +
									d.getShortName(), runnable
									.getDataReadAccess()));

						GMUtil.setPersistanceInfo(dra, "_mdl",
								endWay);

						GMPort gmp = end.getSimulinkRepresetation().getGmport();
						GMUtil.setPersistanceInfo(dra,
								"_flag_mdl",
								gmp.getInstanciationWay());
						gmp.setFlagDRA(true);

						dra.setUuid(GMUtil.generateUUID());
						runnable.getDataReadAccess().add(dra);

						elt.setDataElementPrototype(d);
						elt.setDataReadAccess(dra);

						EList<PortPrototype> autosarPorts = this.targetAtomic.getPorts();
						for (PortPrototype app : autosarPorts) {
							if (app instanceof RPortPrototype) {
								RPortPrototype rpp = (RPortPrototype) app;
								if (rpp.getRequiredInterface() == sri) {
									elt.setRPortPrototype(rpp);
								}
							}
						}
					}
				}
			}

		} else {
			// SWC emitting a stimuli (a sending point)
			GMPort gmp = start.getSimulinkRepresetation().getSemanticPort();

			// The end on this atomic is an output towards the RTE, so a write access or send point
			// is created on the producing runnable.
			if (fctEnd == this) {
				// EXIT TO RTE PORT
				SenderReceiverInterface sri = end.getTargetSRInterface();
				// Target Runnable InterSWC connection
				RunnableEntity runnable = ((FunctionRunnable) fctStart)
						.getTargetRunnable();
				DataElementPrototype d = start.getTargetDataElement(sri);

				EList<DataWriteAccess> accesses = runnable
						.getDataWriteAccess();
				EList<DataSendPoint> sendPoints = runnable.getDataSendPoints();

				// Check if connection already exists DataWriteAccess and
				// PPortPrototype
				DataWriteAccess dwa = null;
				DataSendPoint dsp = null;

				for (DataWriteAccess a : accesses) {
					String way = GMUtil.getPersistanceInfo(a,
							"_mdl");
					// Matching a write access also requires the same data element, unlike the read
					// side, so one runnable can keep several accesses for the same way.
					if (way != null && way.equals(srcWay)
							&& a.getDataElement().getDataElementPrototype() == d) {
						dwa = a;
						GMUtil.deletePersistanceInfo(dwa,
								"_isObsolete");
					}
				}

				if (dwa == null) {
					for (DataSendPoint ds : sendPoints) {
						String way = GMUtil.getPersistanceInfo(ds,
								"_mdl");
						if (way != null && way.equals(srcWay)
								&& ds.getDataElement().getDataElementPrototype() == d) {
							dsp = ds;
							GMUtil.deletePersistanceInfo(dsp,
									"_isObsolete");
						}
					}
				}
				if ((dwa == null) && (dsp == null)) {
					// Explicit mode creates a DataSendPoint; otherwise a DataWriteAccess is
					// created.
					if (this.translator.isExplicitMode()) {
						// DataSendPoint and DataSendPointDataElement
						DataSendPointDataElement elt = Autosar21Factory.eINSTANCE
								.createDataSendPointDataElement();

						// Named "dsp_" plus the data element's short name, made unique among the
						// runnable's existing send points.
						String dsName = GMUtil.computeUniqShortName("dsp_" +
								d.getShortName(), sendPoints);

						dsp = Autosar21Factory.eINSTANCE
								.createDataSendPoint();
						dsp.setShortName(dsName);
						GMUtil.setPersistanceInfo(dsp, "_mdl",
								srcWay);

						GMUtil.setPersistanceInfo(dsp,
								"_flag_mdl",
								gmp.getInstanciationWay());
						gmp.setFlagDSP(true);

						dsp.setUuid(GMUtil.generateUUID());
						runnable.getDataSendPoints().add(dsp);
						elt.setDataElementPrototype(d);
						elt.setDataSendPoint(dsp);

						EList<PortPrototype> autosarPorts = this.targetAtomic
								.getPorts();
						for (PortPrototype app : autosarPorts) {
							if (app instanceof PPortPrototype) {
								PPortPrototype ppp = (PPortPrototype) app;
								if (ppp.getProvidedInterface() == sri) {
									elt.setPPortPrototype(ppp);
								}
							}
						}

					} else {
						// DataWriteAcess and DataWriteAcessDataElement
						DataWriteAccessDataElement elt = Autosar21Factory.eINSTANCE
								.createDataWriteAccessDataElement();

						// Named "dwa_" plus the data element's short name, made unique among the
						// runnable's write accesses.
						String dsName = GMUtil.computeUniqShortName("dwa_" +
								d.getShortName(), accesses);

						dwa = Autosar21Factory.eINSTANCE
								.createDataWriteAccess();
						dwa.setShortName(dsName);
						GMUtil
								.setPersistanceInfo(dwa,
										"_mdl", srcWay);

						GMUtil.setPersistanceInfo(dwa,
								"_flag_mdl",
								gmp.getInstanciationWay());
						gmp.setFlagDWA(true);

						dwa.setUuid(GMUtil.generateUUID());
						runnable.getDataWriteAccess().add(dwa);

						elt.setDataElementPrototype(d);
						elt.setDataWriteAccess(dwa);

						EList<PortPrototype> autosarPorts = this.targetAtomic
								.getPorts();
						for (PortPrototype app : autosarPorts) {
							if (app instanceof PPortPrototype) {
								PPortPrototype ppp = (PPortPrototype) app;
								if (ppp.getProvidedInterface() == sri) {
									elt.setPPortPrototype(ppp);
								}
							}
						}
					}
				}
			} else {
				// IRV
				FunctionRunnable frStart = (FunctionRunnable) fctStart;
				FunctionRunnable frEnd = (FunctionRunnable) fctEnd;
				RunnableEntity run1 = frStart.getTargetRunnable();
				RunnableEntity run2 = frEnd.getTargetRunnable();

				// The variable is obtained through the translator for the start output port; the
				// start runnable writes it and the end runnable reads it.
				InterRunnableVariable irv = translator.getOrCreateIRV(
						targetBehavior, (OutputPort) start);

				run1.getWrittenVariables().add(irv);
				run2.getReadVariables().add(irv);
				start.setTargetIRV(irv);
				end.setTargetIRV(irv);
				// Besides "_mdl", the variable stores the source way under this atomic's name and
				// the end way under the end runnable's name.
				GMUtil.setPersistanceInfo(irv, "_mdl", srcWay);
				GMUtil.setPersistanceInfo(irv, this.getName(), srcWay);
				GMUtil.setPersistanceInfo(irv, frEnd.getName(), endWay);
				gmp.setFlagIRV(true);

				// Both semantic GM ports are flagged, the producer at 803 and the consumer here.
				GMPort gmp2 = end.getSimulinkRepresetation().getSemanticPort();
				gmp2.setFlagIRV(true);

			}

		}
	}

	/**
	 *  Client Server Connections
	 * 
	 * @param start start port.
	 * @param end end port.
	 * @param fctEnd end function.
	 * @param fctStart start function.
	 * @param srcWay source way.
	 * @param endWay end way.
	 */
	public void privConnectCSI(Abstract_Port start, Abstract_Port end,
			Abstract_Function fctEnd, Abstract_Function fctStart,
			String srcWay, String endWay) {
		// Does the same lookups as the SRI case, matching on way only, but only removes
		// "_isObsolete" from existing elements and creates nothing.
		if (fctStart == this) {
			// SWC receiving a stimuli
			start.getTargetCSInterface();
			if (fctEnd != this) {
				// Target Runnable InterSWC connection
				RunnableEntity runnable = ((FunctionRunnable) fctEnd)
						.getTargetRunnable();
				EList<DataReadAccess> accesses = runnable.getDataReadAccess();
				EList<DataReceivePoint> receivePoints = runnable
						.getDataReceivePoints();
				EList<ServerCallPoint> serverCallPoints = runnable
						.getServerCallPoints();

				// Check if connection already exists DataReadAccess and
				// RPortPrototype
				DataReadAccess dra = null;
				DataReceivePoint drp = null;
				ServerCallPoint scp = null;

				for (DataReadAccess a : accesses) {
					String way = GMUtil.getPersistanceInfo(a,
							"_mdl");
					if (way != null && way.equals(endWay)) {
						dra = a;
						GMUtil.deletePersistanceInfo(dra,
								"_isObsolete");
					}
				}

				if (dra == null) {
					for (DataReceivePoint dr : receivePoints) {
						String way = GMUtil.getPersistanceInfo(dr,
								"_mdl");
						if (way != null && way.equals(endWay)) {
							drp = dr;
							GMUtil.deletePersistanceInfo(drp,
									"_isObsolete");
						}
					}
				}
				if ((dra == null) && (drp == null)) {
					for (ServerCallPoint cp : serverCallPoints) {
						String way = GMUtil.getPersistanceInfo(cp,
								"_mdl");
						if (way != null && way.equals(endWay)) {
							scp = cp;
							GMUtil.deletePersistanceInfo(scp,
									"_isObsolete");
						}
					}
				}
			}
		} else {
			// SWC emitting a stimuli (a sending point)
			start.getSimulinkRepresetation().getSemanticPort();

			if (fctEnd == this) {
				// Output propagation
				end.getTargetCSInterface();

				// Target Runnable InterSWC connection
				RunnableEntity runnable = ((FunctionRunnable) fctStart)
						.getTargetRunnable();
				EList<DataWriteAccess> accesses = runnable
						.getDataWriteAccess();
				EList<DataSendPoint> sendPoints = runnable.getDataSendPoints();

				// Check if connection already exists DataWriteAccess and
				// PPortPrototype
				DataWriteAccess dwa = null;
				DataSendPoint dsp = null;

				for (DataWriteAccess a : accesses) {
					String way = GMUtil.getPersistanceInfo(a,
							"_mdl");
					if (way != null && way.equals(srcWay)) {
						dwa = a;
						GMUtil.deletePersistanceInfo(dwa,
								"_isObsolete");
					}
				}

				if (dwa == null) {
					for (DataSendPoint ds : sendPoints) {
						String way = GMUtil.getPersistanceInfo(ds,
								"_mdl");
						if (way != null && way.equals(srcWay)) {
							dsp = ds;
							GMUtil.deletePersistanceInfo(dsp,
									"_isObsolete");
						}
					}
				}
			}

		}
	}

	/**
	 * Logs this atomic's summary before each runnable logs its own.
	 */
	public void resume() {
		this.privResume();
		for (FunctionRunnable f : functions) {
			f.resume();
		}
	}

	@Override
	public void privResume() {
		// Writes an "Atomic <name>" header to the translator's log before the inherited summary.
		PrintWriter ws = translator.getLogFile();
		ws.println("Atomic " + this.name);
		super.privResume();
	}

	/**
	 * Get the sub function with the given name.
	 * 
	 * @param fctName name.
	 * @return a function runnable, or null if none matches.
	 */
	public FunctionRunnable getSubFunctionNamed(String fctName) {

		// Returns the first runnable with an equal name, or null when none matches.
		for (FunctionRunnable f : functions) {
			if (f.getName().equals(fctName)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Compare This function To another one.
	 * this is the target.
	 * top function is the source.
	 * 
	 * @param fctS source function. 
	 */
	public void compareWith(FunctionAtomic fctS) {

		// This atomic is the target and fctS the source; each runnable is paired by name, and a
		// runnable missing from the source is compared with null.
		this.basicCompareWith(fctS);

		for (FunctionRunnable fct : functions) {
			FunctionRunnable fctRS = fctS.getSubFunctionNamed(fct.getName());
			fct.compareWith(fctRS);
		}
	}

	/**
	 * The order builds a nested XML element: opening Atomic tag, interface mapping, each
	 * runnable's element, then the closing tag.
	 */
	public void saveMapping() {
		basicSaveMapping();
		this.saveInterfaceMapping(2);

		for (FunctionRunnable fct : functions) {
			fct.saveMapping();
		}

		this.endSaveMapping();
	}

	/**
	 * Save properties.
	 * for re-entrance 
	 */
	private void basicSaveMapping() {
		PrintWriter ws = this.translator.getMappingFile();
		// Writes the name, the origin's instanciation way and the absolute qualified names of the
		// three targets, which readFrom resolves again; the targets must be set by then.
		ws.printf(
				"\t<Atomic name=\"%1$s\" "
						+ "origin=\"%2$s\" "
						+ "atomic=\"%3$s\" "
						+ "prototype=\"%4$s\" "
						+ "behavior=\"%5$s\""
						+ ">\n",
				name,
				simulinkOrigin.getInstanciationWay(),
				AutosarURIFactory.getAbsoluteQualifiedName(targetAtomic),
				AutosarURIFactory.getAbsoluteQualifiedName(targetPrototype),
				AutosarURIFactory.getAbsoluteQualifiedName(targetBehavior));
	}

	/**
	 * End save properties.
	 */
	private void endSaveMapping() {
		PrintWriter ws = this.translator.getMappingFile();
		ws.printf("\t</Atomic>\n");
	}

	/**
	 * Restore this atomic and its runnables from a mapping element.
	 * 
	 * @param elt the mapping element.
	 * @return true if every referenced item was found.
	 */
	public boolean readFrom(SimpleXMLElement elt) {

		// Each empty reference attribute skips its lookup and leaves the field as it was; a
		// reference that resolves to nothing makes the result false.
		boolean result = true;
		String href_atom = elt.attr("atomic");
		String href_prototype = elt.attr("prototype");
		String href_beha = elt.attr("behavior");

		if (!href_atom.isEmpty()) {
			this.targetAtomic = (AtomicSoftwareComponentType) GMUtil
					.getAutosarItem("AtomicSoftwareComponentType", href_atom,
							this.translator.getTopLevelCompo());
			result = result && (targetAtomic != null);
		}

		if (!href_prototype.isEmpty()) {
			this.targetPrototype = (ComponentPrototype) GMUtil.getAutosarItem(
					"ComponentPrototype", href_prototype,
					this.translator.getTopLevelCompo());
			result = result && (targetPrototype != null);
		}
		if (!href_beha.isEmpty()) {
			this.targetBehavior = (InternalBehavior) GMUtil.getAutosarItem(
					"InternalBehavior", href_beha,
					this.translator.getTopLevelCompo());
			result = result && (targetBehavior != null);
		}

		// Because of short-circuit evaluation, once result is false the remaining ports are not
		// read at all.
		for (SimpleXMLElement el : elt.get("InputPort"))
			result = result && readInputPort(result, el);

		for (SimpleXMLElement el : elt.get("OutputPort"))
			result = result && readOutputPort(result, el);

		for (SimpleXMLElement el : elt.get("Runnable")) {
			// The runnable's GM origin is looked up by its "origin" attribute in the root model
			// and may be null.
			GMInstance model = (GMInstance) translator.getRootModel()
					.findGMelement(el.attr("origin"));
			// The runnable is constructed even when result is already false, but its readFrom then
			// is not called; a null model also makes the result false.
			FunctionRunnable r = new FunctionRunnable(el.attr("name"), translator,
					model, this, false);
			result = result && r.readFrom(el) && (model != null);
		}

		return result;
	}

}
