/*
 * Input port of a function that can find which input of the enclosing top function feeds it, and
 * that writes its log line and mapping entry.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;

import java.io.PrintWriter;
import java.util.ArrayList;

public class InputPort extends Abstract_Port {

	public InputPort(String portName, Abstract_Function fct,
			SimulinkTranslator translator, GMPort gmport,
			GMInstancePort ip, ArrayList<String> heap, String signalName)
	{
		super(portName, fct, translator, gmport, ip, heap, signalName);
	}
	
	/**
	 * Returns the first flux origin that is also one of the top function's inputs, or null if none
	 * is, so callers skip unlinked inputs; the top function must be non-null.
	 */
	public InputPort getTopConnectedPort()
	{
		// Get the list of top level inputs
		ArrayList<InputPort> topInputs = getFunction().getTopFunction().getInputs();
		// Look for a link between one of the top level inputs and this input
		for (Abstract_Port p : getFluxOrigins())
		{
			if (topInputs.contains(p))
			{
				return (InputPort) p;
			}
		}
		return null;
	}

	/**
	 * Logs "-> name" followed by the signal heap, or "[]" when the heap is null.
	 */
	public void privResume() {
		PrintWriter ws = translator.getLogFile();
		ArrayList<String> heap = getSignalHeap();
		ws.println("\t-> "+name+" "+ (heap != null ? heap.toString() : "[]"));
	}

    public void saveMapping(int indent)
    {
    	basicSaveMapping(indent, "InputPort");
    }
}
