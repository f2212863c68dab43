/*
 * Output port of a function that collects every top-function output it feeds, and that writes its
 * log line and mapping entry.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;

import java.io.PrintWriter;
import java.util.ArrayList;

public class OutputPort extends Abstract_Port {

	public OutputPort(String objName, Abstract_Function fct,
	SimulinkTranslator simulinkTranslator, GMPort port,
	GMInstancePort ip, ArrayList<String> heap, String signalName) {
		super(objName, fct, simulinkTranslator, port, ip, heap, signalName);
	}
	
	/**
	 * Unlike the input side, an output may feed several top outputs, so all matches are returned
	 * in flux-destination order. An empty list means no top-level link.
	 */
	public ArrayList<OutputPort> getTopConnectedPorts()
	{
		ArrayList<OutputPort> result = new ArrayList<OutputPort>();
		// Get the list of top level outputs
		ArrayList<OutputPort> topOutputs = getFunction().getTopFunction().getOutputs();
		// Look for links between the top level outputs and this output
		for (Abstract_Port p : getFluxDestinations())
		{
			if (topOutputs.contains(p))
			{
				result.add((OutputPort) p);
			}
		}
		return result;
	}

	/**
	 * Logs "<- name" followed by the signal heap, or "[]" when the heap is null.
	 */
	public void privResume() {
		PrintWriter ws = translator.getLogFile();
		ArrayList<String> heap = getSignalHeap();
		ws.println("\t<- "+name+" "+ (heap != null ? heap.toString() : "[]"));
	}
	
    public void saveMapping(int indent)
    {
    	basicSaveMapping(indent, "OutputPort");
    }
}
