package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.servercall.ServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.instanceref.ServerCallPointOperation;
import autosar21.swcomponent.portinterface.ClientServerInterface;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.OperationPrototype;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;
import autosar21.util.Autosar21Factory;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.EList;

/**
 * The Class Abstract_Port represends an abstraction of what must become an AUTOSAR port.
 * In the case of we Client /Server way, this port is subject to unification dy the enclosing function.
 */
public class Abstract_Port extends Functional_Object {
	
	/** The origin, the function owning this port. */
	private Abstract_Function function;

	/** The flux origins (corresponding to). */
	private Set<Abstract_Port> fluxOrigins;
	
	/** The flux destinations. */
	private Set<Abstract_Port> fluxDestinations;
	
	/** The GM port this port makes the functional promotion of. */
	private GMPort simulinkOrigin;
	
	/** The SenderReceiverInterface aimed by the port if mapped to S/R */
	private SenderReceiverInterface targetSRInterface = null;
	
	/** The ClientServerInterface aimed by the port if mapped to C/S */
	private ClientServerInterface targetCSInterface = null;
	
	/** The inter runnable variable aimed by the port if mapped to S/R (inter-runnable) in a FunctionRunnable */
	private InterRunnableVariable targetIRV = null;

	/** The data elements targeted by the port, per sender receiver interface. */
	private HashMap<SenderReceiverInterface, DataElementPrototype> targetDataElement = null;
	
	/** The server call point aimed by the port if mapped to C/S (on RunnableCall). */
	private ServerCallPointOperation targetServerCallPointOperation = null;
	
	/** The server call point operation aimed by the port if mapped to C/S (on Inter-Runnable). */
	private OperationPrototype targetOperation = null;
	
	/** The unique instance element the GMInstancePort instance origin of this port is the represetation for. */
	private GMInstancePort simulinkRepresentation;
	
	/** The signalHeap corresponding to this port, deep 1. */
	private ArrayList<String> signalHeap;
	
	/** The signal name corresponding to the signal type managed by the fcx having produced this port. */
	private String signalName;
	
	/** The mode in use regarding to S/R. */
	private boolean sriMode = true;

	/**
	 * Instantiates a new abstract port.
	 *
	 * @param objName the name of the port
	 * @param fct the function this port belongs to
	 * @param simulinkTranslator the simulink translator
	 * @param gmport the simulink origin (GMPort)
	 * @param ip the simulink representation (GM instance port), for S/R the abstract port will be the shadow of this one.
	 * @param aSignalName the a signal name
	 */
	public Abstract_Port(String objName, Abstract_Function fct,
			SimulinkTranslator simulinkTranslator, GMPort gmport,
			GMInstancePort ip, ArrayList<String> heap, String aSignalName) {
		super(objName, simulinkTranslator);
		function = fct;
		fluxOrigins = new HashSet<Abstract_Port>();
		fluxDestinations = new HashSet<Abstract_Port>();
		simulinkOrigin = gmport;
		this.simulinkRepresentation = ip;
		this.signalHeap = heap;
		signalName = aSignalName;
	}

	/**
	 * Gets the flux origins.
	 *
	 * @return the flux origins
	 */
	public Set<Abstract_Port> getFluxOrigins() {
		return fluxOrigins;
	}

	
	/**
	 * Gets the flux destinations.
	 *
	 * @return the flux destinations
	 */
	public Set<Abstract_Port> getFluxDestinations() {
		return fluxDestinations;
	}
	
	/**
	 * Return the function enclosing this port.
	 *
	 * @return the function
	 */
	public Abstract_Function getFunction() {
		return function;
	}
	
	/**
	 * Gets the simulink origin (first simulink instance port corresponding to this element).
	 *
	 * @return the simulink origin
	 */
	public GMPort getSimulinkOrigin() {
		return simulinkOrigin;
	}
	
	/**
	 * Gets the simulink representation (the corresponding simulink element).
	 * Universal.
	 *
	 * @return the simulink representetation
	 */
	public GMInstancePort getSimulinkRepresetation() {
		return this.simulinkRepresentation;
	}
	
	/**
	 * Gets the target sender receiver interface.
	 *
	 * @return the targetSRInterface
	 */
	public SenderReceiverInterface getTargetSRInterface() {
		return targetSRInterface;
	}

	/**
	 * Sets the target sender receiver interface.
	 *
	 * @param sri the new targetSRInterface
	 */
	public void setTargetSRInterface(SenderReceiverInterface sri) {
		this.targetSRInterface = sri;
	}

	/**
	 * Gets the targetCSInterface.
	 *
	 * @return the targetCSInterface
	 */
	public ClientServerInterface getTargetCSInterface() {
		return targetCSInterface;
	}

	/**
	 * Sets the targetCSInterface.
	 *
	 * @param csi the new targetCSInterface
	 */
	public void setTargetCSInterface(ClientServerInterface csi) {
		this.targetCSInterface  = csi;
	}
		
	/**
	 * Gets the signal heap.
	 *
	 * @return the signal heap
	 */
	public ArrayList<String> getSignalHeap() {
		return signalHeap;
	}

	/**
	 * Sets the signal heap.
	 *
	 * @param heap the new signal heap
	 */
	public void setSignalHeap(ArrayList<String> heap) {
		this.signalHeap = heap;
	}
	
	/**
	 * Gets the target data element. (first only).
	 *
	 * @return the DataElement if it exists or null if not.
	 */
	protected DataElementPrototype getTargetDataElement() {
		if (this.targetDataElement == null || this.targetDataElement.isEmpty()) return null;
		return targetDataElement.values().iterator().next();
	}
	
	/**
	 * Gets the target data elements.
	 *
	 * @return the a list (possibly empty) of DataElementPrototypes.
	 */
	public Collection<DataElementPrototype> getTargetDataElements() {
		if (this.targetDataElement == null) return Collections.emptyList();
		return targetDataElement.values();
	}
	
	/**
	 * Gets the target data element for the given SenderReceiverInterface (other ones are delegates of).
	 *
	 * @param sri answer the data element for this sender receiver interface.
	 * @return the a data element prototypes or null if not adhoc
	 */
	public DataElementPrototype getTargetDataElement(SenderReceiverInterface sri) {
		if (this.targetDataElement == null) return null;
		return targetDataElement.get(sri);
	}
	
	/**
	 * Sets a target DataElement for this port.
	 *
	 * @param sri the the sender receiver interface the element given is adhoc
	 * @param elt the element
	 */
	public void setTargetDataElement(SenderReceiverInterface sri, DataElementPrototype elt) {
		if (this.targetDataElement == null)
			targetDataElement = new HashMap<SenderReceiverInterface, DataElementPrototype>();
		this.targetDataElement.put(sri, elt);
	}

	/**
	 * @return the targetServerCallPointOperation
	 */
	public ServerCallPointOperation getTargetServerCallPointOperation() {
		return targetServerCallPointOperation;
	}

	/**
	 * @param scpop the targetServerCallPointOperation to set
	 */
	public void setTargetServerCallPointOperation(ServerCallPointOperation scpop) {
		this.targetServerCallPointOperation = scpop;
	}

	/**
	 * @return the targetOperation
	 */
	public OperationPrototype getTargetOperation() {
		return targetOperation;
	}

	/**
	 * @param op the targetOperation to set
	 */
	public void setTargetOperation(OperationPrototype op) {
		this.targetOperation = op;
	}

	/**
	 * @return the targetIRV
	 */
	public InterRunnableVariable getTargetIRV() {
		return targetIRV;
	}

	/**
	 * @param irv the irv to set
	 */
	public void setTargetIRV(InterRunnableVariable irv) {
		this.targetIRV = irv;
	}

	
	/**
	 * Answers to name of this port.
	 */
	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Compute the name of the Sender Receiver interface this port produces when passed to S/R.
	 * @return The interface name.
	 */
	public String computeProvidedInterfaceName()
	{
		return "pp_" + name;
	}
	
	/**
	 * Compute the name of the Sender Receiver interface this port consumes when passed to S/R.
	 * @return The interface name.
	 */
	public String computeRequestedInterfaceName()
	{
		return "rp_" + name;
	}
	
	/**
	 * Compute the type the autosar type corresponding to this port at autosar level.
	 * First look at the semantic port of the simulink representation, then at the
	 * simulink origin of this port.
	 *
	 * @return the autosar datatype or null if this port cannot be typed
	 */
	public Datatype computeAutosarType() {
		GMPort s = getSimulinkRepresetation().getSemanticPort();
		String typeSimulink = s.getType();
		//Skip dummy types
		Datatype t = null;
		EList<PackageableElement> topElements = translator.getTopLevelCompo().getARPackage().getElements();
		if (!GMUtil.isTypedDummy(typeSimulink))
			t = translator.getOrCreateAutosarType(topElements, typeSimulink);
		//Otherwise look at the simulinkORigin.
		if (t == null) {
			s = getSimulinkOrigin();
			typeSimulink = s.getType();
			t = translator.getOrCreateAutosarType(topElements, typeSimulink);
		}
		return t;
	}

	/**
	 * Gets the signal name of the related signal.
	 * Note that several signal name can be related to same type of semantics.
	 *
	 * @return the signalName
	 */
	public String getSignalName() {
		return signalName;
	}

	
	/**
	 * @return the sriMode
	 */
	public boolean isSRIMode() {
		return sriMode;
	}

	/**
	 * Sets C/S interface.
	 */
	public void modeCS() {
		this.sriMode = false;
	}

	/**
	 * Save mapping a port to given tag.
	 *
	 * @param i the i
	 * @param istart the tag
	 */
	public void basicSaveMapping(int i, String istart) {
		PrintWriter ws = translator.getMappingFile();
		GMUtil.tab(ws, i);
		ws.printf("<%1$s name=\"%2$s\" origin=\"%3$s\" representation=\"%4$s\"", istart, name, simulinkOrigin.getInstanciationWay(), simulinkRepresentation.getInstanciationWay());
		ws.print(" heap=\"");
		boolean first = true;
		if (signalHeap != null)
			for (String s : signalHeap) {
				if (first)
					first = false;
				else ws.print('|');
				ws.print(s);
			}
		//Mapping
		ws.printf("\" signalName=\"%1$s\">\n", signalName == null ? "" : signalName);
		if (targetSRInterface != null) {
			GMUtil.tab(ws, i + 1);
			ws.printf("<sri ref=\"%1$s\"/>\n", AutosarURIFactory.getAbsoluteQualifiedName(targetSRInterface));
		}
		if (targetCSInterface != null) {
			GMUtil.tab(ws, i + 1);
			ws.printf("<csi ref=\"%1$s\"/>\n", AutosarURIFactory.getAbsoluteQualifiedName(targetCSInterface));
		}
		if (targetIRV != null) {
			GMUtil.tab(ws, i + 1);
			ws.printf("<irv ref=\"%1$s\"/>\n", AutosarURIFactory.getAbsoluteQualifiedName(targetIRV));
		}
		if (targetServerCallPointOperation != null) {
			GMUtil.tab(ws, i + 1);
			ws.printf("<scpop op=\"%1$s\" port=\"%2$s\" scp=\"%3$s\"/>\n", AutosarURIFactory.getAbsoluteQualifiedName(targetServerCallPointOperation.getOperationPrototype()), AutosarURIFactory.getAbsoluteQualifiedName(targetServerCallPointOperation.getRPortPrototype()), AutosarURIFactory.getAbsoluteQualifiedName(targetServerCallPointOperation.getServerCallPoint()));
		}
		if (targetOperation != null) {
			GMUtil.tab(ws, i + 1);
			ws.printf("<operation ref=\"%1$s\"/>\n", AutosarURIFactory.getAbsoluteQualifiedName(targetOperation));
		}
		if (targetDataElement != null) {
			//A map <sri> --> elt
			Iterator<SenderReceiverInterface> iterator = targetDataElement.keySet().iterator();
			while (iterator.hasNext()) {
				SenderReceiverInterface sri = iterator.next();
				DataElementPrototype elt = targetDataElement.get(sri);
				GMUtil.tab(ws, i + 1);
				ws.printf("<dataElt ref=\"%1$s\" sri=\"%2$s\"/>\n", AutosarURIFactory.getAbsoluteQualifiedName(elt), AutosarURIFactory.getAbsoluteQualifiedName(sri));
			}
		}
		GMUtil.tab(ws, i);
		ws.printf("</%1$s>\n", istart);
	}

	/**
	 * Finish reading the port: reads its targets on the AUTOSAR side.
	 * 
	 * Post checks are done.
	 *
	 * @param el the xml Element to read from
	 * @return result to pass ahead on success.
	 */
	protected boolean readFrom(SimpleXMLElement el) {
		boolean result = true;
		for (SimpleXMLElement el2 : el.get("sri")) {
			String href = el2.attr("ref");
			targetSRInterface = (SenderReceiverInterface) GMUtil.getAutosarItem("SenderReceiverInterface", href, translator.getTopLevelCompo());
			result = result && (targetSRInterface != null);
		}
		for (SimpleXMLElement el2 : el.get("csi")) {
			String href = el2.attr("ref");
			targetCSInterface = (ClientServerInterface) GMUtil.getAutosarItem("ClientServerInterface", href, translator.getTopLevelCompo());
			result = result && (targetCSInterface != null);
		}
		for (SimpleXMLElement el2 : el.get("irv")) {
			String href = el2.attr("ref");
			targetIRV = (InterRunnableVariable) GMUtil.getAutosarItem("InterRunnableVariable", href, translator.getTopLevelCompo());
			result = result && (targetIRV != null);
		}
		for (SimpleXMLElement el2 : el.get("scpop")) {
			String href_op = el2.attr("op");
			String href_port = el2.attr("port");
			String href_scp = el2.attr("scp");
			targetServerCallPointOperation = Autosar21Factory.eINSTANCE.createServerCallPointOperation();
			OperationPrototype op = (OperationPrototype) GMUtil.getAutosarItem("OperationPrototype", href_op, translator.getTopLevelCompo());
			targetServerCallPointOperation.setOperationPrototype(op);
			RPortPrototype rp = (RPortPrototype) GMUtil.getAutosarItem("RPortPrototype", href_port, translator.getTopLevelCompo());
			targetServerCallPointOperation.setRPortPrototype(rp);
			ServerCallPoint scp = (ServerCallPoint) GMUtil.getAutosarItem("ServerCallPoint", href_scp, translator.getTopLevelCompo());
			targetServerCallPointOperation.setServerCallPoint(scp);
			result = result && (op != null) && (rp != null) && (scp != null);
		}
		for (SimpleXMLElement el2 : el.get("operation")) {
			String href = el2.attr("ref");
			targetOperation = (OperationPrototype) GMUtil.getAutosarItem("OperationPrototype", href, translator.getTopLevelCompo());
			result = result && (targetOperation != null);
		}
		targetDataElement = new HashMap<SenderReceiverInterface, DataElementPrototype>();
		for (SimpleXMLElement el2 : el.get("dataElt")) {
			String href = el2.attr("ref");
			String hrefSRI = el2.attr("sri");
			DataElementPrototype d = (DataElementPrototype) GMUtil.getAutosarItem("DataElementPrototype", href, translator.getTopLevelCompo());
			SenderReceiverInterface sri = (SenderReceiverInterface) GMUtil.getAutosarItem("SenderReceiverInterface", hrefSRI, translator.getTopLevelCompo());
			targetDataElement.put(sri, d);
			result = result && (d != null) && (sri != null);
		}
		return result;
	}


}
