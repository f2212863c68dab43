/*
 * Point-list association that stores coordinates as java.awt.Point values built from flat x,y
 * integer sequences. It parses them from text and saves them as bracketed pairs.
 */
package com.lorbezo.ab.simulink21.parsing;

import java.awt.Point;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class AssociationSimulinkPoint extends AssociationSimulink {
	private List<Point> valuePointList;

	public List<Point> getValuePointList() {
		return valuePointList;
	}

	public void setValuePointList(List<Point> valuePointList) {
		this.valuePointList = valuePointList;
	}
	public boolean isPoint() {
		return true;
	}

	/**
	 * Consecutive integers pair up, so [5, 0, 7, 2] gives (5,0) and (7,2). An odd-length list
	 * fails when reading the last missing y.
	 */
	public AssociationSimulinkPoint(String name, List<Integer> points) {
		this.key = name;
		this.valuePointList = new ArrayList<Point>(points.size()/2);
		for (int i = 0; i < points.size(); i += 2) {
			int x = points.get(i).intValue();
			int y = points.get(i + 1).intValue();
			Point p = new Point(x, y);
			this.valuePointList.add(i / 2, p);
		}
	}

	public void setValue(String value) {
		String trimmed = value.trim();

		// All three separators are treated alike, so "1,2;3,4" yields (1,2) and (3,4). An odd
		// number of values throws ArrayIndexOutOfBoundsException.
		String[] values = trimmed.split("[;|,]");
		ArrayList<Point> li = new ArrayList<Point>();
		for (int i = 0; i < values.length; i+=2) {
			Point p = new Point();
			p.x = Integer.parseInt(values[i].trim());
			p.y = Integer.parseInt(values[i + 1].trim());
			li.add(p);
		}
		this.setValuePointList(li);
	}

	/**
	 * Writes [1, 2; 3, 4], with pairs separated by semicolons.
	 */
	@Override
	public void basicSave(PrintWriter ws, int depth) {
		this.tab(ws, depth);
		ws.print(this.key);
		this.tab(ws, 2);
		ws.print("[");
		boolean first = true;
		for (Point p : this.valuePointList) {
			if (first) {
				first = false;
			} else {
				ws.print("; ");
			}
			ws.print(p.x);
			ws.print(", ");
			ws.print(p.y);
		}
		ws.println("]");
	}
	
	

}
