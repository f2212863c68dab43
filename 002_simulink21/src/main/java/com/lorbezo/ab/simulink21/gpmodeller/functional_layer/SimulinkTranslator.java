/*
 * Translates a GM model hierarchy into AUTOSAR 2.1 software-component elements inside a target
 * composition, and writes a .log and a .map file beside it in the Eclipse project.
 * autosarTranslate drives one run in a fixed order: it runs the GMUtil marking calls, checks
 * mapping consistency and signal cycles, and fills three flux lists from port ancestors. It then
 * builds a FunctionComposite tree and has it create the AUTOSAR layer, compute interfaces and
 * connect them. The public getOrCreate and create methods are the callbacks that tree uses; each
 * reuses an existing package element matched by its "_mdl" persistence info before making a new
 * one. Finally a shadow tree read back from the composition is compared with the new tree and the
 * differences are logged.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.genericstructure.infrastructure.autosar.ARPackage;
import autosar21.swcomponent.communication.ClientComSpec;
import autosar21.swcomponent.communication.ServerComSpec;
import autosar21.swcomponent.communication.UnqueuedReceiverComSpec;
import autosar21.swcomponent.communication.UnqueuedSenderComSpec;
import autosar21.swcomponent.communication.instanceref.ClientComSpecOperation;
import autosar21.swcomponent.communication.instanceref.ReceiverComSpecDataElement;
import autosar21.swcomponent.communication.instanceref.SenderComSpecDataElement;
import autosar21.swcomponent.communication.instanceref.ServerComSpecOperation;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.ComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.composition.AssemblyConnectorPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.composition.ConnectorPrototype;
import autosar21.swcomponent.datatype.constants.BooleanLiteral;
import autosar21.swcomponent.datatype.constants.ConstantSpecification;
import autosar21.swcomponent.datatype.constants.IntegerLiteral;
import autosar21.swcomponent.datatype.constants.RealLiteral;
import autosar21.swcomponent.datatype.datatypes.ARLimit;
import autosar21.swcomponent.datatype.datatypes.BooleanType;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.datatype.datatypes.RealType;
import autosar21.swcomponent.datatype.datatypes.RealTypeEncodingEnum;
import autosar21.swcomponent.datatype.localconstraints.IntervalTypeEnum;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.CommunicationApproachType;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.servercall.AsynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.ServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.SynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.instanceref.ServerCallPointOperation;
import autosar21.swcomponent.portinterface.ArgumentPrototype;
import autosar21.swcomponent.portinterface.ClientServerInterface;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.DirectionKind;
import autosar21.swcomponent.portinterface.OperationPrototype;
import autosar21.swcomponent.portinterface.PortInterface;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;
import autosar21.util.Autosar21Factory;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMAncestor;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMFlux;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMSegment;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.geensys.ab.ccg.Util;
import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.geensys.ab.compatibility.EObjectUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/**
 * Holds the state of one translation run: the source model and target composition are fixed by the
 * constructor, while the lists and maps below are filled as the phases of autosarTranslate run.
 */
public class SimulinkTranslator {

	/**
	 * Its name names the .log file, the .map file and the root FunctionComposite.
	 */
	private GMModel rootModel;
	/**
	 * Null until autosarTranslate builds it or initializeFromPreviousMapping replaces it;
	 * getBakwardRef returns it for a null instance.
	 */
	private FunctionComposite fctRoot;
	/**
	 * Its project locates the output files, and its ARPackage is searched for existing elements,
	 * behaviours and init-value constants.
	 */
	private CompositionType topLevelCompo;
	/**
	 * These three lists are taken from rootModel in autosarTranslate and are null before that
	 * call; the analyses and calculerAncestors read them.
	 */
	private ArrayList<GMModel> simRunnables;
	private ArrayList<GMModel> simAtomics;
	private ArrayList<GMModel> simCompos;
	/**
	 * Keyed by the GMPort of a port's atomic origin, so every port that resolves to the same
	 * origin gets the same interface without another package scan.
	 */
	private HashMap<GMPort, PortInterface> mapInterface;
	/**
	 * allFlux gets unscoped ancestor fluxes, atomicsFlux the fluxes computed with an atomic scope,
	 * and allSegments the local-ancestor segments; each list holds at most one entry per identical
	 * (src, dst) pair.
	 */
	private ArrayList<GMFlux> allFlux, atomicsFlux, allSegments;
	/**
	 * Filled through bakwardRefSLayer2TLayer; a later registration for the same instance replaces
	 * the earlier one.
	 */
	private HashMap<GMInstance, Abstract_Function> bakwardRefSLayer2TLayer;
	/**
	 * Maps each data element that getOrCreateDataElement returns to the port that asked for it.
	 */
	private HashMap<DataElementPrototype, Abstract_Port> bakwardRefDataELt;
	/**
	 * Opened at the start of autosarTranslate and closed near its end; printPhase, showDiffencies
	 * and basicShowDiff write to wslog.
	 */
	private PrintWriter wslog, wsmap;
	/**
	 * True only when the stored preference string equals "Explicit"; any other value leaves it
	 * false.
	 */
	private boolean modeExplicit;
	
	/**
	 * Only reads the preference and creates empty collections; the model lists, writers and
	 * fctRoot are set later by autosarTranslate.
	 */
	public SimulinkTranslator(GMModel sim, CompositionType compo) {
		
		IPreferenceStore prefStore = Activator.getPlugin().getPreferenceStore();
		String pref = prefStore.getString("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxYYYY");
		modeExplicit = pref.equals("Explicit");
		
		this.topLevelCompo = compo;
		this.rootModel = sim;
		this.allFlux = new ArrayList<GMFlux>();
		this.atomicsFlux = new ArrayList<GMFlux>();
		this.allSegments = new ArrayList<GMFlux>();
		this.mapInterface = new HashMap<GMPort, PortInterface>();
		this.bakwardRefSLayer2TLayer = new HashMap<GMInstance, Abstract_Function>();
		this.bakwardRefDataELt = new HashMap<DataElementPrototype, Abstract_Port>();
	}

	public CompositionType getTopLevelCompo() {
		return topLevelCompo;
	}

	public FunctionComposite getFctRoot() {
		return fctRoot;
	}

	public GMModel getRootModel() {
		return rootModel;
	}

	public PrintWriter getLogFile() {
		return wslog;
	}
	
	public PrintWriter getMappingFile() {
		return wsmap;
	}

	public boolean isExplicitMode() {
		return modeExplicit;
	}

	/**
	 * Returns false when the consistency or cycle check fails, after that check has shown its
	 * message box; otherwise runs every phase and returns true.
	 */
	public boolean autosarTranslate() {
	
		// Both files sit at the project root and are named after the model, so a model named
		// "Ctrl" writes "Ctrl.log" and "Ctrl.map".
		IProject project = EObjectUtil.getProject(topLevelCompo);
		IFile file = project.getFile(rootModel.getName()+".log");
		IFile fileSave = project.getFile(rootModel.getName()+".map");
		
		// FileWriter overwrites any file already at that path, so each run replaces the previous
		// log and mapping.
		try {
			wslog = new PrintWriter(new BufferedWriter(new FileWriter(file.getLocation().toOSString())));
			wsmap = new PrintWriter(new BufferedWriter(new FileWriter(fileSave.getLocation().toOSString())));
		} catch (IOException e) {
			// An open failure is passed to Util.error and the run goes on.
			Util.error(e);
		}

		
		// Runs before the model lists are read and before any element is reused, so every element
		// reused later starts from the marked state.
		marquageObsolescence();
		simRunnables = rootModel.getAllRunnables();
		simAtomics = rootModel.getAllAtomics();
		simCompos = rootModel.getAllCompositions();

		wslog.println("Translation start");

		// Each check stops at its first error, so at most one message box appears per run.
		if (!consistancyAnalysis())
			return false;
		printPhase("Consistancy Analysis done");

		if (!cyclesAnalysis())
			return false;		
		printPhase("Cycle Analysis done");

		// Fills the flux lists before fctRoot exists, so any flux query made through the public
		// getters during the later phases sees the complete lists.
		calculerAncestors();
		printPhase("Ancestors computation done");

		// The root function has no GM instance origin and no parent, which is why getBakwardRef
		// maps a null instance to it.
		fctRoot = new FunctionComposite(rootModel.getName(), this, null, null);
		// Build, link and mode propagation run in this order on the same tree before any AUTOSAR
		// element is touched.
		fctRoot.buildFromGMLayer();
		printPhase("build done");
		fctRoot.linkFromGMlayer();
		printPhase("link done");
		fctRoot.modePropagationFromGMlayer();
		printPhase("link done");
		
		// The target composition has to be set before createAutosarLayer, which places elements
		// into it.
		fctRoot.setTargetComposition(topLevelCompo);

		fctRoot.createAutosarLayer();
		printPhase("Autosar Layer done");

		// The interface work is split into two passes, and both finish before connectAutosarLayer
		// runs.
		fctRoot.computeInterfaceAutosarLayer();
		printPhase("Interface Layer done");
		fctRoot.computeInterfaceAutosarLayerPhase2();
		printPhase("Interface Layer Phase 2 done");
		
		fctRoot.connectAutosarLayer();
		printPhase("Connexion Layer done");
		
		// Runs after the AUTOSAR layer is complete, so the shadow tree read back from the
		// composition reflects this run's ports and runnables.
		mergingPreviousAndCurrent();
		printPhase("Differences report");
		fctRoot.resume();
		
		wslog.println("Translation terminated");
		
		printPhase("Saving Mapping");		
		// saveMapping runs while wsmap is still open; the writers are closed only after it.
		fctRoot.saveMapping();
		printPhase("Saving Mapping done");		
		wslog.close();
		wsmap.close();
		
		// Refreshes the navigator views so they show the changed composition.
		postRefresh();
		
		return true;
	}

	/**
	 * Calls GMUtil.retroAnnotation on the composition and model, then removes the "_isObsolete"
	 * info from the top composition itself.
	 */
	private void marquageObsolescence() {
		GMUtil.retroAnnotation(true, topLevelCompo, rootModel);
		GMUtil.deletePersistanceInfo(topLevelCompo, "_isObsolete");
	}

	/**
	 * Frames a phase name between two lines of asterisks in the log.
	 */
	private void printPhase(String phase) {
		wslog.println("********************************");
		wslog.println(phase);
		wslog.println("********************************");
	}

	/**
	 * Visits every view on the active page whose id starts with the fixed prefix below;
	 * getView(false) does not restore a view that was never created, so such views are skipped.
	 */
	private void postRefresh() {
		IViewReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		for (IViewReference viewReference : refs) {
			if (viewReference.getId().startsWith("com.geensys.ab.")) {
				IViewPart part = viewReference.getView(false);
				if(part != null && part instanceof TreeAwareCommonNavigator) {
					((TreeAwareCommonNavigator) part).getViewer().refresh();
				}
			}
		}
	}

	/**
	 * Fails on the first instance inside a composition, or inside an atomic that is not itself a
	 * runnable, whose model is a terminal block or is a subsystem with ports that is mapped as
	 * neither composition, atomic nor runnable. A subsystem without ports passes unmapped.
	 */
	private boolean consistancyAnalysis() {
		for (GMModel smcompo : simCompos) {
			for (GMInstance inst : smcompo.getInstances()) 
				if (inst.getGmmodel().isTerminal()) {
					consistancyError(smcompo, inst, "Composition");
					return false;
				} else if (inst.getGmmodel().isSubSystem() && inst.getPorts().size() > 0 && !inst.isComposition() && !inst.isAtomic() && !inst.isRunnable()) {
					consistancyErrorUncompleteMapping(smcompo, inst, "Composition");
					return false;
				}
		}
		for (GMModel smatom : simAtomics) {
			// An atomic model whose single instance is also a runnable is not checked for its
			// content.
			if (!smatom.getUniqInstance().isRunnable()) {
				for (GMInstance inst : smatom.getInstances()) 
					if (inst.getGmmodel().isTerminal()) {
						consistancyError(smatom, inst, "Atomic");
						return false;
					} else if (inst.getGmmodel().isSubSystem() && inst.getPorts().size() > 0 && !inst.isComposition() && !inst.isAtomic() && !inst.isRunnable()) {
						consistancyErrorUncompleteMapping(smatom, inst, "Atomic");
						return false;
					}
			}
		}
		return true;
	}
	
	/**
	 * Starts one cycle search from the instance port of each input port of every composition,
	 * atomic and runnable model, and stops at the first model that reports a cycle.
	 */
	private boolean cyclesAnalysis() {
		for (GMModel smcompo : simCompos) {
			List<GMPort> ports = smcompo.getPorts();
			for (GMPort p : ports) 
				if (p.isInput()) {
					GMInstancePort ip = p.getMyInstance();
					GMInstance inst = smcompo.getUniqInstance();
					// Models without a single instance have no place to start from and are
					// skipped.
					if (inst!= null) 
						if (inst.cycleAnalysis(GMUtil.nextMarkNumber(), ip)) {
							cycleError(smcompo, p);
							return false;
						}
				}
		}
		for (GMModel sma : simAtomics) {
			List<GMPort> ports = sma.getPorts();
			for (GMPort p : ports) 
				if (p.isInput()) {
					GMInstancePort ip = p.getMyInstance();
					GMInstance inst = sma.getUniqInstance();
					if (inst!= null) 
						if (inst.cycleAnalysis(GMUtil.nextMarkNumber(), ip)) {
							cycleError(sma, p);
							return false;
						}
				}
		}
		for (GMModel smr : simRunnables) {
			List<GMPort> ports = smr.getPorts();
			for (GMPort p : ports) 
				if (p.isInput()) {
					GMInstancePort ip = p.getMyInstance();
					GMInstance inst = smr.getUniqInstance();
					if (inst!= null) 
						if (inst.cycleAnalysis(GMUtil.nextMarkNumber(), ip)) {
							cycleError(smr, p);
							return false;
						}
				}
		}
		return true;
	}
	
	/**
	 * The shadow root carries the same name as fctRoot but no origin; it is filled only from what
	 * the AUTOSAR composition holds now.
	 */
	private void mergingPreviousAndCurrent() {
		FunctionComposite fctShadowRoot = new FunctionComposite(rootModel.getName(), this, null, null);
		previousImportResultFromAutosar(fctShadowRoot, topLevelCompo);
		fctRoot.compareWith(fctShadowRoot);
	}

	/**
	 * Recurses through nested compositions and adds one shadow function per component prototype,
	 * plus one shadow port per R-port or P-port of the composition.
	 */
	private void previousImportResultFromAutosar(FunctionComposite fctShadowRoot, CompositionType compoAutosar) {
		EList<ComponentPrototype> compos = compoAutosar.getComponents();
		for (ComponentPrototype c : compos) {
			ComponentType ct = c.getType();
			if (ct instanceof CompositionType) {
				FunctionComposite fc = new FunctionComposite(ct.getShortName(), this, null, fctShadowRoot);
				// Nested compositions are rebuilt with their own shadow function as the new
				// parent, so the shadow tree follows the AUTOSAR nesting.
				previousImportResultFromAutosar(fc, (CompositionType) ct);
			}
			if (ct instanceof AtomicSoftwareComponentType) {
				FunctionAtomic fa = new FunctionAtomic(ct.getShortName(), this, null, fctShadowRoot);
				previousImportResultFromAutosar(fa, (AtomicSoftwareComponentType) ct);
			}
		}
		EList<PortPrototype> ports = compoAutosar.getPorts();
		for (PortPrototype p : ports) {
			if (p instanceof RPortPrototype) {
				RPortPrototype rp = (RPortPrototype) p;
				PortInterface interf = rp.getRequiredInterface();
				// The port name is the interface short name without its first four characters,
				// undoing the "sri_" or "csi_" prefix; an interface named "sri_speed" gives the
				// port "speed".
				fctShadowRoot.getInputs().add(new InputPort(interf.getShortName().substring(4), fctShadowRoot, this, null, null, null, null));
			}
			if (p instanceof PPortPrototype) {
				PPortPrototype pp = (PPortPrototype) p;
				PortInterface interf = pp.getProvidedInterface();
				fctShadowRoot.getOutputs().add(new OutputPort(interf.getShortName().substring(4), fctShadowRoot, this, null, null, null, null));
			}
		}
	}
	
	/**
	 * Runnables are found by scanning the top composition's package for internal behaviours whose
	 * component is this atomic type, and each runnable found becomes a shadow FunctionRunnable.
	 */
	private void previousImportResultFromAutosar(FunctionAtomic fa, AtomicSoftwareComponentType asw) {
		ARPackage pack = topLevelCompo.getARPackage();
		EList<PackageableElement> elements = pack.getElements();
		for (PackageableElement elt : elements) {
			if (elt instanceof InternalBehavior) {
				InternalBehavior beha = (InternalBehavior) elt;
				if (beha.getComponent() == asw) {
					EList<RunnableEntity> runnables = beha.getRunnables();
					for (RunnableEntity r : runnables) {
						FunctionRunnable fr = new FunctionRunnable(r.getShortName(), this, null, fa, false);
						previousImportResultFromAutosar(fr, r);
					}
				}
			}
		}
		// Atomic ports are read back the same way as composition ports, dropping the first four
		// characters of the interface name.
		EList<PortPrototype> ports = asw.getPorts();
		for (PortPrototype p : ports) {
			if (p instanceof RPortPrototype) {
				RPortPrototype rp = (RPortPrototype) p;
				PortInterface interf = rp.getRequiredInterface();
				fa.getInputs().add(new InputPort(interf.getShortName().substring(4), fa, this, null, null, null, null));
			}
			if (p instanceof PPortPrototype) {
				PPortPrototype pp = (PPortPrototype) p;
				PortInterface interf = pp.getProvidedInterface();
				fa.getOutputs().add(new OutputPort(interf.getShortName().substring(4), fa, this, null, null, null, null));
			}
		}
	}
	
	/**
	 * Inputs come from read accesses, receive points and read inter-runnable variables; outputs
	 * come from write accesses, send points and written variables.
	 */
	private void previousImportResultFromAutosar(FunctionRunnable fr, RunnableEntity r) {
		EList<DataReadAccess> reads = r.getDataReadAccess();
		for (DataReadAccess dra : reads) {
			String eltName = dra.getDataElement().getDataElementPrototype().getShortName();
			fr.getInputs().add(new InputPort(eltName, fr, this, null, null, null, null));
		}
		EList<DataReceivePoint> receives = r.getDataReceivePoints();
		for (DataReceivePoint drp : receives) {
			String eltName = drp.getDataElement().getDataElementPrototype().getShortName();
			fr.getInputs().add(new InputPort(eltName, fr, this, null, null, null, null));
		}
		EList<InterRunnableVariable> readVariables = r.getReadVariables();
		for (InterRunnableVariable irvr : readVariables) {
			// Variable names lose the four-character "irv_" prefix that getOrCreateIRV adds, so
			// "irv_gain" gives the port "gain"; data element names are used as they are.
			String eltName = irvr.getShortName().substring(4);
			fr.getInputs().add(new InputPort(eltName, fr, this, null, null, null, null));
		}
		EList<DataWriteAccess> writes = r.getDataWriteAccess();
		for (DataWriteAccess dwa : writes) {
			String eltName = dwa.getDataElement().getDataElementPrototype().getShortName();
			if (eltName!=null)
				fr.getOutputs().add(new OutputPort(eltName, fr, this, null, null, null, null));
		}
		EList<DataSendPoint> sends = r.getDataSendPoints();
		for (DataSendPoint dsp : sends) {
			String eltName = dsp.getDataElement().getDataElementPrototype().getShortName();
			fr.getOutputs().add(new OutputPort(eltName, fr, this, null, null, null, null));
		}
		EList<InterRunnableVariable> writeVariables = r.getWrittenVariables();
		for (InterRunnableVariable irvw : writeVariables) {
			String eltName = irvw.getShortName().substring(4);
			fr.getOutputs().add(new OutputPort(eltName, fr, this, null, null, null, null));
		}
	}
	
	
	/**
	 * Writes nothing when all four lists are empty; otherwise writes a framed block that starts
	 * with the function's toString and has one line per list that is not empty.
	 */
	public void showDiffencies(Abstract_Function fct,
			ArrayList<Abstract_Port> newInputPorts,
			ArrayList<Abstract_Port> oldInputPorts,
			ArrayList<Abstract_Port> newOutputPorts,
			ArrayList<Abstract_Port> oldOutputPorts) {
		if (newInputPorts.size() + oldInputPorts.size() + newOutputPorts.size()	+ oldOutputPorts.size() == 0)
			return;
		wslog.println("********************************");
		wslog.println(fct.toString());
		basicShowDiff(newInputPorts, "New InputPorts :");
		basicShowDiff(oldInputPorts, "Old InputPorts :");
		basicShowDiff(newOutputPorts,"New OutputPorts :");
		basicShowDiff(oldOutputPorts,"Old OutputPorts :");
		wslog.println("********************************");
	}

	/**
	 * Writes the label and then each port name after a space, all on one line, so label "New
	 * InputPorts :" with ports a and b gives "New InputPorts : a b"; an empty list writes nothing.
	 */
	public void basicShowDiff(ArrayList<Abstract_Port> coll, String label) {
		if (coll.size()>0) {
			wslog.print(label);
			for (Abstract_Port p : coll) {
				wslog.print(" ");
				wslog.print(p.getName());
			}
			wslog.println();
		}
	}

	/**
	 * Each error dialog is opened on a new Shell, and SWT MessageBox.open blocks until the user
	 * closes it, so the translation waits for the dialog.
	 */
	private void consistancyError(GMModel aModel, GMInstance inst, String level) {
		int style = SWT.ICON_ERROR | SWT.OK;
		MessageBox messageBox = new MessageBox(new Shell(), style);
		String message = "Wrong mapping: "+aModel.getName()+" is mapped as "+level+" but it containt a terminal block: "+inst.getName();
		messageBox.setMessage(message);
		messageBox.open();
	}

	private void consistancyErrorUncompleteMapping(GMModel aModel, GMInstance inst, String level) {
		int style = SWT.ICON_ERROR | SWT.OK;
		MessageBox messageBox = new MessageBox(new Shell(), style);
		String message = "Wrong mapping: "+aModel.getName()+" is mapped as "+level+" but it containt an unmapped subsystem: "+inst.getName();
		messageBox.setMessage(message);
		messageBox.open();
	}
	
	private void cycleError(GMModel aModel, GMPort p) {
		int style = SWT.ICON_ERROR | SWT.OK;
		MessageBox messageBox = new MessageBox(new Shell(), style);
		String message = "Cycle found on: "+aModel.getName()+" at port: "+p.getName();
		messageBox.setMessage(message);
		messageBox.open();
	}
	
	// ************************************
	// Ancestor and flux computing
	// ************************************
	
	private void calculerAncestors() {
		// Flux for the root model's external outputs is traced from the inner port behind each
		// output.
		List<GMPort> ports_ext = rootModel.getPorts();
		for (GMPort p : ports_ext) {
			if (p.isOutput()) {
				GMInstancePort ip = p.getThePortOfMyIOPort();
				computeSegmentAncestor(ip);
				computeAncestor(ip);
			}
		}
		// For composition ports, input ports are traced from their instance port and output ports
		// from the inner port; only unscoped flux and segments are recorded.
		for (GMModel smcompo : simCompos) {
			List<GMPort> ports = smcompo.getPorts();
			for (GMPort p : ports) {
				if (p.isInput()) {
					GMInstancePort ip = p.getMyInstance();
					computeSegmentAncestor(ip);
					computeAncestor(ip);
				}
				if (p.isOutput()) {
					GMInstancePort ip = p.getThePortOfMyIOPort();
					computeSegmentAncestor(ip);
					computeAncestor(ip);
				}
			}
		}
		// Atomic outputs also get a pass scoped to the atomic itself, whose results go into
		// atomicsFlux.
		for (GMModel sma : simAtomics) {
			List<GMPort> ports = sma.getPorts();
			for (GMPort p : ports) {
				if (p.isInput()) {
					GMInstancePort ip = p.getMyInstance();
					computeSegmentAncestor(ip);
					computeAncestor(ip);
				}
				if (p.isOutput()) {
					GMInstancePort ip = p.getThePortOfMyIOPort();
					computeSegmentAncestor(ip);
					computeAncestor(ip);
					computeAncestor(ip, sma);
				}
			}
		}
		// Runnable inputs get a pass scoped to the enclosing atomic; when getAtomicOf finds none,
		// the scope is null, the same scope the unscoped overload passes.
		for (GMModel smrun : simRunnables) {
			GMModel atom = getAtomicOf(smrun);
			List<GMPort> ports = smrun.getPorts();
			for (GMPort p : ports) {
				if (p.isInput()) {
					GMInstancePort ip = p.getMyInstance();
					computeSegmentAncestor(ip);
					computeAncestor(ip);
					computeAncestor(ip, atom);
				}
				else if (p.isOutput()) {
					GMInstancePort ip = p.getThePortOfMyIOPort();
					computeSegmentAncestor(ip);
					computeAncestor(ip);
				}
			}
		}
	}

	
	/**
	 * Walks up through father models until it finds a model whose single instance is mapped as
	 * atomic; a runnable R in a subsystem S in atomic A gives R, then S, then A's model. It
	 * returns null as soon as a model has no single instance.
	 */
	private GMModel getAtomicOf(GMModel smrun) {
		GMInstance inst = smrun.getUniqInstance();
		if (inst == null)
			return null;
		if (inst.isAtomic()) 
			return smrun;
		return getAtomicOf(inst.getFatherModel());
	}

	/**
	 * Records one segment per local ancestor, from that ancestor's source port to ip; a port
	 * without ancestor info adds nothing.
	 */
	private void computeSegmentAncestor(GMInstancePort ip) {
		GMAncestor ancestor = ip.getAncestor();
		if (ancestor == null) return;
		ArrayList<GMAncestor> producers = ancestor.allLocalAncestors();
		for (GMAncestor prod : producers) {
			GMInstancePort src = prod.getSrcPort();
			GMSegment flux = new GMSegment(src, ip);
			addSegment(flux);
		}
	}

	
	/**
	 * Uses the full ancestor set under a fresh mark number, so each run is independent of earlier
	 * traversals; each flux keeps the producer's signal heap and the ancestor heap of ip.
	 */
	private void computeAncestor(GMInstancePort ip) {
		GMAncestor ancestor = ip.getAncestor();
		if (ancestor == null) return;
		ArrayList<GMAncestor> producers = ancestor.allAncestors(GMUtil.nextMarkNumber(),null);
		for (GMAncestor prod : producers) {
			GMInstancePort src = prod.getSrcPort();
			GMFlux flux = new GMFlux(src, ip, prod.getSignalHeap(), ancestor.getHeap());
			addFlux(flux);
		}
	}

	/**
	 * Same tracing as above but bounded by scope, and the results go into atomicsFlux instead of
	 * allFlux.
	 */
	private void computeAncestor(GMInstancePort ip, GMModel scope) {
		GMAncestor ancestor = ip.getAncestor();
		if (ancestor == null) return;
		ArrayList<GMAncestor> producers = ancestor.allAncestors(GMUtil.nextMarkNumber(),scope);
		for (GMAncestor prod : producers) {
			GMInstancePort src = prod.getSrcPort();
			GMFlux flux = new GMFlux(src, ip, prod.getSignalHeap(), ancestor.getHeap());
			addAtomicFlux(flux);
		}
	}

	/**
	 * A linear scan that compares by identity keeps one flux per (src, dst) pair; the first flux
	 * added for a pair is kept and later ones are dropped.
	 */
	private void addFlux(GMFlux flux) {
		for (GMFlux fx : allFlux) {
			if (fx.getSrc() == flux.getSrc() && fx.getDst() == flux.getDst()) 
				return;
		}
		allFlux.add(flux);
	}
	
	private void addAtomicFlux(GMFlux flux) {
		for (GMFlux fx : atomicsFlux) {
			if (fx.getSrc() == flux.getSrc() && fx.getDst() == flux.getDst()) 
				return;
		}
		atomicsFlux.add(flux);
	}

	private void addSegment(GMFlux flux) {
		for (GMFlux fx : allSegments) {
			if (fx.getSrc() == flux.getSrc() && fx.getDst() == flux.getDst()) 
				return;
		}
		allSegments.add(flux);
	}

	
	
	// ************************************
	// Builder methods
	// ************************************
	
	public SenderReceiverInterface getOrCreateSenderReceiverInterface(ARPackage pack, Abstract_Port fp) {

		// Keys the interface on the atomic origin of fp, so a port that only relays one atomic
		// output shares that output's interface, name and cache entry.
		Abstract_Port fp2 = getAtomicOrigin(fp);
		EList<PackageableElement> elements = pack.getElements();
		GMPort pp = fp2.getSimulinkOrigin();
		String interfaceName = GMUtil.computeShortName("sri_"+fp2.getName());
		String srcWay = pp.getInstanciationWay();
		// A cache hit skips the package scan below entirely.
		PortInterface interf = mapInterface.get(pp);
		// Reuses the first package element whose "_mdl" info equals the origin's instanciation
		// way; only elements that have "_mdl" info count.
		if (interf == null) {
			int n = elements.size();
			for (int i = 0; i< n; i++) {
				PackageableElement elt = elements.get(i);
				String way = GMUtil.getPersistanceInfo(elt, "_mdl");
				if (way != null) {
					if (way.equals(srcWay)) {
						interf = (PortInterface)elt;
						GMUtil.deletePersistanceInfo(interf, "_isObsolete");
						break;
					}
					else if (elt.getShortName().equals(interfaceName)) {
						interfaceName = interfaceName+"_0";
						i = -1;
					}
				}
			}
			// A new interface records the origin way under "_mdl", and records under "_flag_mdl"
			// the semantic port of fp's own representation, which may be a relay rather than the
			// origin.
			if (interf == null) {
				interf = Autosar21Factory.eINSTANCE.createSenderReceiverInterface();
				interf.setUuid(GMUtil.generateUUID());
				elements.add(interf);
				interf.setShortName(interfaceName);
				interf.setIsService(false);
				GMUtil.setPersistanceInfo(interf, "_mdl", srcWay);
				GMPort gmp = fp.getSimulinkRepresetation().getSemanticPort();
				GMUtil.setPersistanceInfo(interf, "_flag_mdl", gmp.getInstanciationWay());
				gmp.setFlagSRI(true);
			}
		}
		// A match that is a client-server interface yields null and is neither cached nor set on
		// fp.
		if (interf instanceof ClientServerInterface) {
			// TODO signaler cette anomalie
			return null;
		}
		// Caching here means every later request for the same origin port returns this interface
		// straight away.
		SenderReceiverInterface sri = (SenderReceiverInterface)interf;
		mapInterface.put(pp, sri);
		fp.setTargetSRInterface(sri);
		return sri;
	}



	/**
	 * Follows the same lookup, clash renaming and creation scheme as the sender-receiver case,
	 * with the prefix "csi_" and the CSI flag.
	 */
	public ClientServerInterface getOrCreateClientServerInterface(ARPackage pack, Abstract_Port fp) {
		Abstract_Port fp2 = getAtomicOrigin(fp);
		EList<PackageableElement> elements = pack.getElements();
		GMPort pp = fp2.getSimulinkOrigin();
		String interfaceName = GMUtil.computeShortName("csi_"+fp2.getName());
		String srcWay = pp.getInstanciationWay();
		PortInterface interf = (PortInterface)mapInterface.get(pp);
		if (interf == null) {
			int n = elements.size();
			for (int i = 0; i< n; i++) {
				PackageableElement elt = elements.get(i);
				String way = GMUtil.getPersistanceInfo(elt, "_mdl");
				if (way != null) {
					if (way.equals(srcWay)) {
						interf = (PortInterface)elt;
						GMUtil.deletePersistanceInfo(interf, "_isObsolete");
						break;
					}
					else if (elt.getShortName().equals(interfaceName)) {
						interfaceName = interfaceName+"_0";
						i = -1;
					}
				}
			}

			if (interf == null) {
				interf = Autosar21Factory.eINSTANCE.createClientServerInterface();
				interf.setUuid(GMUtil.generateUUID());
				elements.add(interf);
				interf.setShortName(interfaceName);
				interf.setIsService(false);
				GMUtil.setPersistanceInfo(interf, "_mdl", srcWay);
				GMPort gmp = fp.getSimulinkRepresetation().getSemanticPort();
				GMUtil.setPersistanceInfo(interf, "_flag_mdl", gmp.getInstanciationWay());
				gmp.setFlagCSI(true);
			}
		}
		// When the cache or the scan yields a sender-receiver interface, a new client-server
		// interface is created under the computed name and used instead; the sender-receiver
		// element stays in the package.
		if (interf instanceof SenderReceiverInterface) {
			interf = Autosar21Factory.eINSTANCE.createClientServerInterface();
			interf.setUuid(GMUtil.generateUUID());
			elements.add(interf);
			interf.setShortName(interfaceName);
			interf.setIsService(false);
			GMUtil.setPersistanceInfo(interf, "_mdl", srcWay);
			GMPort gmp = fp.getSimulinkRepresetation().getSemanticPort();
			GMUtil.setPersistanceInfo(interf, "_flag_mdl", gmp.getInstanciationWay());
			gmp.setFlagCSI(true);
		}
		// The cache entry for the origin port is overwritten with the client-server interface.
		ClientServerInterface csi = (ClientServerInterface)interf;
		mapInterface.put(pp, csi);
		fp.setTargetCSInterface(csi);
		return csi;
	}


	/**
	 * An output of an atomic function is its own origin. Otherwise, when the port has exactly one
	 * flux origin, the result is that origin's atomic origin, found recursively, provided the
	 * low-level flux lists ending at both ports have the same length and the same source at every
	 * index; in every other case the port itself is returned.
	 */
	private Abstract_Port getAtomicOrigin(Abstract_Port fp) {
		Set<Abstract_Port> origins = fp.getFluxOrigins();
		Abstract_Function fct = fp.getFunction();
		if (fp instanceof OutputPort && fct instanceof FunctionAtomic) 
			return fp;
		if (origins.size() == 1) {
			Abstract_Port fp2 = getAtomicOrigin(origins.iterator().next());
			ArrayList<GMFlux> list1 = getLowLevelFluxListEndingAt(fp);
			ArrayList<GMFlux> list2 = getLowLevelFluxListEndingAt(fp2);
			// With lists [s1, s2] at fp and [s1] at the origin, the lengths differ and fp is kept;
			// with [s1] and [s1] the origin is used.
			if (list1.size() != list2.size()) 
				return fp;

			for (int i = 0; i < list1.size(); i++) {
				GMFlux fx1 = list1.get(i);
				GMFlux fx2 = list2.get(i);
				if (fx1.getSrc()	!= fx2.getSrc())
					return fp;
			}

			return fp2;
		}
		return fp;
	}
	
	/**
	 * Output ports are looked up through the inner port behind their origin GMPort and input ports
	 * through their representation port; in both cases the result is every flux in allFlux ending
	 * there.
	 */
	public ArrayList<GMFlux> getLowLevelFluxListEndingAt(Abstract_Port fp) {
		ArrayList<GMFlux> heap1;
		if (fp instanceof OutputPort)
			heap1 = getLowLevelFluxEndingWith(fp.getSimulinkOrigin().getThePortOfMyIOPort());
		else
			heap1 = getLowLevelFluxEndingWith(fp.getSimulinkRepresetation());
		return heap1;
	}

	/**
	 * Names the element after the port's signal name when it has one, otherwise after the port
	 * name, both passed through computeShortName.
	 */
	public DataElementPrototype getOrCreateDataElement(SenderReceiverInterface sri, Abstract_Port pp) {
		EList<DataElementPrototype> datas = sri.getDataElements();
		
		String signalName = pp.getSignalName();
		String dataName = (signalName!=null)?GMUtil.computeShortName(signalName):GMUtil.computeShortName(pp.getName());
		
		Datatype t = pp.computeAutosarType();
		GMPort smPP = pp.getSimulinkOrigin();
		String way = smPP.getInstanciationWay();
		
		GMPort gmp = pp.getSimulinkRepresetation().getSemanticPort();
		// The first element matching either by short name or by "_mdl" way is reused; its type is
		// set only if it has none, so a type already present is kept.
		for(DataElementPrototype d : datas) {
			String dway = GMUtil.getPersistanceInfo(d, "_mdl");
			if (d.getShortName().equals(dataName) || way.equals(dway)) {
				pp.setTargetDataElement(sri, d);
				GMUtil.deletePersistanceInfo(d, "_isObsolete");
				if (d.getType() == null)
					d.setType(t);
				bakwardRefDataELt.put(d, pp);
				return d;
			}
		}
		// A new element is unqueued, takes the computed type and is added to sri; both paths
		// record the element on pp and in the backward map.
		DataElementPrototype data = Autosar21Factory.eINSTANCE.createDataElementPrototype();
		GMUtil.setPersistanceInfo(data, "_mdl", pp.getSimulinkOrigin().getInstanciationWay());
		GMUtil.setPersistanceInfo(data, "_flag_mdl", gmp.getInstanciationWay());
		gmp.setFlagDataElt(true);
		data.setShortName(dataName);
		data.setUuid(GMUtil.generateUUID());
		data.setIsQueued(false);
		sri.getDataElements().add(data);
		GMUtil.setPersistanceInfo(data, "_mdl", way);
		data.setType(t);
		bakwardRefDataELt.put(data, pp);
		pp.setTargetDataElement(sri, data);
		return data;
	}
	
	/**
	 * Acts only when the interface has exactly one operation; with zero or several operations
	 * nothing is created or looked up.
	 */
	public void callOperation(ClientServerInterface csi, Abstract_Port pp, RunnableEntity run, AtomicSoftwareComponentType targetAtomic, Abstract_Port topPort) {
		EList<OperationPrototype> ops = csi.getOperations();
		if (ops.size() == 0)
			return;
		if (ops.size() == 1) {
			GMPort gmp = pp.getSimulinkOrigin();
			String gmpWay = gmp.getInstanciationWay();
			ServerCallPoint scp = null;
			// Every call point on the runnable whose "_mdl" equals the port's way is visited, so
			// when several match, the last one decides scp and the operation set on pp.
			for (ServerCallPoint scp0 : run.getServerCallPoints()) {
				String way = GMUtil.getPersistanceInfo(scp0, "_mdl");
				if (way.equals(gmpWay)) {
					scp = scp0;
					EList<ServerCallPointOperation> scpops = scp.getOperations();
					ServerCallPointOperation scpop = scpops.size()>0?scpops.get(0):null;
					pp.setTargetServerCallPointOperation(scpop);
					GMUtil.deletePersistanceInfo(scp, "_isObsolete");
				}
			}
			// A new call-point operation targets the only operation and the atomic's R-port that
			// requires csi; when several R-ports require it, the last one is used.
			if (scp == null) {
				ServerCallPointOperation scpop = Autosar21Factory.eINSTANCE.createServerCallPointOperation();
				OperationPrototype op = ops.get(0);
				scpop.setOperationPrototype(op);
				EList<PortPrototype> autosarPorts = targetAtomic.getPorts();
				for(PortPrototype app : autosarPorts) {
					if (app instanceof RPortPrototype) {
						RPortPrototype rpp = (RPortPrototype)app;
						if (rpp.getRequiredInterface() == csi) {
							scpop.setRPortPrototype(rpp);
							pp.setTargetServerCallPointOperation(scpop);
						}					
					}
				}
				GMPort gmpR = pp.getSimulinkRepresetation().getSemanticPort();
				// The representation port's flags choose the kind: synchronous when SSCP is set,
				// otherwise asynchronous when ASCP is set; both get timeout 0.0 and a name such as
				// "scp_speed" or "ascp_speed". With neither flag, the operation is set on pp but
				// attached to no call point.
				if (pp.getSimulinkRepresetation().getGmport().getFlagSSCP()) {
					SynchronousServerCallPoint sscp = Autosar21Factory.eINSTANCE.createSynchronousServerCallPoint();
					sscp.setTimeout(0.0);
					sscp.setShortName("scp_"+pp.getName());
					scpop.setServerCallPoint(sscp);
					run.getServerCallPoints().add(sscp);
					pp.setTargetServerCallPointOperation(scpop);
					GMUtil.setPersistanceInfo(sscp, "_mdl", gmpWay);
					GMUtil.setPersistanceInfo(sscp, "_flag_mdl", gmpR.getInstanciationWay());
				}
				else if (pp.getSimulinkRepresetation().getGmport().getFlagASCP()) {
					AsynchronousServerCallPoint ascp = Autosar21Factory.eINSTANCE.createAsynchronousServerCallPoint();
					ascp.setTimeout(0.0);
					ascp.setShortName("ascp_"+pp.getName());
					scpop.setServerCallPoint(ascp);
					run.getServerCallPoints().add(ascp);
					pp.setTargetServerCallPointOperation(scpop);
					GMUtil.setPersistanceInfo(ascp, "_mdl", gmpWay);
					GMUtil.setPersistanceInfo(ascp, "_flag_mdl", gmpR.getInstanciationWay());
				}
			}
		}
	}

	/**
	 * Reuses an operation whose "_mdl" matches the origin way; when several match, the last one
	 * stays set on pp.
	 */
	public void getOrCreateOperation(ClientServerInterface csi, Abstract_Port pp) {
		GMPort gmp = pp.getSimulinkOrigin();
		String gmpWay = gmp.getInstanciationWay();
		OperationPrototype op = null;
		for (OperationPrototype op0 : csi.getOperations()) {
			String way = GMUtil.getPersistanceInfo(op0, "_mdl");
			if (way.equals(gmpWay)) {
				op = op0;
				pp.setTargetOperation(op);
				GMUtil.deletePersistanceInfo(op, "_isObsolete");
			}	
		}
		// A new operation has one argument, named after the port and typed by computeAutosarType.
		if (op == null) {
			GMPort gmpr = pp.getSimulinkRepresetation().getGmport();

			op = Autosar21Factory.eINSTANCE.createOperationPrototype();
			op.setClientServerInterface(csi);
			GMUtil.setPersistanceInfo(op, "_mdl", gmpWay);
			GMUtil.setPersistanceInfo(op, "_flag_mdl", gmpr.getInstanciationWay());

			Datatype t = pp.computeAutosarType();
			ArgumentPrototype arg0 = Autosar21Factory.eINSTANCE.createArgumentPrototype();
			arg0.setShortName(pp.getName());
			arg0.setType(t);
			op.getArguments().add(arg0);
			
			pp.setTargetOperation(op);
			// With the SCP flag a port "speed" gives "push_speed" with an IN argument; otherwise
			// it gives "get_speed" with an OUT argument.
			if (gmpr.getFlagSCP()) {
				op.setShortName("push"+"_"+pp.getName());
				arg0.setDirection(DirectionKind.IN);
			}
			else {
				op.setShortName("get"+"_"+pp.getName());
				arg0.setDirection(DirectionKind.OUT);
			}
		}
	}
	
	/**
	 * Matches existing variables by their "_flag_mdl" info, not "_mdl", against the origin port's
	 * way; the last match wins.
	 */
	public InterRunnableVariable getOrCreateIRV(InternalBehavior beha, OutputPort pp) {
		Datatype t = pp.computeAutosarType();
		EList<InterRunnableVariable> vars = beha.getInterRunnableVariables();
		InterRunnableVariable v = null;
		String irvName = GMUtil.computeShortName("irv_"+pp.getName());
		GMPort gmp = pp.getSimulinkOrigin();
		String gmpWay = gmp.getInstanciationWay();
		for (InterRunnableVariable var : vars) {
			String way = GMUtil.getPersistanceInfo(var, "_flag_mdl");
			if (way.equals(gmpWay)) {
				v = var;
				GMUtil.deletePersistanceInfo(v, "_isObsolete");
			}
		}
		if (v==null){
			// The name is made unique against the behaviour's current variables, so a second port
			// "x" does not reuse the name "irv_x".
			irvName = GMUtil.computeUniqShortName("irv_"+pp.getName(), vars);
			v = Autosar21Factory.eINSTANCE.createInterRunnableVariable();
			v.setShortName(irvName);
			v.setType(t);
			v.setCommunicationApproach(CommunicationApproachType.EXPLICIT);
			GMUtil.setPersistanceInfo(v, "_flag_mdl", gmpWay);

			// The init value is taken from the constant "cst_<type>_init" in the behaviour's
			// package, which getOrCreateAutosarType creates along with each new type; a null type
			// leaves it unset.
			if (t != null) {
				String typeName = t.getShortName();
				String initValueName = initValueConstantName(typeName);
				EList<PackageableElement> elements = beha.getARPackage().getElements();
				for (PackageableElement elt : elements) {
					if (elt.getShortName().equals(initValueName)) {
						ConstantSpecification cst = (ConstantSpecification)elt;
						v.setInitValue(cst.getValue());
					}
				}
			}
			beha.getInterRunnableVariables().add(v);
		}
		return v;
	}

	/**
	 * Returns the first R-port already requiring sri unchanged; a new port's com specs reflect
	 * only the data elements in sri at creation time.
	 */
	public RPortPrototype createRPortPrototype(EList<PortPrototype> list, SenderReceiverInterface sri, InputPort p) {
		for (PortPrototype pp : list) {
			if (pp instanceof RPortPrototype) {
				RPortPrototype rpp = (RPortPrototype)pp;
				if (rpp.getRequiredInterface() == sri) {
					GMUtil.deletePersistanceInfo(rpp, "_isObsolete");
					return rpp;
				}
			}
		}
		RPortPrototype rpp = Autosar21Factory.eINSTANCE.createRPortPrototype();
		GMUtil.setPersistanceInfo(rpp, "_mdl", p.getSimulinkOrigin().getInstanciationWay());
		GMPort gmp = p.getSimulinkRepresetation().getSemanticPort();
		GMUtil.setPersistanceInfo(rpp, "_flag_mdl", gmp.getInstanciationWay());
		gmp.setFlagRPP(true);
		rpp.setUuid(GMUtil.generateUUID());
		rpp.setShortName(p.getSimulinkOrigin().computeRequestedInterfaceName());
		rpp.setRequiredInterface(sri);

		EList<PackageableElement> elements = topLevelCompo.getARPackage().getElements();
		for (DataElementPrototype d : sri.getDataElements()) {
			// Each data element gets an unqueued receiver com spec with alive timeout and resync
			// time 0.0, pointing back at both the element and the port.
			UnqueuedReceiverComSpec comSpec = Autosar21Factory.eINSTANCE.createUnqueuedReceiverComSpec();
			rpp.getRequiredComSpecs().add(comSpec);
			comSpec.setRPortPrototype(rpp);
			comSpec.setAliveTimeout(0.0);
			comSpec.setResyncTime(0.0);
			ReceiverComSpecDataElement dr = Autosar21Factory.eINSTANCE.createReceiverComSpecDataElement();
			dr.setDataElementPrototype(d);
			dr.setRPortPrototype(rpp);
			comSpec.setDataElement(dr);

			// For type "UInt8" the constant "cst_UInt8_init" is looked up in the top composition's
			// package; if several elements carry that name, the last one sets the value.
			Datatype t = d.getType();
			if (t != null) {
				String typeName = t.getShortName();
				String initValueName = initValueConstantName(typeName);
				for (PackageableElement elt : elements) {
					if (elt.getShortName().equals(initValueName)) {
						ConstantSpecification cst = (ConstantSpecification)elt;
						comSpec.setInitValue(cst.getValue());
					}
				}
			}
		}
		list.add(rpp);
		return rpp;
	}

	/**
	 * Mirrors the R-port case: an existing P-port providing sri is reused unchanged, and a new one
	 * gets one unqueued sender com spec per data element present now.
	 */
	public PPortPrototype createPPortPrototype(EList<PortPrototype> list, SenderReceiverInterface sri, OutputPort p) {
		for (PortPrototype pp : list) {
			if (pp instanceof PPortPrototype) {
				PPortPrototype ppp = (PPortPrototype)pp;
				if (ppp.getProvidedInterface() == sri) {
					GMUtil.deletePersistanceInfo(ppp, "_isObsolete");
					return ppp;
				}
			}
		}
		PPortPrototype ppp = Autosar21Factory.eINSTANCE.createPPortPrototype();
		GMUtil.setPersistanceInfo(ppp, "_mdl", p.getSimulinkOrigin().getInstanciationWay());
		GMPort gmp = p.getSimulinkRepresetation().getSemanticPort();
		GMUtil.setPersistanceInfo(ppp, "_flag_mdl", gmp.getInstanciationWay());
		gmp.setFlagPPP(true);
		
		ppp.setUuid(GMUtil.generateUUID());
		ppp.setShortName(p.getSimulinkOrigin().computeProvidedInterfaceName());
		ppp.setProvidedInterface(sri);

		EList<PackageableElement> elements = topLevelCompo.getARPackage().getElements();
		for (DataElementPrototype d : sri.getDataElements()) {
			UnqueuedSenderComSpec comSpec = Autosar21Factory.eINSTANCE.createUnqueuedSenderComSpec();
			ppp.getProvidedComSpecs().add(comSpec);
			Datatype t = d.getType();
			if (t != null) {
				String typeName = t.getShortName();
				String initValueName = initValueConstantName(typeName);
				for (PackageableElement elt : elements) {
					if (elt.getShortName().equals(initValueName)) {
						ConstantSpecification cst = (ConstantSpecification)elt;
						comSpec.setInitValue(cst.getValue());
					}
				}
			}
			SenderComSpecDataElement ds = Autosar21Factory.eINSTANCE.createSenderComSpecDataElement();
			ds.setDataElementPrototype(d);
			ds.setPPortPrototype(ppp);
			comSpec.setDataElement(ds);
			comSpec.setPPortPrototype(ppp);				
		}
		list.add(ppp);
		return ppp;
	}

	/**
	 * For a client-server R-port, each operation in csi at creation time gets one client com spec
	 * bound to this port.
	 */
	public RPortPrototype createRPortPrototype(EList<PortPrototype> list, ClientServerInterface csi, Abstract_Port p) {
		for (PortPrototype pp : list) {
			if (pp instanceof RPortPrototype) {
				RPortPrototype rpp = (RPortPrototype)pp;
				if (rpp.getRequiredInterface() == csi) {
					GMUtil.deletePersistanceInfo(rpp, "_isObsolete");
					return rpp;
				}
			}
		}
		RPortPrototype rpp = Autosar21Factory.eINSTANCE.createRPortPrototype();
		GMUtil.setPersistanceInfo(rpp, "_mdl", p.getSimulinkOrigin().getInstanciationWay());
		GMPort gmp = p.getSimulinkRepresetation().getSemanticPort();
		GMUtil.setPersistanceInfo(rpp, "_flag_mdl", gmp.getInstanciationWay());
		gmp.setFlagRPP(true);
		rpp.setUuid(GMUtil.generateUUID());
		rpp.setShortName(p.getSimulinkOrigin().computeRequestedInterfaceName());
		rpp.setRequiredInterface(csi);

		for (OperationPrototype op : csi.getOperations()) {
			ClientComSpec comSpec = Autosar21Factory.eINSTANCE.createClientComSpec();
			rpp.getRequiredComSpecs().add(comSpec);
			comSpec.setRPortPrototype(rpp);

			ClientComSpecOperation comSpecOp = Autosar21Factory.eINSTANCE.createClientComSpecOperation();
			comSpecOp.setRPortPrototype(rpp);
			comSpecOp.setOperationPrototype(op);
			comSpec.setOperation(comSpecOp);
		}
		list.add(rpp);
		return rpp;
	}

	/**
	 * Each operation gets a server com spec with queue length 1; operations added to csi later get
	 * no com spec on a reused port.
	 */
	public PPortPrototype createPPortPrototype(EList<PortPrototype> list, ClientServerInterface csi, Abstract_Port p) {
		for (PortPrototype pp : list) {
			if (pp instanceof PPortPrototype) {
				PPortPrototype ppp = (PPortPrototype)pp;
				if (ppp.getProvidedInterface() == csi) {
					GMUtil.deletePersistanceInfo(ppp, "_isObsolete");
					return ppp;
				}
			}
		}
		PPortPrototype ppp = Autosar21Factory.eINSTANCE.createPPortPrototype();
		GMUtil.setPersistanceInfo(ppp, "_mdl", p.getSimulinkOrigin().getInstanciationWay());
		GMPort gmp = p.getSimulinkRepresetation().getSemanticPort();
		GMUtil.setPersistanceInfo(ppp, "_flag_mdl", gmp.getInstanciationWay());
		gmp.setFlagPPP(true);
		ppp.setUuid(GMUtil.generateUUID());
		ppp.setShortName(p.getSimulinkOrigin().computeProvidedInterfaceName());
		ppp.setProvidedInterface(csi);

		for (OperationPrototype op : csi.getOperations()) {
			ServerComSpec comSpec = Autosar21Factory.eINSTANCE.createServerComSpec();
			ppp.getProvidedComSpecs().add(comSpec);
			comSpec.setPPortPrototype(ppp);

			ServerComSpecOperation comSpecOp = Autosar21Factory.eINSTANCE.createServerComSpecOperation();
			comSpecOp.setPPortPrototype(ppp);
			comSpecOp.setOperationPrototype(op);
			comSpec.setOperation(comSpecOp);
			
			comSpec.setQueueLength(1);
		}
		list.add(ppp);
		return ppp;
	}

	/**
	 * Maps a source type name to an AUTOSAR datatype in elements and returns null for a null or
	 * unrecognised name. Each type created here comes with a constant "cst_<typeName>_init"
	 * holding a false or zero literal, which the IRV and port builders look up.
	 */
	Datatype getOrCreateAutosarType(List<PackageableElement> elements,	String typeSimulink) {
		if (typeSimulink == null)
			return null;
		String typeName = typeSimulink+"_type";
		// Both spellings share the single type "Boolean", so an existing one is reused under
		// either spelling.
		if (typeSimulink.equals("boolean") || typeSimulink.equals("Boolean")) {
			typeName = "Boolean";
			Datatype t0 = getExistingType(elements, typeName);
			if (t0 != null) {
				GMUtil.deletePersistanceInfo(t0, "_isObsolete");
				return t0;
			}
			BooleanType t = Autosar21Factory.eINSTANCE.createBooleanType();
			GMUtil.setPersistanceInfo(t, "_mdl", typeSimulink);
			t.setUuid(GMUtil.generateUUID());
			t.setShortName(typeName);
			elements.add(t);
			ConstantSpecification cst = Autosar21Factory.eINSTANCE.createConstantSpecification();
			BooleanLiteral lit = Autosar21Factory.eINSTANCE.createBooleanLiteral();
			lit.setShortName(initValueName(typeSimulink));
			lit.setType(t);
			lit.setValue(false);
			cst.setValue(lit);
			cst.setShortName(initValueConstantName(typeName));
			elements.add(cst);
			return t;
		}
		// Each integer name maps to a fixed AUTOSAR name and closed range; "uint16" becomes
		// "UInt16" with limits 0 and 65535.
		if (typeSimulink.equals("int32")|| typeSimulink.equals("uint32")
				|| typeSimulink.equals("int16")	|| typeSimulink.equals("uint16")
				|| typeSimulink.equals("int8")	|| typeSimulink.equals("uint8")) {
			String upperST = "";
			String lowerST = "";
			if (typeSimulink.equals("int32")) {
				typeName = "SInt32";
				upperST = "2147483647";
				lowerST = "-2147483648";
			}
			if (typeSimulink.equals("uint32")) {
				typeName = "UInt32";
				lowerST = "0";
				upperST = "4294967295";
			}
			if (typeSimulink.equals("int16")) {
				typeName = "SInt16";
				lowerST = "-32768";
				upperST = "32767";
			}
			if (typeSimulink.equals("uint16")) {
				typeName = "UInt16";
				lowerST = "0";
				upperST = "65535";
			}
			if (typeSimulink.equals("int8")) {
				typeName = "SInt8";
				lowerST = "-128";
				upperST = "127";
			}
			if (typeSimulink.equals("uint8")) {
				typeName = "UInt8";
				lowerST = "0";
				upperST = "255";
			}
			// Existing types are matched by short name only, before any new element is built.
			Datatype t0 = getExistingType(elements, typeName);
			if (t0 != null) {
				GMUtil.deletePersistanceInfo(t0, "_isObsolete");
				return t0;
			}
			IntegerType t = Autosar21Factory.eINSTANCE.createIntegerType();
			GMUtil.setPersistanceInfo(t, "_mdl", typeSimulink);
			ARLimit upper = Autosar21Factory.eINSTANCE.createARLimit();
			upper.setIntervalType(IntervalTypeEnum.CLOSED);
			upper.setValue(upperST);
			t.setUpperLimit(upper);
			ARLimit lower = Autosar21Factory.eINSTANCE.createARLimit();
			lower.setIntervalType(IntervalTypeEnum.CLOSED);
			lower.setValue(lowerST);
			t.setLowerLimit(lower);
			t.setUuid(GMUtil.generateUUID());
			t.setShortName(typeName);
			elements.add(t);
			ConstantSpecification cst = Autosar21Factory.eINSTANCE.createConstantSpecification();
			IntegerLiteral lit = Autosar21Factory.eINSTANCE.createIntegerLiteral();
			lit.setShortName(initValueName(typeSimulink));
			lit.setType(t);
			lit.setValue(BigInteger.ZERO);
			cst.setValue(lit);
			cst.setShortName(initValueConstantName(typeName));
			elements.add(cst);
			return t;
		}
		// Real names keep the suffix, so "double" gives "double_type"; limits are infinite and the
		// encoding is SINGLE only for "single".
		if (typeSimulink.equals("double")|| typeSimulink.equals("single")
				|| typeSimulink.equals("Inherit: Same as Simulink")) {
			typeName = typeSimulink+"_type";
			Datatype t0 = getExistingType(elements, typeName);
			if (t0 != null) {
				GMUtil.deletePersistanceInfo(t0, "_isObsolete");
				return t0;
			}
			RealType t = Autosar21Factory.eINSTANCE.createRealType();
			GMUtil.setPersistanceInfo(t, "_mdl", typeSimulink);
			ARLimit upper = Autosar21Factory.eINSTANCE.createARLimit();
			upper.setIntervalType(IntervalTypeEnum.INFINITE);
			t.setUpperLimit(upper);
			ARLimit lower = Autosar21Factory.eINSTANCE.createARLimit();
			lower.setIntervalType(IntervalTypeEnum.INFINITE);
			t.setLowerLimit(lower);
			t.setEncoding(typeSimulink.equals("single")?RealTypeEncodingEnum.SINGLE:RealTypeEncodingEnum.DOUBLE);
			t.setUuid(GMUtil.generateUUID());
			t.setShortName(typeName);
			elements.add(t);
			ConstantSpecification cst = Autosar21Factory.eINSTANCE.createConstantSpecification();
			RealLiteral lit = Autosar21Factory.eINSTANCE.createRealLiteral();
			lit.setShortName(initValueName(typeSimulink));
			lit.setType(t);
			lit.setValue(0.0);
			cst.setValue(lit);
			cst.setShortName(initValueConstantName(typeName));
			elements.add(cst);
			return t;
		}
		if (typeSimulink.equals("ufix(32)")|| typeSimulink.equals("sfix(32)") 
				|| typeSimulink.equals("ufix(16)")|| typeSimulink.equals("sfix(16)")
				|| typeSimulink.startsWith("fixdt")) {
			// Sanitises the name character by character: "sfix(16)" gives "sfix_16_" and
			// "fixdt(1,16,2^-4,0)" gives "fixdt_1_16_2En4_0_".
			typeName = typeSimulink;
			typeName = typeName.replace('(', '_');
			typeName = typeName.replace(')', '_');
			typeName = typeName.replace(',', '_');
			typeName = typeName.replace('.', 'p');
			typeName = typeName.replace('-', 'n');
			typeName = typeName.replace('^', 'E');
			Datatype t0 = getExistingType(elements, typeName);
			if (t0 != null) {
				GMUtil.deletePersistanceInfo(t0, "_isObsolete");
				return t0;
			}
			String upperST = "";
			String lowerST = "";
			if (typeSimulink.equals("sfix(32)")) {
				upperST = "2147483647";
				lowerST = "-2147483648";
			}
			if (typeSimulink.equals("ufix(32)")) {
				lowerST = "0";
				upperST = "4294967295";
			}
			if (typeSimulink.equals("sfix(16)")) {
				lowerST = "-32768";
				upperST = "32767";
			}
			if (typeSimulink.equals("ufix(16)")) {
				lowerST = "0";
				upperST = "65535";
			}
			
			// Parses the text between the first "(" and the first ")"; when either is missing, or
			// "(" is the first character, both limits keep their initial values.
			if (typeSimulink.startsWith("fixdt")) {
				// fixdt(sign,wordLength[,fractionLength]) or fixdt(sign,wordLength,slope,bias)
				int i = typeSimulink.indexOf("(");
				int j = typeSimulink.indexOf(")");
				if (i > 0 && j > 0) {
					String fixDesc = typeSimulink.substring(i+1, j);
					String[] desc = fixDesc.split(",");
				
					String sign = desc[0];
					int wordLength = Integer.parseInt(desc[1]);
					// A third item is read as a fraction length and subtracted from the word
					// length, so "fixdt(0,8,3)" works with 5 bits.
					int fractionLength = (desc.length==3)?Integer.parseInt(desc[2]):0;
					if (fractionLength != 0)
						wordLength = wordLength - fractionLength;
					
					float slope;
					float bias;
					// With four items, "base^exp" gives slope pow(base, exp) and the fourth item
					// is the bias; otherwise slope is 1 and bias 0.
					if(desc.length==4){
						int k = desc[2].indexOf("^");
						if (k>0)
							slope = (float) Math.pow(Float.parseFloat(desc[2].substring(0, k)),Float.parseFloat(desc[2].substring(k+1,desc[2].length()))); 
						else
							slope = Float.parseFloat(desc[2]);
						bias = Float.parseFloat(desc[3]);
					}else{
						slope = 1;
						bias = 0;
					}
					
					// Signed: with w = 2^(bits-1) the limits are (int)(-w*slope - bias) and
					// (int)((w-1)*slope - bias); "fixdt(1,16,2^-4,0)" gives -2048 and 2047, and
					// "fixdt(1,16)" gives -32768 and 32767.
					if(sign.equals("1")){
						int w = (int)Math.pow(2, (wordLength -1));
						int w2 = (int)(- w * slope - bias);
						int w3 = (int)((w -1) * slope - bias);
						lowerST = w2+"";
						upperST = w3+"";
					}else{
						// Unsigned: with w = 2^bits the limits are (int)(-bias) and
						// (int)((w-1)*slope - bias); "fixdt(0,8,3)" gives 0 and 31.
						int w = (int)Math.pow(2, wordLength);
						int w2 = (int)-bias;
						int w3 = (int)((w-1) * slope - bias);
						lowerST = w2+"";
						upperST = w3+"";
					}
				}
			}
			IntegerType t = Autosar21Factory.eINSTANCE.createIntegerType();
			GMUtil.setPersistanceInfo(t, "_mdl", typeSimulink);
			ARLimit upper = Autosar21Factory.eINSTANCE.createARLimit();
			upper.setValue(upperST);
			t.setUpperLimit(upper);
			ARLimit lower = Autosar21Factory.eINSTANCE.createARLimit();
			lower.setValue(lowerST);
			t.setLowerLimit(lower);
			t.setUuid(GMUtil.generateUUID());
			t.setShortName(typeName);
			elements.add(t);
			ConstantSpecification cst = Autosar21Factory.eINSTANCE.createConstantSpecification();
			IntegerLiteral lit = Autosar21Factory.eINSTANCE.createIntegerLiteral();
			// Unlike the other branches, the literal is named from the sanitised type name rather
			// than the source name.
			lit.setShortName(initValueName(typeName));
			lit.setType(t);
			lit.setValue(BigInteger.ZERO);
			cst.setValue(lit);
			cst.setShortName(initValueConstantName(typeName));
			elements.add(cst);
			return t;
		}
		return null;
	}

	/**
	 * Returns the first element with that short name, cast to Datatype whatever its class.
	 */
	private Datatype getExistingType(List<PackageableElement> elements,	String typeName) {
		for (PackageableElement elt : elements) {
			if (elt.getShortName().equals(typeName))
				return (Datatype)elt;
		}
		return null;
	}

	/**
	 * The connector is returned without being added to connectors, so its name is unique only
	 * against the connectors already in that list.
	 */
	public AssemblyConnectorPrototype createConnector(String cxName, EList<ConnectorPrototype> connectors) {
		AssemblyConnectorPrototype cx = Autosar21Factory.eINSTANCE.createAssemblyConnectorPrototype();
		cx.setShortName(GMUtil.computeUniqShortName(cxName, connectors));
		cx.setUuid(GMUtil.generateUUID());
		return cx;
	}
	
	/**
	 * For type "UInt8" this gives "cst_UInt8_init", the name the builders search for.
	 */
	private String initValueConstantName(String typeSimulink) {
		return "cst_"+typeSimulink+"_init";
	}

	/**
	 * For "uint8" this gives the literal name "uint8_init".
	 */
	private String initValueName(String typeSimulink) {
		return typeSimulink+"_init";
	}

	/**
	 * Keeps the segments that report themselves as internal and whose scope is the given model.
	 */
	public ArrayList<GMFlux> getInternalSegments(GMModel model) {
		ArrayList<GMFlux> res = new ArrayList<GMFlux>();
		for (GMFlux fx : allSegments) {
			if (fx.isInternal() && fx.getScope() == model)
				res.add(fx);
		}
		return res;		
	}

	/**
	 * Filters allFlux by scope model; the lookups below filter the same list by semantic source
	 * model, semantic destination model, or destination port.
	 */
	public ArrayList<GMFlux> getLowLevelFlux(GMModel model) {
		ArrayList<GMFlux> res = new ArrayList<GMFlux>();
		for (GMFlux fx : allFlux) {
			if (fx.getScope() == model)
				res.add(fx);
		}
		return res;
	}
	
	public ArrayList<GMFlux> getLowLevelFluxStartingIn(GMModel model) {
		ArrayList<GMFlux> res = new ArrayList<GMFlux>();
		for (GMFlux fx : allFlux) {
			if (fx.getSemanticSrcModel() == model)
				res.add(fx);
		}
		return res;
	}

	public ArrayList<GMFlux> getLowLevelFluxEndingIn(GMModel model) {
		ArrayList<GMFlux> res = new ArrayList<GMFlux>();
		for (GMFlux fx : allFlux) {
			if (fx.getSemanticDstModel() == model)
				res.add(fx);
		}
		return res;
	}

	/**
	 * addFlux keeps one flux per identical pair, so at most one flux can match here.
	 */
	public GMFlux getLowLevelFlux(GMInstancePort src, GMInstancePort dst) {
		for (GMFlux fx : allFlux) {
			if (fx.getDst() == dst && fx.getSrc() == src)
				return fx;
		}
		return null;
	}

	public ArrayList<GMFlux> getLowLevelFluxEndingWith(GMInstancePort dst) {
		ArrayList<GMFlux> res = new ArrayList<GMFlux>();
		for (GMFlux fx : allFlux) {
			if (fx.getDst() == dst)
				res.add(fx);
		}
		return res;
	}

	/**
	 * Searches the segments, not allFlux, for the first one ending at dst whose semantic source
	 * model is the GM model of the top function's origin.
	 */
	public GMFlux getHighLevelFluxEndingWith(GMInstancePort dst, Abstract_Function topFunction) {
		GMModel topModel = topFunction.getSimulinkOrigin().getGmmodel();
		for (GMFlux fx : allSegments) {
			if (fx.getDst() == dst && fx.getSemanticSrcModel() == topModel)
				return fx;
		}
		return null;
	}

	/**
	 * Mirror of the lookup above: the first segment starting at src whose semantic destination
	 * model is the top function's model.
	 */
	public GMFlux getHighLevelFluxStartingWith(GMInstancePort src, Abstract_Function topFunction) {
		GMModel topModel = topFunction.getSimulinkOrigin().getGmmodel();
		for (GMFlux fx : allSegments) {
			if (fx.getSrc() == src && fx.getSemanticDstModel() == topModel)
				return fx;
		}
		return null;
	}

		
	/**
	 * A null function is not recorded, so getBakwardRef returns null for that instance unless
	 * something was recorded earlier.
	 */
	public void bakwardRefSLayer2TLayer(GMInstance inst, Abstract_Function abstract_Function) {
		if (abstract_Function!=null)
			bakwardRefSLayer2TLayer.put(inst, abstract_Function);
	}


	/**
	 * A null instance maps to fctRoot; any other unregistered instance gives null.
	 */
	public Abstract_Function getBakwardRef(GMInstance inst) {
		if (inst == null)
			return fctRoot;
		return bakwardRefSLayer2TLayer.get(inst);
	}
	
	/**
	 * Resolves the atomic origin first, so the lookup uses the same key that
	 * getOrCreateSenderReceiverInterface and getOrCreateClientServerInterface cache under.
	 */
	public PortInterface getBackwardSRIPortRef(Abstract_Port pp) {
		Abstract_Port fp2 = getAtomicOrigin(pp);
		GMPort pp2 = fp2.getSimulinkOrigin();
		return mapInterface.get(pp2);
	}

	public Abstract_Port getBackwardDataELtRef(DataElementPrototype d) {
		return bakwardRefDataELt.get(d);
	}

	/**
	 * elt is the mapping's document element, the root "Composition" that saveMapping writes: it
	 * replaces fctRoot.
	 */
	public boolean initializeFromPreviousMapping(SimpleXMLElement elt) {
		boolean result = true;
		// Each child of elt creates a fresh fctRoot named by its "name" attribute, so the last
		// child's function remains; once one readFrom fails, the short-circuit skips readFrom for
		// later children while they still replace fctRoot.
		for (SimpleXMLElement el : elt) {
			fctRoot = new FunctionComposite(el.attr("name"), this, null, null);
			result = result && fctRoot.readFrom(el);
		}
		return result;
	}
}
