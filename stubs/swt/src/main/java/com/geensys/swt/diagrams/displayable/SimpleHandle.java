// Stand-in for the tool's diagram framework (com.geensys.swt): a handle at a point.
package com.geensys.swt.diagrams.displayable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.geensys.swt.diagrams.Element;
import com.geensys.swt.diagrams.Handle;

public class SimpleHandle implements Handle {
	public static final List<Handle> noHandles = Collections.emptyList();

	protected final Element element;
	protected int type;
	protected int index;
	protected final float[] position;

	public SimpleHandle(Element element, int type, int index, float x, float y) {
		this.element = element;
		this.type = type;
		this.index = index;
		this.position = new float[] { x, y };
	}

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public Element getElement() { return element; }
	public float[] getPosition() { return position.clone(); }

	/** Handles (type 1) at the corners (odd positions) and at the middles of the sides (even positions). */
	public static List<Handle> createRectangleHandles(Element element, float[] r, boolean corners, boolean sides) {
		List<Handle> handles = new ArrayList<Handle>();
		float[] xs = { r[2], r[2], (r[0] + r[2]) / 2, r[0], r[0], r[0], (r[0] + r[2]) / 2, r[2] };
		float[] ys = { (r[1] + r[3]) / 2, r[3], r[3], r[3], (r[1] + r[3]) / 2, r[1], r[1], r[1] };
		for (int i = 0; i < 8; i++)
			if (i % 2 == 0 ? sides : corners)
				handles.add(new SimpleHandle(element, 1, i, xs[i], ys[i]));
		return handles;
	}

	/** Handles at the inner points (type 101; the ends too when asked) and at segment middles (type 102). */
	public static List<Handle> createPolylineHandles(Element element, float[] poly, boolean ends, boolean segments) {
		List<Handle> handles = new ArrayList<Handle>();
		int n = poly.length / 2;
		for (int i = 0; i < n; i++)
			if (ends || (i > 0 && i < n - 1))
				handles.add(new SimpleHandle(element, 101, i, poly[2 * i], poly[2 * i + 1]));
		if (segments)
			for (int i = 0; i < n - 1; i++)
				handles.add(new SimpleHandle(element, 102, i, (poly[2 * i] + poly[2 * i + 2]) / 2, (poly[2 * i + 1] + poly[2 * i + 3]) / 2));
		return handles;
	}
}
