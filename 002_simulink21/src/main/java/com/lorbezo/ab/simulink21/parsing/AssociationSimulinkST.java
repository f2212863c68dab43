/*
 * String-valued association that is saved as an indented key, two tabs and the value.
 */
package com.lorbezo.ab.simulink21.parsing;

import java.io.PrintWriter;

public class AssociationSimulinkST extends AssociationSimulink {
	private String valueST;

	public String getValueST() {
		return valueST;
	}

	public void setValueST(String value) {
		this.valueST = value;
	}
	public boolean isST() {
		return true;
	}
	public AssociationSimulinkST(String name, String value) {
		this.key = name;
		valueST = value;
	}

	@Override
	public void basicSave(PrintWriter ws, int depth) {
		this.tab(ws, depth);
		ws.print(this.key);
		this.tab(ws, 2);
		// Values other than on and off are quoted, so Gain1 is written as "Gain1" while on stays
		// bare.
		if (!this.valueST.equals("on") && !this.valueST.equals("off")) {
			ws.print("\"");
			ws.print(this.valueST);
			ws.println("\"");
		} else {
			ws.println(this.valueST);
		}
	}

}
