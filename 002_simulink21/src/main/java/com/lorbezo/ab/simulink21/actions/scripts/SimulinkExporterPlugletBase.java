/*
 * Exports the composition selected in the editor as a Simulink model text file and then starts
 * MATLAB to open it. run resets the shared state, and saveAs writes the Model header. The
 * recursive saveSystem methods then write one nested System per composition, atomic component and
 * runnable, with Inport/Outport blocks, bus selector or creator blocks and Line blocks. Lines find
 * their port numbers through listIndexPorts, which the port-writing steps fill. For that reason
 * every system writes its subsystems and ports before it builds any line that refers to them. The
 * fields mapIRV, linkedPorts and inputLines also carry data from one step to a later one.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import autosar21.genericstructure.commonpatterns.specialdata.Sd;
import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.genericstructure.infrastructure.autosar.ARPackage;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.ComponentType;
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
import autosar21.swcomponent.datatype.datatypes.BooleanType;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.datatype.datatypes.RealType;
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
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.PortInterface;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.simulink21.internal.Activator;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.autosar.diagram.emf.diagram.SDiagram;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.FeatureMap;

/**
 * The framework calls initialize and isActivable to set up the menu entry and run when it is
 * chosen. The instance fields stay alive between runs, which is why run clears them first.
 */
public class SimulinkExporterPlugletBase implements IActionScript {
	
	/**
	 * One end of a line: either a model element or a block given only by name, plus a 1-based
	 * Simulink port number. scope is used only by the listIndexPorts lookups.
	 */
	public class InstPort {
		private Identifiable obj;
		Identifiable scope;
		String name;
		Integer index;
		
		public InstPort(Identifiable target, Integer idx) {
			name = null;
			obj = target;
			scope = null;
			index = idx;
		}
		public InstPort(String boxName, Integer idx) {
			name = boxName;
			obj = null;
			scope = null;
			index = idx;
		}
		public InstPort(Identifiable target, Identifiable owner, Integer idx) {
			name = null;
			obj = target;
			scope = owner;
			index = idx;
		}
		/**
		 * A block named by string keeps that name; otherwise the element's short name is used,
		 * which matches the SubSystem or port block written for it.
		 */
		public String getName() {
			if (name != null)
				return name;
			return obj.getShortName();
		}
		/**
		 * Element ends compare by reference, and name ends by string equality; both also compare
		 * index. scope is ignored here. When obj is null, name must be non-null.
		 */
		public boolean sameAs(InstPort ip) {
			if (obj != null)
				if (obj == ip.obj && index == ip.index) return true;
				else return false;
			else
				if (name.equals(ip.name) && index == ip.index) return true;
				else return false;
		}
	}
	
	/**
	 * One Inport or Outport block to write. index is both its Port number and the row of its
	 * default position, and a null type leaves out the DataType line.
	 */
	public class SEPort {
		String name;
		Identifiable obj;
		boolean isInput;
		int index;
		Identifiable scope;
		String type;
		public SEPort(String name, Identifiable obj, Identifiable scope, String type, boolean isInput, int index) {
			this.name = name;
			this.obj = obj;
			this.isInput = isInput;
			this.index = index;
			this.scope = scope;
			this.type = type;
		}

	}
	
	/**
	 * One signal with a single source and at least one destination; writeLine writes several
	 * destinations as Branch entries.
	 */
	public class Line {
		InstPort src;
		List<InstPort> dst;
		String name;
		public Line(String lineName, InstPort source, InstPort destination) {
			this.name = lineName;
			src = source;
			dst = new ArrayList<InstPort>();
			dst.add(destination);
		}
		/**
		 * A destination already on the line is skipped, so the same connection found twice adds no
		 * second branch.
		 */
		public void addBranch(InstPort branch) {
			for (InstPort ip : dst)
				if (ip.sameAs(branch))
					return;
			dst.add(branch);
		}
		public boolean isStartingAt(InstPort ip) {
			return src.sameAs(ip);
		}
	}
	
	/**
	 * A bus block for a sender-receiver interface. isSplit picks a BusSelector over a BusCreator,
	 * isInput picks the drawing column, and indexBus picks the row.
	 */
	public class MuxDemux {
		SenderReceiverInterface sri;
		boolean isSplit;
		boolean isInput;
		int indexBus;
		public MuxDemux(SenderReceiverInterface sri, boolean isSplit, boolean isInput, int index) {
			this.sri = sri;
			this.isSplit = isSplit;
			this.isInput = isInput;
			indexBus = index;
		}
		public String getName() {
			return isSplit ? busSelectorName(sri) : busCreatorName(sri);
		}
	}
	
	/**
	 * Every port numbered so far, with its scope and index. Entries are only appended during a
	 * run, so getIndex returns the first match and getOutputIndexValue the last.
	 */
	private ArrayList<InstPort> listIndexPorts = new ArrayList<InstPort>();
	/**
	 * For each runnable, the port number given to each inter-runnable variable it reads or writes.
	 * saveSubSystem(RunnableEntity) fills it and createLine(InterRunnableVariable) reads it.
	 */
	private HashMap<RunnableEntity,HashMap<InterRunnableVariable,Integer>> mapIRV = new HashMap<RunnableEntity, HashMap<InterRunnableVariable,Integer>>();
	/**
	 * Ports already connected in the system being written. explodeTopLevel skips them, and
	 * connectAtomRunnable/connectRunnableAtom use them to draw the port-to-bus line only once.
	 */
	private List<PortPrototype> linkedPorts = new ArrayList<PortPrototype>();
	/**
	 * Lines from an atomic component's R ports into its runnables. connectBuses builds them up,
	 * and saveSystem(AtomicSoftwareComponentType) writes and clears them.
	 */
	private ArrayList<Line> inputLines = new ArrayList<Line>();

	
	/**
	 * The token result only changes the menu label through setLabel; run does not call this.
	 */
	protected boolean licenseOk() {
		return AutosarBuilderLicenseManagement.getDefault().getToken("SIMULINK").checkout;
	}

	public String getLabel() {
		return "Export to mdl file..." ;
	}

	/**
	 * The cast relies on isActivable having enabled the action only for a CompositionType. State
	 * is cleared before any writing; when no file name comes back, nothing is written and false is
	 * returned.
	 */
	@Override
	public boolean run(ActionScriptContext sc) {
		CompositionType compo = (CompositionType)(sc.getSelection());
		initialize();
		String filename = SimulinkImporterPlugletHook.queryMDLFileToImport(compo.getShortName(), false);
		if (filename != null) {
			saveAs(compo, filename);
			return true;
		}
		return false;
	}

	private void initialize() {
		listIndexPorts.clear();
		mapIRV.clear();
		linkedPorts.clear();
		inputLines.clear();
	}

	/**
	 * The order is fixed. The header opens the Model brace, the top system is written at indent 2,
	 * and closeBlock at indent 0 closes the Model brace. If the file cannot be opened, no model is
	 * written and MATLAB is not started.
	 */
	private void saveAs(CompositionType selection, String filename) {
		selection.getARPackage();
		PrintWriter ws = printEntete(selection, filename);
		if (ws == null)
			return;
		saveSystem(selection.getShortName(), selection, ws, 2,true);
		closeBlock(ws, 0);
		ws.close();
		
		// Open the generated model in MATLAB; quotes are doubled for MATLAB string literals
		File file = new File(filename);
		StringBuilder bufMatlab = new StringBuilder();
		// addpath with -begin puts the model's folder first on the MATLAB path, and the try around
		// open keeps a failed open from stopping the startup command.
		bufMatlab.append("addpath('").append(String.valueOf(file.getParent()).replace("'", "''")).append("','-begin');");
		bufMatlab.append(" try, ");
		bufMatlab.append(" open('").append(filename.replace("'", "''")).append("');");
		bufMatlab.append("; end;");
		String matlab_cmd = bufMatlab.toString();
		try {
			// The process is not waited for; its streams are closed at once because none of its
			// output is read.
			Process ml
			   = Runtime.getRuntime().exec(new String[] {"matlab.exe","","","/r",matlab_cmd});
			ml.getOutputStream().close();
			ml.getInputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Creating the FileWriter replaces any existing file. The writer comes back with the Model
	 * brace still open, or null after an IOException, which saveAs checks.
	 */
	private PrintWriter printEntete(CompositionType selection, String filename) {
		try {
			PrintWriter ws = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			ws.println("Model {");
			nspaces(ws,2);ws.printf("Name \"%1$s\"\n",selection.getShortName());
			nspaces(ws,2);ws.println("Version 6.3");
			nspaces(ws,2);ws.println("MdlSubVersion 0");
			return ws;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Subsystems are written first because their recursion registers each child type's port
	 * numbers in listIndexPorts, which the connector lines look up. The recursion also clears
	 * linkedPorts, so this level only fills it afterwards, while building its connectors. The
	 * counter i starts at 1 and sets each subsystem's row.
	 */
	private void saveSystem(String systemName, CompositionType compo, PrintWriter ws,int nbtabs, boolean top) {
		linkedPorts.clear();
		writeSystem(systemName, ws, nbtabs);

		int i = 1;
		for (ComponentPrototype proto : compo.getComponents()) {
			saveSubSystem(proto, compo, ws, nbtabs + 2, i++);
		}
		
		ArrayList<SEPort> ports = new ArrayList<SEPort>();
		ArrayList<Line> lines = new ArrayList<Line>();
		ArrayList<MuxDemux> buses = new ArrayList<MuxDemux>();

		createPorts(compo, compo.getPorts(), ports);
		savePorts(ports, ws, nbtabs + 2);

		// createLine is on the left of && so it runs for every connector, even after the flag
		// turns false. The flag stays true only when every connector is an assembly connector, for
		// example two assembly connectors, or no connectors at all.
		boolean noAssembly = true;
		for (ConnectorPrototype cx : compo.getConnectors())
			noAssembly = createLine(cx, lines, buses) && noAssembly;
		if (top && noAssembly) {
			explodeTopLevel(compo, lines, buses, ws);
		}
		
		for (MuxDemux muxDemux : buses) {
			writeBus(muxDemux, ws, i);
		}
		
		for (Line line : lines) {
			writeLine(line, ws, nbtabs + 2);
		}
		closeBlock(ws, nbtabs);
		return;
	}
		/**
		 * The InternalBehavior is found by scanning the component's package for one whose
		 * component is this atom; the last match wins. Without one, an empty System is written and
		 * closed.
		 */
		private void saveSystem(String systemName, AtomicSoftwareComponentType atom, PrintWriter ws,int nbtabs) {
		linkedPorts.clear();
		writeSystem(systemName, ws, nbtabs);
		
		ARPackage pack = atom.getARPackage();
		InternalBehavior beha = null;
		for (PackageableElement elt : pack.getElements())
			if (elt instanceof InternalBehavior) {
				InternalBehavior b = (InternalBehavior)elt;
				if ( b.getComponent() == atom) beha = b;
			}
		if (beha == null) { closeBlock(ws, nbtabs); return; }


		// Runnable subsystems come first so that their input/output numbers and mapIRV entries
		// exist before connectBuses and the inter-runnable variable lines look them up.
		int i = 1;
		for (RunnableEntity run : beha.getRunnables()) {
			saveSubSystem(run, atom, ws, nbtabs + 2, i++);
		}
		
		ArrayList<SEPort> ports = new ArrayList<SEPort>();
		createPorts(atom, atom.getPorts(), ports);
		savePorts(ports, ws, nbtabs + 2);

		// R and P ports are numbered separately from 1 to set bus rows. Unlike createPorts, a port
		// without a sender-receiver interface also takes a number here, and its writeBus call
		// writes nothing.
		int indexRPort = 1;
		int indexPPort = 1;
		for (PortPrototype pp : atom.getPorts()) {
			if (pp instanceof RPortPrototype)
				i = indexRPort++;
			else
				i = indexPPort++;
			createBuses(pp, ws, nbtabs + 2, i);
		}

		for (RunnableEntity run : beha.getRunnables()) {
			connectBuses(run, ws, nbtabs + 2);
		}
		
		// The lines connectBuses collected are copied and the field cleared, so the next atomic
		// component does not write them again; variable lines added next can merge into them as
		// branches.
		ArrayList<Line> lines = new ArrayList<Line>(inputLines);
		inputLines.clear();
		for (InterRunnableVariable irv : beha.getInterRunnableVariables())
			createLine(irv, lines);

		for (Line line : lines) {
			writeLine(line, ws, nbtabs + 2);
		}
		closeBlock(ws, nbtabs);
		
		return;
	}

	/**
	 * P ports and R ports count separately from 1, and ports without a sender-receiver interface
	 * are skipped and take no number. For example, ports R a, P b, R c become Inport a 1, Outport
	 * b 1 and Inport c 2.
	 */
	private void createPorts(Identifiable scope, EList<PortPrototype> ppports, List<SEPort> ports) {
		int nbO = 1;
		int nbI = 1;
		for (PortPrototype pp : ppports) {
			SenderReceiverInterface sri = getSRI(pp);
			if (sri == null) continue;
			if (pp instanceof PPortPrototype) {
				createPort(pp, scope, nbO, ports);
				nbO++;
			} else {
				createPort(pp, scope, nbI, ports);
				nbI++;
			}
		}
	}

	private void savePorts(List<SEPort> ports, PrintWriter ws, int nbtabs) {
		for (SEPort p : ports) {
			savePort(p, ws, nbtabs + 2);
		}
	}

	/**
	 * Leaves the System brace open; the caller must closeBlock at the same indent after writing
	 * the contents.
	 */
	private void writeSystem(String name, PrintWriter ws, int nbtabs) {
		nspaces(ws, nbtabs);
		ws.printf("System {\n");
		nspaces(ws, nbtabs + 2);
		ws.printf("Name \"%1$s\"\n",name);
		nspaces(ws, nbtabs + 2);
		ws.printf("Location [100, 100, 1000, 1000]\n",name);
	}

	/**
	 * Leaves the Block brace open for extra fields; the caller closes it with closeBlock.
	 */
	private void openBlock(String name, String blockType, PrintWriter ws, int i) {
		nspaces(ws, i);
		ws.printf("Block {\n");
		nspaces(ws, i + 2);
		ws.printf("BlockType %1$s\n",blockType);
		nspaces(ws, i + 2);
		ws.printf("Name \"%1$s\"\n",name);
	}

	private void closeBlock(PrintWriter ws, int nbtabs) {
		nspaces(ws, nbtabs);
		ws.printf("}\n");
	}

	/**
	 * The Ports [inputs, outputs] header counts only sender-receiver ports of the prototype's
	 * type: R ports as inputs and P ports as outputs, matching createPorts. A type that is neither
	 * composition nor atomic gets a SubSystem with no inner System.
	 */
	private void saveSubSystem(ComponentPrototype proto, CompositionType compo, PrintWriter ws, int i, int indexProto) {
		ComponentType t = proto.getType();
		EList<PortPrototype> ports = t.getPorts(); 
		
		int nbI = 0;
		int nbO = 0;

		for (PortPrototype pp : ports) {
			SenderReceiverInterface sri = getSRI(pp);
			if (sri != null) {
				if (pp instanceof PPortPrototype) {
					nbO++;
				}else
					nbI++;
			}
		}
		
		writeSubSystem(proto.getShortName(), proto, compo, ws, i, nbI, nbO, indexProto);
		
		if (t instanceof CompositionType)
			saveSystem(proto.getShortName(), (CompositionType)t, ws, i + 2, false);
		else
		if (t instanceof AtomicSoftwareComponentType)
			saveSystem(proto.getShortName(), (AtomicSoftwareComponentType)t, ws, i + 2);

		closeBlock(ws, i);
	}

	
	/**
	 * The inputs are the distinct data elements read or received plus the variables read, and the
	 * outputs are built the same way. Data elements are numbered before variables. For example,
	 * reading elements x and y and variable v gives Inports x=1, y=2 and v=3.
	 */
	private void saveSubSystem(RunnableEntity run, AtomicSoftwareComponentType atom, PrintWriter ws, int i, int indexRunnable) {

		ArrayList<DataElementPrototype> inputDataElements = collectInputDataElement(run);
		ArrayList<DataElementPrototype> outputDataElements = collectOutputDataElement(run);
		
		int nbI = inputDataElements.size() + run.getReadVariables().size();
		int nbO = outputDataElements.size() + run.getWrittenVariables().size();

		writeSubSystem(run.getShortName(), run, atom, ws,  i, nbI, nbO, indexRunnable);
		writeSystem(run.getShortName(), ws, i + 2);
		
		nbI = 1;
		nbO = 1;
		ArrayList<Line> lines = new ArrayList<Line>();
		
		for (DataElementPrototype elt : inputDataElements) {
			String eltName = elt.getShortName();
			SEPort p = new SEPort(eltName, elt, atom, typage(elt.getType()),  true, nbI);
			writeInputPort(p,ws,i+4);
			// Registered with the runnable as scope so that connectBuses can find this port number
			// with getIndexValue(elt, run).
			listIndexPorts.add(new InstPort(elt, run, nbI));
			nbI++;
		}
		
		// A variable both read and written by this runnable keeps only its output number here,
		// since the later put replaces the earlier one.
		HashMap<InterRunnableVariable, Integer> dicoIRV = new HashMap<InterRunnableVariable,Integer>();
		mapIRV.put(run,dicoIRV);
		for (InterRunnableVariable irv : run.getReadVariables()) {
			String irvName = irv.getShortName();
			SEPort p = new SEPort(irvName, irv, atom, typage(irv.getType()), true, nbI);
			writeInputPort(p,ws,i+4);
			listIndexPorts.add(new InstPort(irv, run, nbI));
			dicoIRV.put(irv, nbI);
			nbI++;
		}
		
		for (DataElementPrototype elt : outputDataElements) {
			String eltName = elt.getShortName();
			SEPort p = new SEPort(eltName, elt, atom, typage(elt.getType()), false, nbO);
			writeOutputPort(p,ws,i+4);
			// An element both read and written gets two entries with the same scope. getIndexValue
			// returns the input number registered first, and getOutputIndexValue returns this
			// later output number.
			listIndexPorts.add(new InstPort(elt, run, nbO));
			nbO++;
		}
		
		for (InterRunnableVariable irv : run.getWrittenVariables()) {
			String irvName = irv.getShortName();
			SEPort p = new SEPort(irvName, irv, atom, typage(irv.getType()), false, nbO);
			writeOutputPort(p,ws,i+4);
			listIndexPorts.add(new InstPort(irv, run, nbO));
			dicoIRV.put(irv, nbO);
			nbO++;
		}
		
		for (Line line : lines) {
			writeLine(line, ws, i+4);
		}
		
		// Closes the runnable's inner System first and then its SubSystem block, opened in that
		// order above.
		closeBlock(ws, i+2);

		closeBlock(ws, i);
		
	}

	/**
	 * Read accesses come before receive points, and an element met twice keeps its first position,
	 * which sets its Inport number.
	 */
	private ArrayList<DataElementPrototype> collectInputDataElement(RunnableEntity run) {
		ArrayList<DataElementPrototype> res = new ArrayList<DataElementPrototype>();
		for (DataReadAccess dra: run.getDataReadAccess()) {
			DataElementPrototype elt = dra.getDataElement().getDataElementPrototype();
			if (!res.contains(elt))
				res.add(elt);
		}
		for (DataReceivePoint drp: run.getDataReceivePoints()) {
			DataElementPrototype elt = drp.getDataElement().getDataElementPrototype();
			if (!res.contains(elt))
				res.add(elt);
		}
		return res;
	}
	
	/**
	 * Same ordering and deduplication as for inputs: write accesses first, then send points.
	 */
	private ArrayList<DataElementPrototype> collectOutputDataElement(RunnableEntity run) {
		ArrayList<DataElementPrototype> res = new ArrayList<DataElementPrototype>();
		for (DataWriteAccess dwa: run.getDataWriteAccess()) {
			DataElementPrototype elt = dwa.getDataElement().getDataElementPrototype();
			if (!res.contains(elt))
				res.add(elt);
		}
		for (DataSendPoint dsp: run.getDataSendPoints()) {
			DataElementPrototype elt = dsp.getDataElement().getDataElementPrototype();
			if (!res.contains(elt))
				res.add(elt);
		}
		return res;
	}

	/**
	 * Leaves the block open. The default rows are 100 apart; for example, indexSubsystem 2 gives
	 * Position [200, 220, 400, 280].
	 */
	private void writeSubSystem(String name, Identifiable item, Identifiable scope, PrintWriter ws, int i, int nbInputs, int nbOutputs, int indexSubsystem) {
		openBlock(name, "SubSystem", ws, i);
		nspaces(ws, i + 2);
		ws.printf("Ports [%1$d,%2$d]\n",nbInputs,nbOutputs);
		writePosition(item, scope, ws, i, "", 200, 20+indexSubsystem*100, 400, 80+indexSubsystem*100);
	}

	/**
	 * An R port gets a selector that splits its bus in the input column; a P port gets a creator
	 * in the output column.
	 */
	private void createBuses(PortPrototype pp, PrintWriter ws,  int i, int indexBuse) {
		boolean isSplit = pp instanceof PPortPrototype ? false : true;
		MuxDemux b = new MuxDemux(getSRI(pp), isSplit, isSplit, indexBuse);
		writeBus(b, ws, i);
	}

	/**
	 * Only interfaces with more than one data element get a bus block; single-element ports are
	 * wired directly by the callers. Column 2 puts the block's centre at x 150, and column 5 at x
	 * 450.
	 */
	private void writeBus(MuxDemux b, PrintWriter ws, int i) {
		int x = b.isInput ? 2 : 5;
		SenderReceiverInterface sri = b.sri; 
		if (sri == null) return;
		EList<DataElementPrototype> elts = sri.getDataElements();
		if (elts.size() > 1) {
			if (b.isSplit) {
				openBlock(b.getName(), "BusSelector", ws, i);
				writeBusSelector(elts,ws,i+2, b.indexBus, x);
				closeBlock(ws,i);
			}
			else {
				openBlock(b.getName(), "BusCreator", ws, i);
				writeBusCreator(elts,ws,i+2, b.indexBus, x);
				closeBlock(ws,i);
			}
		}
	}

	/**
	 * Returns null for a port whose interface is not sender-receiver, or for a port that is
	 * neither P nor R; callers use null to skip the port.
	 */
	private SenderReceiverInterface getSRI(PortPrototype pp) {
		SenderReceiverInterface sri = null;
		if (pp instanceof PPortPrototype) {
			PPortPrototype ppp = (PPortPrototype)pp;
			PortInterface interf = ppp.getProvidedInterface();
			if (interf instanceof SenderReceiverInterface)
				sri = (SenderReceiverInterface)interf;
		} else if (pp instanceof RPortPrototype) {
			RPortPrototype rpp = (RPortPrototype)pp;
			PortInterface interf = rpp.getRequiredInterface();
			if (interf instanceof SenderReceiverInterface)
				sri = (SenderReceiverInterface)interf;
		}
		return sri;
	}

	/**
	 * Output k carries the k-th data element in interface order, which is the indexOf+1 that
	 * connectAtomRunnable uses. For example, indexBuse 1 in column 2 gives Position [145, 120,
	 * 155, 180].
	 */
	private void writeBusSelector(EList<DataElementPrototype> elts, PrintWriter ws, int i, int indexBuse, int indexColumn) {
		int x = 100 * indexColumn - 50;
		nspaces(ws,i);
		ws.printf("Ports [%1$d, %2$d]\n",1,elts.size());
		nspaces(ws,i); ws.printf("Position [%1$d, %2$d, %3$d, %4$d]\n",x-5,20+indexBuse*100,x+5,80+indexBuse*100);
		nspaces(ws,i); ws.printf("OutputSignals \"");
		boolean first = true;
		for (DataElementPrototype elt : elts) {
			if (first) first = false;
			else
				ws.print(",");
			ws.print(elt.getShortName());
		}
		ws.println("\"");
		int k = 1;
		for (DataElementPrototype elt : elts) {
			nspaces(ws,i); ws.println("Port {");
				nspaces(ws,i+2); ws.printf("PortNumber\t\t%1$d\n",k);
				nspaces(ws,i+2); ws.printf("Name \"<%1$s>\"\n",elt.getShortName());
				nspaces(ws,i+2); ws.println("DataLoggingNameMode \"SignalName\"");
			nspaces(ws,i); ws.println('}');
			k++;
		}
	}

	/**
	 * One input per data element in interface order and a single bus output; connectRunnableAtom
	 * feeds element k into input k+1.
	 */
	private void writeBusCreator(EList<DataElementPrototype> elts, PrintWriter ws, int i, int indexBuse, int indexColumn) {
		int x = 100 * indexColumn - 50;
		nspaces(ws,i); ws.printf("Ports [%1$d, %2$d]\n",elts.size(),1);
		nspaces(ws,i); ws.printf("Position [%1$d, %2$d, %3$d, %4$d]\n",x-5,20+indexBuse*100,x+5,80+indexBuse*100);
		nspaces(ws,i); ws.printf("Inputs \"%1$d\"\n",elts.size());
	}

	
	
	
	
	private String createPort(PortPrototype pp, Identifiable scope, int index, List<SEPort> ports) {
		String portName = pp.getShortName();
		return basicCreatePort(pp, scope, index, ports, portName);
	}

	/**
	 * An R port whose name already belongs to an Inport in the list adds no block. Any other port
	 * gets a unique name from getFreePortName. Either way, the port and its index are registered
	 * so lines can find them, and the name actually used is returned.
	 */
	private String basicCreatePort(PortPrototype pp, Identifiable scope, int index, List<SEPort> ports, String portName) {
		if (pp instanceof RPortPrototype) {
			boolean found = false;
			for (SEPort p : ports) {
				if (p.name.equals(portName) && p.isInput) {
					found = true;
					break;
				}
			}
			if (!found) {
				portName = getFreePortName(portName,ports);
				SEPort p1 = new SEPort(portName, pp, scope, null, true, index);
				ports.add(p1);
			}
		}
		else {
			portName = getFreePortName(portName,ports);
			SEPort p = new SEPort(portName, pp, scope, null, false, index);
			ports.add(p);
		}
			
		listIndexPorts.add(new InstPort(pp,scope,index));
		return portName;
	}

	/**
	 * Appends underscores until no Inport or Outport in the list has the name. For example, with a
	 * and a_ taken, the result is a__.
	 */
	private String getFreePortName(String portName, List<SEPort> ports) {
		boolean free = true;
		for (SEPort p : ports) {
			if (p.name.equals(portName)) {
				free = false;
				break;
			}
		}
		if  (free) return portName;
		return getFreePortName(portName+"_",ports);
	}

	private void savePort(SEPort p, PrintWriter ws, int i) {
		if (p.isInput)
			writeInputPort(p, ws, i);
		else
			writeOutputPort(p, ws, i);
		
	}

	/**
	 * The default box is in column x 35–65 and row 43+100·index, so index 2 gives [35, 243, 65,
	 * 257]. The Port value is the same index, so input numbers must run 1..n within one system.
	 */
	private void writeInputPort(SEPort p, PrintWriter ws, int i) {
		openBlock(p.name, "Inport", ws, i);
		writePosition(p.obj, p.scope, ws, i, "SPort", 35, 43+p.index*100, 65, 57+p.index*100);
		if (p.type != null) {
			nspaces(ws, i + 2);
			ws.printf("DataType \"%1$s\"\n", p.type);
		}
		nspaces(ws, i + 2);
		ws.printf("Port \"%1$d\"\n", p.index);
		closeBlock(ws, i);
	}

	/**
	 * Same layout as writeInputPort but in column x 535–565.
	 */
	private void writeOutputPort(SEPort p, PrintWriter ws, int i) {
		openBlock(p.name, "Outport", ws, i);
		writePosition(p.obj, p.scope, ws, i, "SPort", 535, 43+p.index*100, 565, 57+p.index*100);
		if (p.type != null) {
			nspaces(ws, i + 2);
			ws.printf("DataType \"%1$s\"\n", p.type);
		}
		nspaces(ws, i + 2);
		ws.printf("Port \"%1$d\"\n", p.index);
		closeBlock(ws, i);
	}

	/**
	 * The box sits at x 140–160 and row 40+100·index.
	 */
	private void writeTerminator(String name, int index, PrintWriter ws, int i) {
		openBlock(name, "Terminator",ws,i);
			nspaces(ws,i+2); ws.printf("Position [%1$d, %2$d, %3$d, %4$d]\n", 140, 40+index*100, 160, 60+index*100);
		closeBlock(ws, i);
	}

	/**
	 * The box sits at x 440–460 and row 40+100·index.
	 */
	private void writeGround(String name, int index, PrintWriter ws, int i) {
		openBlock(name, "Ground",ws,i);
			nspaces(ws,i+2); ws.printf("Position [%1$d, %2$d, %3$d, %4$d]\n", 440, 40+index*100, 460, 60+index*100);
		closeBlock(ws, i);
	}

	/**
	 * Integer, real and boolean types map to int32, double and boolean; any other type is written
	 * under its own short name. An untyped element gets no DataType (null), as a port does.
	 */
	private String typage(Datatype type) {
		if (type == null) return null;
		if (type instanceof IntegerType) return "int32"; 
		if (type instanceof RealType) return "double"; 
		if (type instanceof BooleanType) return "boolean"; 
		return type.getShortName();
	}

	
	/**
	 * Lines refer to bus blocks by this name, so the name depends only on the interface's short
	 * name.
	 */
	private String busSelectorName(SenderReceiverInterface sri) {
		return new StringBuilder("Bus_selector_").append(sri.getShortName()).toString();
	}

	private String busCreatorName(SenderReceiverInterface sri) {
		return new StringBuilder("Bus_creator_").append(sri.getShortName()).toString();
	}

	/**
	 * Read and receive accesses add lines from R ports (through a selector when the interface has
	 * several elements) to the runnable's input number in inputLines. Write and send accesses
	 * build lines to P ports, which are written at once. The casts assume every accessed port has
	 * a sender-receiver interface.
	 */
	private void connectBuses(RunnableEntity run, PrintWriter ws, int i) {
		for (DataReadAccess dra : run.getDataReadAccess()) {
			DataReadAccessDataElement draElt = dra.getDataElement();
			DataElementPrototype elt = draElt.getDataElementPrototype();
			RPortPrototype rpp = draElt.getRPortPrototype();
			PortInterface portInterface = rpp.getRequiredInterface();
			SenderReceiverInterface sri = (SenderReceiverInterface) portInterface; 
			EList<DataElementPrototype> eltsFreres = sri.getDataElements();
			connectAtomRunnable(ws, i, rpp, run, getIndexValue(elt, run),
					sri, elt, eltsFreres);
		}
		for (DataReceivePoint drp : run.getDataReceivePoints()) {
			DataReceivePointDataElement draElt = drp.getDataElement();
			DataElementPrototype elt = draElt.getDataElementPrototype();
			RPortPrototype rpp = draElt.getRPortPrototype();
			PortInterface portInterface = rpp.getRequiredInterface();
			SenderReceiverInterface sri = (SenderReceiverInterface) portInterface; 
			EList<DataElementPrototype> eltsFreres = sri.getDataElements();
			connectAtomRunnable(ws, i, rpp, run, getIndexValue(elt, run),
					sri, elt, eltsFreres);
		}
		
		ArrayList<Line> lines = new ArrayList<Line>();
		
		for (DataWriteAccess dwa : run.getDataWriteAccess()) {
			DataWriteAccessDataElement dwaElt = dwa.getDataElement();
			DataElementPrototype elt = dwaElt.getDataElementPrototype();
			PPortPrototype ppp = dwaElt.getPPortPrototype();
			PortInterface portInterface = ppp.getProvidedInterface();
			SenderReceiverInterface sri = (SenderReceiverInterface) portInterface; 
			EList<DataElementPrototype> eltsFreres = sri.getDataElements();
			connectRunnableAtom(ws, i, run, getOutputIndexValue(elt, run), ppp,
					sri, elt, eltsFreres, lines);
		}
		
		for (DataSendPoint dsp : run.getDataSendPoints()) {
			DataSendPointDataElement draElt = dsp.getDataElement();
			DataElementPrototype elt = draElt.getDataElementPrototype();
			PPortPrototype ppp = draElt.getPPortPrototype();
			PortInterface portInterface = ppp.getProvidedInterface();
			SenderReceiverInterface sri = (SenderReceiverInterface) portInterface; 
			EList<DataElementPrototype> eltsFreres = sri.getDataElements();
			connectRunnableAtom(ws, i, run, getOutputIndexValue(elt, run), ppp,
					sri, elt, eltsFreres, lines);
		}
		
		for (Line line : lines) {
			writeLine(line, ws, i);
		}
		
	}

	/**
	 * With several elements, the R port feeds selector input 1 once per port, and selector output
	 * k+1 feeds the runnable, labelled with the element name. For elements [a, b, c], element b
	 * leaves output 2. A port feeding two runnables merges into one line with two branches.
	 */
	private void connectAtomRunnable(PrintWriter ws, int i, RPortPrototype rpp,
			RunnableEntity run, Integer dstIndex,
			SenderReceiverInterface sri, DataElementPrototype elt,
			EList<DataElementPrototype> eltsFreres) {
		if (eltsFreres.size() > 1) {
			if (!linkedPorts.contains(rpp)) {
				basicCreateLine(new InstPort(rpp,1), new InstPort(busSelectorName(sri),1), null, inputLines);
				linkedPorts.add(rpp);
			}
			int k = eltsFreres.indexOf(elt);
			basicCreateLine(new InstPort(busSelectorName(sri),k+1), new InstPort(run,dstIndex), elt.getShortName(), inputLines);
		}
		else {
			basicCreateLine(new InstPort(rpp,1), new InstPort(run,dstIndex), null, inputLines);
		}
	}

	/**
	 * This mirrors connectAtomRunnable for outputs; lines are collected into the caller's list
	 * so that basicCreateLine can merge lines sharing a source into branches.
	 */
	private void connectRunnableAtom(PrintWriter ws, int i,
			RunnableEntity run, Integer srcIndex, PPortPrototype ppp,
			SenderReceiverInterface sri, DataElementPrototype elt,
			EList<DataElementPrototype> eltsFreres, ArrayList<Line> lines) {
		// The creator-to-port line is drawn once per P port, and each written element enters the
		// creator at its 1-based position.
		if (eltsFreres.size() > 1) {
			if (!linkedPorts.contains(ppp)) {
				basicCreateLine(new InstPort(busCreatorName(sri),1), new InstPort(ppp,1), null,lines);
				linkedPorts.add(ppp);
			}
			int k = eltsFreres.indexOf(elt);
			basicCreateLine(new InstPort(run, srcIndex), new InstPort(busCreatorName(sri),k+1), null, lines);
		}
		else {
			basicCreateLine(new InstPort(run, srcIndex), new InstPort(ppp,1), null, lines);
		}
	}

	/**
	 * Returns true only for assembly connectors; connectors of other kinds draw nothing.
	 */
	private boolean createLine(ConnectorPrototype cx, ArrayList<Line> lines, ArrayList<MuxDemux> buses) {
		if (cx instanceof DelegationConnectorPrototype) {
			createLine((DelegationConnectorPrototype)cx,lines, buses);
			return false;
		} else
		if (cx instanceof AssemblyConnectorPrototype) {
			createLine((AssemblyConnectorPrototype)cx,lines);
			return true;
		}
		return false;
	}

	/**
	 * Both ports are marked linked so explodeTopLevel does not give them top-level ports. The
	 * numbers are looked up with the prototype's type as scope, which is how createPorts
	 * registered them during recursion; a missing entry gives 0.
	 */
	private void createLine(AssemblyConnectorPrototype cx, ArrayList<Line> lines) {
		AssemblyConnectorPrototypeProvider provider = cx.getProvider();
		AssemblyConnectorPrototypeRequester requester = cx.getRequester();
		ComponentPrototype src = provider.getComponentPrototype();
		PPortPrototype ppp = provider.getPPortPrototype();
		ComponentPrototype dst = requester.getComponentPrototype();
		RPortPrototype rpp = requester.getRPortPrototype();
		
		linkedPorts.add(rpp);
		linkedPorts.add(ppp);
		basicCreateLine(src,getIndexValue(ppp,src.getType()),dst,getIndexValue(rpp,dst.getType()), null, lines);
		
	}

	/**
	 * When both sides share the same interface, a direct line is drawn (also when both hold the
	 * same single data element). Otherwise one side must
	 * have a single data element whose name is in the other side's interface, and a bus selector
	 * or creator sits between them. If neither interface includes the other, no line is made.
	 */
	private void createLine(DelegationConnectorPrototype cx, ArrayList<Line> lines, ArrayList<MuxDemux> buses) {
		DelegationConnectorPrototypeInnerPort dcpip = cx.getInnerPort();
		PortPrototype outerPort = cx.getOuterPort();
		PortPrototype inner = dcpip.getPortPrototype();
		ComponentPrototype innerComponent = dcpip.getComponentPrototype();
		// Only sender-receiver ports on both sides are connected.
		if (getSRI(inner) == null || getSRI(outerPort) == null) return;
		InstPort innerIndex = getIndex(inner, innerComponent.getType());
		SenderReceiverInterface sri1, sri2;
		// An outer port is its own Inport or Outport block named after the port, so it always uses
		// port 1.
		InstPort outerIndex = new InstPort(outerPort.getShortName(),1);
		if (outerPort instanceof PPortPrototype) {
			sri1 = getSRI(outerPort);
			sri2 = getSRI(inner);
			// && binds before ||. Including each other both ways needs both interfaces to have one
			// element with the same name.
			if (sri1 == sri2 || include(sri1,sri2) && include(sri2,sri1)) {
				basicCreateLine(innerComponent,innerIndex.index, outerPort,1, null, lines);
			} else {
				int innerIdx = getIndexValue(inner, innerComponent.getType());
				MuxDemux b;
				// The inner port offers more elements than the outer port. A selector takes the
				// inner bus and sends the element named by the outer interface to the outer port.
				if (include(sri2,sri1)) {
					b = getOrCreateBus(sri2, true, false, buses);
					basicCreateLine(new InstPort(innerComponent,innerIdx), new InstPort(b.getName(),1), null, lines);
					basicCreateLine(new InstPort(b.getName(),dataEltIndex(sri2,sri1.getDataElements().get(0))), outerIndex, null, lines);
				} else if (include(sri1,sri2)) {
					b = getOrCreateBus(sri1, false, false, buses);
					DataElementPrototype elt = sri2.getDataElements().get(0);
					basicCreateLine(new InstPort(innerComponent,innerIdx), new InstPort(b.getName(),dataEltIndex(sri1,elt)), elt.getShortName(), lines);
					basicCreateLine(new InstPort(b.getName(),1), outerIndex, null, lines);
				}
			}
		} else {
			sri1 = getSRI(outerPort);
			sri2 = getSRI(inner);
			if (sri1 == sri2 || include(sri1,sri2) && include(sri2,sri1)) {
				basicCreateLine(outerPort,1,innerComponent,innerIndex.index, null,lines);
			} else {
				int innerIdx = getIndexValue(inner, innerComponent.getType());
				MuxDemux b;
				// The outer R port carries the wider interface, so a selector passes the inner
				// port's single element on to it.
				if (include(sri1,sri2)) {
					b = getOrCreateBus(sri1, true, true, buses);
					basicCreateLine(outerIndex, new InstPort(b.getName(),1), null, lines);
					basicCreateLine(new InstPort(b.getName(),dataEltIndex(sri1,sri2.getDataElements().get(0))), new InstPort(innerComponent,innerIdx), null, lines);
				} else if (include(sri2,sri1)) {
					b = getOrCreateBus(sri2, false, true, buses);
					DataElementPrototype elt = sri1.getDataElements().get(0);
					basicCreateLine(outerIndex, new InstPort(b.getName(),dataEltIndex(sri2,elt)), elt.getShortName(), lines);
					basicCreateLine(new InstPort(b.getName(),1), new InstPort(innerComponent,innerIdx), null, lines);
				}
			}
			
		}
	}

	/**
	 * Gives every child port not touched by an assembly connector its own top-level port, named
	 * after its data element. A multi-element port gets one port per element plus a bus. For
	 * example, a P port with [a, b] goes child→selector input 1, output 1→Outport a, and output
	 * 2→Outport b.
	 */
	private void explodeTopLevel(CompositionType root, ArrayList<Line> lines,
			ArrayList<MuxDemux> buses, PrintWriter ws) {
		MuxDemux bus;
		int nbI = 1;
		int nbO = 1;
		int nbBusCreator = 1;
		int nbBusSelector = 1;
		
		ArrayList<SEPort> ports = new ArrayList<SEPort>();
		
		for (ComponentPrototype proto : root.getComponents()) {
			for (PortPrototype pp : proto.getType().getPorts()) {
				if (linkedPorts.contains(pp))
					continue;
				SenderReceiverInterface sri = getSRI(pp);
				if (sri != null) {
					EList<DataElementPrototype> elts = sri.getDataElements(); 
					int nbElts = elts.size();
					String eltName = elts.get(0).getShortName();
					if (pp instanceof PPortPrototype) {
						InstPort inner = getIndex(pp,proto.getType());
						if (nbElts == 1) {
							String portName = basicCreatePort(pp, root, nbO, ports, eltName);
							basicCreateLine(new InstPort(proto.getShortName(),inner.index), new InstPort(portName,1), null, lines);
							nbO++;
						} else {
							// Splitting the child's output bus needs a selector (isSplit true),
							// drawn in the output column.
							bus = new MuxDemux(sri, true, false, nbBusCreator++);
							buses.add(bus);
							basicCreateLine(new InstPort(proto.getShortName(),inner.index), new InstPort(bus.getName(),1), null, lines);
							int i = 1;
							for (DataElementPrototype elt : elts) {
								String portName = basicCreatePort(pp, root, nbO, ports, elt.getShortName());
								basicCreateLine(new InstPort(bus.getName(),i++), new InstPort(portName,1), null, lines);
								nbO++;
							}
						}
					} else {
						InstPort inner = getIndex(pp,proto.getType());
						if (nbElts == 1) {
							String portName = basicCreatePort(pp, root, nbI, ports, eltName);
							basicCreateLine(new InstPort(portName,1), new InstPort(proto.getShortName(),inner.index), null, lines);
							nbI++;
						} else {
							// Per-element Inports are joined by a creator, whose output feeds the
							// child's R port.
							bus = new MuxDemux(sri, false, true, nbBusSelector++);
							buses.add(bus);
							int i = 1;
							for (DataElementPrototype elt : elts) {
								String portName = basicCreatePort(pp, root, nbI, ports, elt.getShortName());
								basicCreateLine(new InstPort(portName,1), new InstPort(bus.getName(),i++), portName, lines);
								nbI++;
							}
							basicCreateLine(new InstPort(bus.getName(),1), new InstPort(proto.getShortName(),inner.index), null, lines);
						}
					}
				}
			}
		}
		
		savePorts(ports,ws,2);	
	}
	
	
	
	/**
	 * The writer is the last runnable that writes the variable; every reader gets a line from the
	 * writer's output number to its own input number, both taken from mapIRV. Without a writer no
	 * line is made, and lines from one writer merge as branches.
	 */
	private void createLine(InterRunnableVariable irv, ArrayList<Line> lines) {
		InternalBehavior beha = irv.getInternalBehavior();
		EList<RunnableEntity> runnables = beha.getRunnables();
		RunnableEntity writer = null;
		List<RunnableEntity> readers = new ArrayList<RunnableEntity>();
		for (RunnableEntity run : runnables) {
			if (run.getWrittenVariables().contains(irv))
				writer = run;
			if (run.getReadVariables().contains(irv))
				readers.add(run);
		}
		if (writer != null) {
			for (RunnableEntity run : readers) {
				basicCreateLine(writer,mapIRV.get(writer).get(irv), run, mapIRV.get(run).get(irv), null, lines);
			}
		}
	}
	
	private void basicCreateLine(Identifiable src, Integer srcIndex, Identifiable dst, Integer dstIndex, String lineName, ArrayList<Line> lines) {
		InstPort start = new InstPort(src,srcIndex);
		InstPort end = new InstPort(dst,dstIndex);
		basicCreateLine(start, end, lineName, lines);
	}

	/**
	 * If a line already starts at this end, the new end becomes one of its branches and the new
	 * lineName is dropped. So an R port feeding runnable r1 input 1 and r2 input 3 is written as
	 * one line with two branches.
	 */
	private void basicCreateLine(InstPort start, InstPort end, String lineName, ArrayList<Line> lines) {
		
		for (Line li : lines) {
			if (li.isStartingAt(start)) {
				li.addBranch(end);
				return;				
			}
		}
		lines.add(new Line(lineName, start, end));
	}

	/**
	 * A name adds a Name and Labels entry. Several destinations are written as a Points entry
	 * followed by one Branch per destination; a single destination is written inline.
	 */
	private void writeLine(Line line, PrintWriter ws, int i) {
		nspaces(ws, i); ws.printf("Line {\n");
		if (line.name != null) {
			nspaces(ws,i+2); ws.printf("Name \"%1$s\"\n",line.name);
			nspaces(ws,i+2); ws.println("Labels\t\t      [0, 0]");
		}
		nspaces(ws,i+2); ws.printf("SrcBlock \"%1$s\"\n",line.src.getName());
		nspaces(ws,i+2); ws.printf("SrcPort %1$d\n",line.src.index);
		if (line.dst.size() > 1) {
			nspaces(ws,i+2); ws.println("Points\t\t  [0, 0; 10, 0]");
			for (InstPort dst : line.dst) {
				nspaces(ws,i+2); ws.printf("Branch {\n");
					nspaces(ws,i+4); ws.printf("DstBlock \"%1$s\"\n",dst.getName());
					nspaces(ws,i+4); ws.printf("DstPort %1$d\n",dst.index);
				closeBlock(ws,i+2);
			}
		} else {
			nspaces(ws,i+2);
			InstPort dst = line.dst.get(0);
			ws.printf("DstBlock \"%1$s\"\n",dst.getName());
			nspaces(ws,i+2); ws.printf("DstPort %1$d\n",dst.index);
		}
		closeBlock(ws,i);
	}

	/**
	 * Indentation is written as this many single spaces.
	 */
	private void nspaces(PrintWriter ws, int nbtabs) {
		for (int i = 0; i < nbtabs; i++) ws.print(' ');
	}
	
	/**
	 * True only when sri2 has at most one data element and its name is among sri1's; matching is
	 * by short name, not by identity. For example, [speed, rpm] includes [rpm] but not [rpm, x],
	 * and an empty sri2 is always included.
	 */
	private boolean include(SenderReceiverInterface sri1, SenderReceiverInterface sri2) {
		if (sri2.getDataElements().size() > 1) return false;
		for (DataElementPrototype elt2 : sri2.getDataElements()) {
			boolean ok = false;
			String elt2Name = elt2.getShortName();
			for (DataElementPrototype elt1 : sri1.getDataElements())
				if (elt1.getShortName().equals(elt2Name)) {
					ok = true;
					break;
				}
			if (!ok) return false;
		}
		return true;
	}

	/**
	 * A bus on the same interface object is reused with its first flags. Otherwise the new row is
	 * one more than the count of buses on the same side; for example, with [input A, output B], a
	 * new input bus C gets row 2.
	 */
	private MuxDemux getOrCreateBus(SenderReceiverInterface sri, boolean isSplit, boolean isInput, ArrayList<MuxDemux> buses) {
		int nbI = 1;
		int nbO = 1;
		for (MuxDemux b : buses) {
			if (b.sri == sri) 
				return b;
			else
				if (b.isInput)
					nbI++;
				else nbO++;
		}
		int index = isInput ? nbI : nbO;
		MuxDemux bb = new MuxDemux(sri,isSplit,isInput,index);
		buses.add(bb);
		return bb;
	}

	/**
	 * Returns the 1-based position by short name, or -1 if absent. Every caller runs after include
	 * has confirmed the name, so -1 does not reach them.
	 */
	private int dataEltIndex(SenderReceiverInterface sri, DataElementPrototype elt) {
		int i = 1;
		for (DataElementPrototype elt2 : sri.getDataElements()) {
			if (elt.getShortName().equals(elt2.getShortName()))
				return i;
			else
				i++;
		}
		return -1;
	}

	
	/**
	 * Returns the first registered number, which for a runnable's data element is its input
	 * number, or 0 when the port was never registered.
	 */
	private int getIndexValue(Identifiable obj, Identifiable scope) {
		InstPort ip = getIndex(obj, scope);
		if (ip != null)
			return ip.index;
		return 0;
	}

	private InstPort getIndex(Identifiable obj, Identifiable scope) {
		for (InstPort ip : listIndexPorts)
			if (ip.scope ==scope && ip.obj == obj)
				return ip;
		return null;
	}

	/**
	 * Returns the last registered number; saveSubSystem registers outputs after inputs, so an
	 * element both read and written yields its output number.
	 */
	private int getOutputIndexValue(Identifiable obj, Identifiable scope) {
		int res = 0;
		for (InstPort ip : listIndexPorts)
			if (ip.scope == scope && ip.obj == obj)
				res = ip.index;
		return res;
	}
	

	
	/**
	 * Sets up the menu entry; this overload is separate from the private initialize that clears
	 * export state.
	 */
	@Override
	public void initialize(ActionScriptContext sc) {
		setLabel(sc);	
		sc.setCategory("Simulink");
		sc.setImageDescriptor(Activator.getImageDescriptor("/icons/simulinkExporter.png"));
	}

	protected void setLabel(ActionScriptContext sc) {
		if (licenseOk())
			sc.setLabel(getLabel());
		else
			sc.setLabel(getLabel() + " (no license)");
	}

	/**
	 * getLocation may give "x1 y1 x2 y2" or "x y". The two-number form gets a fixed 30×14 box, so
	 * "100 200" gives [100, 200, 130, 214]; any other form uses the given defaults. Values are
	 * split on single spaces and rounded to whole numbers.
	 */
	private void writePosition(Identifiable item,Identifiable scope, PrintWriter ws, int i, String skey, double x1, double y1, double x2, double y2) {
		String location = getLocation(scope,item,skey);
		double xx1,xx2,yy1,yy2;
		String[] strs;
		if (location != null) {
			strs = location.split(" ");
			if (strs.length == 4) {
				xx1 = Double.parseDouble(strs[0]);
				yy1 = Double.parseDouble(strs[1]);
				xx2 = Double.parseDouble(strs[2]);
				yy2 = Double.parseDouble(strs[3]);		
			} else
			if (strs.length == 2) {
				xx1 = Double.parseDouble(strs[0]);
				yy1 = Double.parseDouble(strs[1]);
				xx2 = xx1 + 30;
				yy2 = yy1 + 14;		
			}
			else {
				xx1 = x1;
				yy1 = y1;
				xx2 = x2;
				yy2 = y2;
			}
		} else {
			xx1 = x1;
			yy1 = y1;
			xx2 = x2;
			yy2 = y2;
		}
		nspaces(ws, i + 2);
		ws.printf("Position [%1$d, %2$d, %3$d, %4$d]\n", Math.round(xx1), Math.round(yy1), Math.round(xx2), Math.round(yy2));
	}

	/**
	 * Returns null in this class, so every block gets its default position unless a subclass
	 * overrides this.
	 */
	public String getLocation(Identifiable scope, Identifiable item, String sdType) {
		return null;
	}

	/**
	 * The extension key depends on the kind of scope; any other scope, or a missing entry, gives
	 * null.
	 */
	private SDiagram getSDiagram(Identifiable scope) {
		Map<String, Object> ext = scope.getExtensions();
		SDiagram sdiag = null;
		if (scope instanceof CompositionType)
			sdiag = (SDiagram) ext.get("composition.diagram");
		if (scope instanceof AtomicSoftwareComponentType)
			sdiag = (SDiagram) ext.get("componenttype.diagram");
		if (scope instanceof InternalBehavior)
			sdiag = (SDiagram) ext.get("runnable.diagram");
		return sdiag;
	}

	/**
	 * Returns the value of the first mixed-content entry as a string; an empty map or any
	 * exception gives null.
	 */
	private String getSDGvalue(Sd sd) {
		String str = null;
		try {
			FeatureMap mix = sd.getMixed();
			if (!mix.isEmpty())
				str = (String)((FeatureMap.Entry)mix.get(0)).getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	
	/**
	 * Refreshes the license label every time the menu is built, and enables the action only when a
	 * composition is selected.
	 */
	@Override
	public boolean isActivable(ActionScriptContext sc) {
		setLabel(sc);
		
		return sc.getSelection() instanceof CompositionType;
	}

	/**
	 * This exporter holds nothing that needs freeing here.
	 */
	@Override
	public void release(ActionScriptContext sc) {
		
	}


}
