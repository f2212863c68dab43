// Stand-in for the tool's composition diagram editor: a box of the diagram that the user can move.
package com.geensys.autosar.diagram.commons;

import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.diagrams.Handle;
import com.geensys.swt.geometry.Geometry;

/** A box whose top-left corner is its reference point. */
abstract class BoxElement extends Element.Stub {
	protected final Object model;
	protected float x, y;

	BoxElement(Object model, float x, float y) {
		this.model = model;
		this.x = x;
		this.y = y;
	}

	abstract float getWidth();

	abstract float getHeight();

	float[] getRectangle() {
		return new float[] { x, y, x + getWidth(), y + getHeight() };
	}

	public Object getModel() {
		return model;
	}

	public float[] getReferencePoint() {
		return new float[] { x, y };
	}

	public void getBounds(float[] bounds, DisplayingContext context) {
		Geometry.copyPoints(getRectangle(), bounds);
	}

	public boolean hitTesting(float[] point, float[] rectangle, EditingContext context) {
		return Geometry.rectangleIntersectsRectangle(getRectangle(), rectangle);
	}

	@Override
	public void move(Handle handle, float[] point, int step, EditingContext context) {
		float[] p = point.clone();
		context.applyGrid(p);
		x = p[0];
		y = p[1];
		context.invalidate(this);
	}
}
