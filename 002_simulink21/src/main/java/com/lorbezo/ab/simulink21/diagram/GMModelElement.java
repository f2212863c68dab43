/*
 * Gives the model's outer border a diagram presence as a rectangle that can be hit-tested, shows
 * rectangle handles and adds bounds, but draws nothing itself. Bounds, hit testing and handles all
 * read the same rectangle array, and a drag on empty space (no handle) is passed to the context as
 * a lasso selection.
 */
package com.lorbezo.ab.simulink21.diagram;

import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Handle;
import com.geensys.swt.diagrams.displayable.SimpleHandle;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.GC;

import java.util.List;

public class GMModelElement extends GMEditElement {

	protected GMModel model;

	protected float[] rectangle;

	public GMModelElement(GMModel model, float[] rectangle) {
		// The caller's array is kept as is, so the same array is also returned by
		// getReferencePoint.
		this.model = model;
		this.rectangle = rectangle;
	}

	@Override
	public Object getModel() {
		return model;
	}

	public float[] getReferencePoint() {
		return rectangle;
	}

	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		// The rectangle's values are written into the caller's array before expanding it, so
		// boundingRectangle must hold at least as many values as rectangle.
		Geometry.copyPoints(rectangle, boundingRectangle);
		Geometry.expandRectangle(boundingRectangle, 4, 4);
	}

	public void display(GC gc, DisplayingContext context) {
	}

	public boolean hitTesting(float[] detectionPoint, float[] detectionRectangle, EditingContext context) {
		return Geometry.rectangleIntersectsRectangle(rectangle, detectionRectangle);
	}

	/*
	 *  Return the handles of the model rectangle.
	 */
	public List<Handle> getHandles(EditingContext context) {
		return SimpleHandle.createRectangleHandles(this, rectangle, true, false);
	}

	/*
	 * Without a handle, the move drives a lasso selection.
	 */
	public void move(Handle handle, float[] point, int step, EditingContext context) {
		// A drag on a handle falls through and changes nothing here.
		if(handle == null) {
			context.manageLassoSelection(step);
		}
	}
}
