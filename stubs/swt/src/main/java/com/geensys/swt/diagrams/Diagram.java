// Stand-in for the tool's diagram framework (com.geensys.swt): the elements shown for a model.
package com.geensys.swt.diagrams;

import java.util.ArrayList;
import java.util.List;

import com.geensys.swt.actions.Action;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.GC;

/**
 * A list of elements painted in order (the last on top). build() makes them from the model;
 * clearElements() keeps the former ones for findOldElement, so a rebuild can reuse them.
 */
public abstract class Diagram {
	private final List<Element> elements = new ArrayList<Element>();
	private List<Element> oldElements = new ArrayList<Element>();
	private float[] bounds;

	public abstract Object getModel();

	public abstract void build();

	public List<Action> getActions(EditingContext context) {
		return new ArrayList<Action>();
	}

	/** Sets the GC's colours and line width before an element is displayed. */
	public void resetGc(GC gc, DisplayingContext context) {
		gc.setForeground(context.getResources().drawColor);
		gc.setBackground(context.getResources().paperColor);
		gc.setLineWidth(1);
	}

	public List<Element> getElements() {
		return elements;
	}

	public void addElement(Element element) {
		elements.add(element);
		bounds = null;
	}

	public void clearElements() {
		oldElements = new ArrayList<Element>(elements);
		elements.clear();
		bounds = null;
	}

	public Element findElement(Class<?> c, Object model) {
		return find(elements, c, model);
	}

	/** An element of the class for the model from before the last clearElements(). */
	public Element findOldElement(Class<?> c, Object model) {
		return find(oldElements, c, model);
	}

	private static Element find(List<Element> list, Class<?> c, Object model) {
		for (Element e : list)
			if (c.isInstance(e) && e.getModel() == model)
				return e;
		return null;
	}

	public void invalidateBounds() {
		bounds = null;
	}

	/** The union of the elements' bounds (a null rectangle when there are none), kept until invalidated. */
	public float[] getBounds(DisplayingContext context) {
		if (bounds == null) {
			float[] r = new float[4];
			Geometry.setNullRectangle(r);
			for (Element e : elements) {
				float[] b = new float[4];
				Geometry.setNullRectangle(b);
				e.getBounds(b, context);
				if (Math.abs(b[0]) < 1e7 && Math.abs(b[1]) < 1e7 && Math.abs(b[2]) < 1e7 && Math.abs(b[3]) < 1e7)
					Geometry.rectangleMergeWithRectangle(r, b);
			}
			bounds = r;
		}
		return bounds.clone();
	}

	/** Told by the controller (or an editor) that elements moved, with the move's step. */
	public void move(int step, DiagramController controller) {
		invalidateBounds();
		controller.updateZoomScrollIndicators();
	}
}
