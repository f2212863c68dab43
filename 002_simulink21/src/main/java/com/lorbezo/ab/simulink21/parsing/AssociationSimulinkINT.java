/*
 * Integer-valued association that writes itself as an indented key, two tabs and the number.
 */
package com.lorbezo.ab.simulink21.parsing;

import java.io.PrintWriter;

public class AssociationSimulinkINT extends AssociationSimulink {

	public AssociationSimulinkINT(String name, int value) {
		this.key = name;
		this.valueInt = value;
	}

	private int valueInt;

	public int getValueInt() {
		return valueInt;
	}

	public void setValueInt(int valueInt) {
		this.valueInt = valueInt;
	}
	public boolean isInt() {
		return true;
	}

	/**
	 * At depth 1, key SrcPort and value 2, the output is a tab, SrcPort, two tabs, then 2.
	 */
	@Override
	public void basicSave(PrintWriter ws, int depth) {
		this.tab(ws, depth);
		ws.print(this.key);
		this.tab(ws, 2);
		ws.println(this.valueInt);
	}

}
