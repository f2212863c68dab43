/*
 * Holds a real value under a key. It only reports isFloat and saves nothing, because it inherits
 * the empty base basicSave.
 */
package com.lorbezo.ab.simulink21.parsing;

public class AssociationSimulinkREAL extends AssociationSimulink {
	private Double valueReal;

	public AssociationSimulinkREAL(String name, Double value) {
		this.key = name;
		this.valueReal = value;
	}

	public boolean isFloat() {
		return true;
	}
}
