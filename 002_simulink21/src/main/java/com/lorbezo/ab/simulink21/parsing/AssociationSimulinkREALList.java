/*
 * Holds a list of doubles under a key with a getter. Its isIntList returns false, as the base
 * does, and it inherits the empty basicSave.
 */
package com.lorbezo.ab.simulink21.parsing;

import java.util.List;

public class AssociationSimulinkREALList extends AssociationSimulink {
	private List<Double> valueList;

	public List<Double> getValueList() {
		return valueList;
	}
	
	public boolean isIntList() {
		return false;
	}

	public AssociationSimulinkREALList(String name, List<Double> list) {
		this.key = name;
		this.valueList=list;
	}


}
