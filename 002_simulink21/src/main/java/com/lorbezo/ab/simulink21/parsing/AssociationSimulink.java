package com.lorbezo.ab.simulink21.parsing;

import java.io.PrintWriter;

/**
 * Base of one key/value entry in a Simulink context. Each subclass overrides the kind test for its
 * own value type.
 */
public class AssociationSimulink {
	
	protected String key;

	public String getKey() {
		return key;
	}

	/**
	 * Basic test function for determining the kind
	 * @see SimulinkContext#isContext()
	 */
	public boolean isContext() {
		return false;
	}

	/**
	 * Basic test function for determining the kind
	 * @see AssociationSimulinkST#isST()
	 */
	public boolean isST() {
		return false;
	}

	/**
	 * Basic test function for determining the kind
	 * @see AssociationSimulinkINT#isInt()
	 */
	public boolean isInt() {
		return false;
	}


	/**
	 * Basic test function for determining the kind
	 * @see AssociationSimulinkREAL#isFloat()
	 */
	public boolean isFloat() {
		return false;
	}


	/**
	 * Basic test function for determining the kind
	 * @see AssociationSimulinkPoint#isPoint()
	 */
	public boolean isPoint() {
		return false;
	}


	/**
	 * Basic test function for determining the kind
	 * @see AssociationSimulinkINTList#isIntList()
	 */
	public boolean isIntList() {
		return false;
	}


	/** 
	 * Basic write to file unsupported.
	 */
	public void basicSave(PrintWriter ws, int depth) {
		// Kinds that do not override this write nothing.
		return;
	}


	/**
	 * Write tabs
	 */
	public void tab(PrintWriter ws, int depth) {
		// Writes depth tab characters; zero or negative writes none. Example: depth 3 writes three
		// tabs.
		if (depth <= 0) {
			return;
		}
		int i = 1;
		do {
			ws.print("\t");
		} while (++i <= depth);
	}

}
