/*
 * List of integers under a key. It can be parsed from a separated string and saved back in
 * bracketed form.
 */
package com.lorbezo.ab.simulink21.parsing;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class AssociationSimulinkINTList extends AssociationSimulink {
	private List<Integer> valueList;

	public List<Integer> getValueList() {
		return valueList;
	}
	
	public boolean isIntList() {
		return true;
	}


	public AssociationSimulinkINTList(String name, List<Integer> list) {
		this.key = name;
		this.valueList=list;
	}

	public void setValueList(ArrayList<Integer> list) {
		this.valueList = list;
	}

	/**
	 * Splits on ';', ',' or '|'. Example: "1;2, 3" gives [1, 2, 3].
	 */
	public void setValue(String value) {
		String trimmed = value.trim();

		// Each part is parsed as a whole integer, so an empty string or an empty part between
		// separators throws NumberFormatException.
		String[] values = trimmed.split("[;|,]");
		ArrayList<Integer> li = new ArrayList<Integer>();
		for (int i = 0; i < values.length; i++) {
			li.add(Integer.parseInt(values[i].trim()));
		}
		this.setValueList(li);
	}

	/**
	 * Writes [1, 2, 3]. That form, without its brackets, splits back into the same list in
	 * setValue.
	 */
	@Override
	public void basicSave(PrintWriter ws, int depth) {
		this.tab(ws, depth);
		ws.print(this.key);
		this.tab(ws, 2);
		ws.print("[");
		boolean first = true;
		for (Integer i : this.valueList) {
			if (first) {
				first = false;
			} else {
				ws.print(", ");
			}
			ws.print(i);
		}
		ws.println("]");
	}

}
