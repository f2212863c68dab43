package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMFlux;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The Class Abstract_Function represent an abstraction what must become an AUTOSAR component.
 * It may correspond to several GM elements, among which an AUTOSAR composite component or structure,
 * which is good because AUTOSAR and GM layers can thus be unified.
 */
public abstract class Abstract_Function extends Functional_Object {
	
	/** The simulink origin, Metamodel instance element from which this component is computed. */
	protected GMInstance simulinkOrigin;
	
	/** The inputs to this function. 
	 * Note that regardless of functional representation (SR, CS or fluxes), 
	 * there can be only one input for several fluxes coming from same source, in the case of S/R,
	 * In the case of C/S, there can be several inputs.
	 *  */
	private ArrayList<InputPort> inputs;
	
	/** The outputs to this function. */
	private ArrayList<OutputPort> outputs;
	
	/** The fluxes internal to this function. */
	protected ArrayList<Flux> fluxes;
	
	/**The top function, present at every level, except the toplevel component.*/
	private Abstract_Function topFunction;
	
	/**
	 * Create an Abstract_Function. Add its to the backward ref.
	 *
	 * @param sfname the name of this function
	 * @param simulinkTranslator the simulink translator this function is attached to 
	 * @param aModel the metamodel element this function is derived from
	 * @param top the enclosing function, if null, this function is the top level component.
	 * @param keep true if we need to keep in backward ref.
	 */
	public Abstract_Function(String sfname, SimulinkTranslator simulinkTranslator, GMInstance aModel, Abstract_Function top, boolean keep)
	{
		super(sfname, simulinkTranslator);
		if (keep)
			translator.bakwardRefSLayer2TLayer(aModel, this);
		simulinkOrigin = aModel;
		inputs = new ArrayList<InputPort>();
		outputs = new ArrayList<OutputPort>();
		fluxes = new ArrayList<Flux>();
		topFunction = top;
	}

	/**
	 * Gets the simulink origin corresponding GM instance who computedthis function 
	 *
	 * @return the simulink origin
	 */
	public GMInstance getSimulinkOrigin()
	{
		return simulinkOrigin;
	}
	
	/**
	 * Gets the inputs of this function
	 * 
	 * @return the inputs
	 */
	public ArrayList<InputPort> getInputs()
	{
		return inputs;
	}
	
	/**
	 * Gets the outputs of this function
	 * 
	 * @return the outputs
	 */
	public ArrayList<OutputPort> getOutputs()
	{
		return outputs;
	}
	
	/**
	 * Gets the fluxes internal to this function.
	 * 
	 * @return the fluxes
	 */
	public ArrayList<Flux> getFluxes()
	{
		return fluxes;
	}

	/**
	 * @return the top function
	 */
	public Abstract_Function getTopFunction() {
		return topFunction;
	}
	
	/**
	 * Gets a port having the given name.
	 *
	 * @param portName the port name
	 * @return the portof this name or null if it cannot be found
	 */
	public Abstract_Port getPortNamed(String portName)
	{
		for (InputPort p : inputs)
		{
			if (p.getName().equals(portName))
				return p;
		}
		for (OutputPort p : outputs)
		{
			if (p.getName().equals(portName))
				return p;
		}
		return null;
	}
	
	/**
	 * Gets an existing input port named portName corresponding to the same semantic port instanciation way of the given instance port
	 * or create such value otherwise before returning it. Also registers the created port on the given flux.
	 * @param portName The port name
	 * @param ip The concrete instance representation coming to this port
	 * @param fx The flux we refer to, to register the port, also concrete representation 
	 * @return The created input port
	 */
	public Abstract_Port getOrCreateInputFrom(String portName, GMInstancePort ip, GMInstancePort ip2, GMFlux fx, boolean leftPart, boolean isStartOfFlow) {
		PrintWriter ws = translator.getLogFile();
		String signalName;
		if (fx == null) {
			signalName = null;
		} else {
			// The signal name is the first entry of the flux signal heap
			ArrayList<String> h = fx.getSignalHeap();
			signalName = (h != null && h.size() > 0) ? h.get(0) : null;
		}
		// With a flux, an input takes the left or right signal heap depending on leftPart. Without
		// one, both heap and signal name stay null.
		ArrayList<String> heap = fx == null ? null : leftPart ? fx.getLeftSignalHeap() : fx.getRightSignalHeap(true);
		// ip2 is dereferenced here unconditionally, so it must not be null even when fx is.
		ws.println(name + ":" + portName + " " + ip2.getName() + " " + (fx == null ? "" : fx.getSignalHeap()) + " " + (fx == null ? "" : heap));
		GMPort smpp = ip.getSemanticPort();
		String ipWay = smpp.getInstanciationWay();
		// A reused port only gets its signal heap refreshed. It is not registered again on the
		// flux and its C/S mode is not touched.
		for (InputPort p : inputs)
		{
			if ((p.getName().equals(portName)) && (p.getSimulinkOrigin().getInstanciationWay().equals(ipWay))) {
				p.setSignalHeap(heap);
				return p;
			}
		}
		// The function asking for a new input port.
		portName = resolveNameConflict(portName);
		InputPort pp = new InputPort(portName, this, translator, smpp, ip2, fx == null ? null : heap, signalName);
		inputs.add(pp);
		// Set on the given FX
		if (fx != null)
		{
			// isStartOfFlow picks which side of the flux the port is recorded on: target sources
			// or target destinations.
			if (isStartOfFlow)
				fx.getTargetSrcs().add(pp);
			else fx.getTargetDests().add(pp);
		}
		// Set in Client /Server mode ?
		if (ip2.getGmport().needCSCommunication())
		{
			pp.modeCS();
		}
		return pp;
	}

	/**
	 * Gets an existing output port corresponding instance ip2 or ip2.myport
	 * or create such value otherwise before returning it.
	 * Also registers the created port on the given flux.
	 * @param portName The port name
	 * @param ip The instance port we refer to
	 * @param fx The FX we refer to
	 * @return The created output port
	 */
	public Abstract_Port getOrCreateOutputFrom(String portName, GMInstancePort ip, GMInstancePort ip2, GMFlux fx, boolean isStartOfFlow) {
		PrintWriter ws = translator.getLogFile();
		ws.println(name + ":" + portName + " " + ip2.getName() + " " + (fx == null ? "" : (fx.getSignalHeap())) +
				" " + (fx == null ? "" : (fx.getRightSignalHeap(false))));
		String signalName;
		if (fx == null) {
			signalName = null;
		} else {
			// The signal name is the first entry of the flux signal heap
			ArrayList<String> h = fx.getSignalHeap();
			signalName = (h != null && h.size() > 0) ? h.get(0) : null;
		}
		GMPort smpp = ip.getSemanticPort();
		String ipWay = smpp.getInstanciationWay();
		// Unlike inputs, outputs are matched by their representation, either ip2 itself or the
		// instance of ip2's semantic port, plus the instanciation way. portName plays no part in
		// the lookup.
		for (OutputPort p : outputs)
		{
			if (((p.getSimulinkRepresetation() == ip2) || (p.getSimulinkRepresetation() == ip2.getSemanticPort().getMyInstance()))
				&& (p.getSimulinkOrigin().getInstanciationWay().equals(ipWay)))
			{
				p.setSignalHeap(fx == null ? null : fx.getRightSignalHeap(false));
				return p;
			}
		}
		// The function asking for a new output port.
		portName = resolveNameConflict(portName);
		OutputPort pp = new OutputPort(portName, this, translator, smpp, ip2, fx == null ? null : fx.getRightSignalHeap(false), signalName);
		outputs.add(pp);
		// Set on the given FX
		if (fx != null)
		{
			if (isStartOfFlow)
				fx.getTargetSrcs().add(pp);
			else fx.getTargetDests().add(pp);
		}		
		// Set in Client /Server mode ?
		if (ip2.getGmport().needCSCommunication())
		{
			pp.modeCS();
		}
		return pp;
	}

	/**
	 * Resolve name conflict when naming a port, ensuring that there is no other with the same name in this function.
	 *
	 * @param portName the port name
	 * @return the new name (or same if not needed)
	 */
	private String resolveNameConflict(String portName) {
		// Index 0 tries the bare name, then appends "_1", "_2", and so on. If "speed" and
		// "speed_1" are taken, the result is "speed_2". The loop ends because the port lists are
		// finite.
		int i = 0;
		String newName;
		boolean notUnique;
		do
		{
			newName = i == 0 ? portName : portName + '_' + i;
			notUnique = false;
			for (InputPort p : inputs)
				if (p.getName().equals(newName))
					notUnique = true;
			for (OutputPort p : outputs)
				if (p.getName().equals(newName))
					notUnique = true;
			i++;
		} while (notUnique);
		return newName;
	}
	
	/**
	 * Called by users to resume functional pass when need in order to resolve inconsistencies
	 */
	public void privResume() {
		for (InputPort p : inputs)
			p.privResume();
		for (OutputPort p : outputs)
			p.privResume();
	}
	
	/**
	 * Compare current function to another function being e.g. to a previous version.
	 * 
	 * @param fctShadowRoot The root of the shadow to compare with 
	 * (if fctShadowRoot is null, nothing is compared)
	 */
	protected void basicCompareWith(Abstract_Function fctShadowRoot) {
		if (fctShadowRoot == null) return;
		ArrayList<Abstract_Port> newInputPorts = new ArrayList<Abstract_Port>();
		ArrayList<Abstract_Port> oldInputPorts = new ArrayList<Abstract_Port>();
		ArrayList<Abstract_Port> newOutputPorts = new ArrayList<Abstract_Port>();
		ArrayList<Abstract_Port> oldOutputPorts = new ArrayList<Abstract_Port>();
		//First compute differences on input ports
		ArrayList<InputPort> currentInputs = this.getInputs();
		// Differences are computed by name only, and getPortNamed searches inputs and outputs
		// together. A port that changed direction but kept its name is not reported.
		for (InputPort inP : currentInputs)
		{
			Abstract_Port p = fctShadowRoot.getPortNamed(inP.getName());
			if (p == null)
				newInputPorts.add(inP);
		}
		ArrayList<OutputPort> currentOutputs = this.getOutputs();
		for (OutputPort inP : currentOutputs)
		{
			Abstract_Port p = fctShadowRoot.getPortNamed(inP.getName());
			if (p == null)
				newOutputPorts.add(inP);
		}
		ArrayList<InputPort> previousInputs = fctShadowRoot.getInputs();
		for (InputPort inP : previousInputs)
		{
			Abstract_Port p = getPortNamed(inP.getName());
			if (p == null)
				oldInputPorts.add(inP);
		}
		ArrayList<OutputPort> previousOutputs = fctShadowRoot.getOutputs();
		for (OutputPort inP : previousOutputs)
		{
			Abstract_Port p = getPortNamed(inP.getName());
			if (p == null)
				oldOutputPorts.add(inP);
		}
		this.translator.showDiffencies(this, newInputPorts, oldInputPorts, newOutputPorts, oldOutputPorts);
	}

	/**
	 * To be generalized in the contained models. 
	 */
	protected void privModePropagationFromGMlayer() {
		if (simulinkOrigin == null)
			translator.getRootModel();
		else simulinkOrigin.getGmmodel();
		boolean changed;
		boolean asChanged = false;
		// Fixed-point loop. A pass switches an S/R end to C/S whenever the other end of a flux is
		// C/S. modeCS never switches back, so each repeat pass converts at least one more port and
		// the loop is bounded by the number of ports.
		do {
			changed = false;
			//First propagates backward the C/S mode interfaces as needed.
			for (Flux fx : fluxes) {
				Abstract_Port start = fx.getStart();
				Abstract_Port end = fx.getEnd();
				if (!start.isSRIMode() && end.isSRIMode()) {
					end.modeCS();
					changed = true; //will reiter
				}
				if (!end.isSRIMode() && start.isSRIMode()) {
					start.modeCS();
					changed = true; //will reiter
				}
			}
			if (!asChanged) asChanged = changed;
		} while (changed);
		// The subclass propagation runs only if at least one port changed mode.
		if (!asChanged) return;
		// These are separate ifs, not else-ifs, so every matching subtype hook runs.
		if (this instanceof FunctionAtomic)
			((FunctionAtomic) this).modePropagationFromGMlayer();
		if (this instanceof FunctionComposite)
			((FunctionComposite)this).modePropagationFromGMlayer();
		if (this instanceof FunctionRunnable)
			((FunctionRunnable)this).modePropagationFromGMlayer();
	}
	
	/**
	 * Save interface mapping specifics to this file.
	 *
	 * @param i the i
	 */
	public void saveInterfaceMapping(int i) {
		for (InputPort p : inputs)
			p.saveMapping(i);
		for (OutputPort p : outputs)
			p.saveMapping(i);
	}

	/**
	 * Read from an input.
	 *
	 * @param testNow the test
	 * @param el the xml Element
	 * @return true, if successful
	 */
	protected boolean readInputPort(boolean testNow, SimpleXMLElement el) {
		String portName = el.attr("name");
		GMPort gmport = (GMPort) translator.getRootModel().findGMelement(el.attr("origin"));
		GMPort gmr = (GMPort) translator.getRootModel().findGMelement(el.attr("representation"));
		GMInstancePort ip = gmr == null ? null : gmr.getMyInstance();
		ArrayList<String> heap = readHeap(el);
		String signalName = el.attr("signalName");
		// Names read back from the mapping file are kept as written; resolveNameConflict is not
		// applied.
		InputPort p = new InputPort(portName, this, translator, gmport, ip, heap, signalName);
		inputs.add(p);
		// Because of short-circuit evaluation, once testNow is false p.readFrom is skipped, so the
		// port's AUTOSAR targets stay unread. The port is added to the list whatever the outcome.
		testNow = testNow && p.readFrom(el) && (gmport != null) && (ip != null);
		return testNow;
	}

	/**
	 * Read output Port.
	 *
	 * @param testNow the test
	 * @param el the xml Element to read from
	 * @return true, if successful
	 */
	protected boolean readOutputPort(boolean testNow, SimpleXMLElement el) {
		String portName = el.attr("name");
		GMPort gmport = (GMPort) translator.getRootModel().findGMelement(el.attr("origin"));
		GMPort gmr = (GMPort) translator.getRootModel().findGMelement(el.attr("representation"));
		GMInstancePort ip = gmr == null ? null : gmr.getMyInstance();
		ArrayList<String> heap = readHeap(el);
		String signalName = el.attr("signalName");
		OutputPort p = new OutputPort(portName, this, translator, gmport, ip, heap, signalName);
		outputs.add(p);
		testNow = testNow && p.readFrom(el) && (gmport != null) && (ip != null);
		return testNow;
	}

	/**
	 * Read heap from an element.
	 * The heap is bufferized as a field of the element.
	 *
	 * @param el the Element
	 * @return the heap
	 */
	private ArrayList<String> readHeap(SimpleXMLElement el) {
		// split takes a regular expression, so the bar must be escaped. "a|b|c" gives [a, b, c],
		// the inverse of the joining done in basicSaveMapping.
		String[] heapV = el.attr("heap").split("\\|");
		ArrayList<String> heap = new ArrayList<String>();
		for (int i = 0; i < heapV.length; i++)
		{
			String st = heapV[i];
			heap.add(st);
		}
		return heap;
	}

}
