// Stand-in for the tool's diagram framework (com.geensys.swt): an element of a diagram.
package com.geensys.swt.diagrams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.geensys.swt.actions.Action;

/**
 * Points are in diagram coordinates. A move is a series of calls with step 1 (start), 0, ... and
 * -1 (end); without a handle, point is the new place of the reference point.
 */
public interface Element extends Displayable {
	Object getModel();

	Object getModel2();

	/** The first two values are the point the element is moved by. */
	float[] getReferencePoint();

	/** Whether the element is under the point (when not null) or meets the rectangle. */
	boolean hitTesting(float[] point, float[] rectangle, EditingContext context);

	/** Adds the element to the result when it is under the point or rectangle (cursor feedback may be set). */
	void hitTesting(float[] point, float[] rectangle, int type, List<Element> result, EditingContext context);

	List<Handle> getHandles(EditingContext context);

	void move(Handle handle, float[] point, int step, EditingContext context);

	void click(Handle handle, float[] point, EditingContext context);

	void destroy(EditingContext context);

	List<Action> getActions(EditingContext context);

	/** True when the element has set the control's tool tip itself. */
	boolean toolTipRequest(float[] point, EditingContext context);

	abstract class Stub implements Element {
		public Object getModel2() {
			return null;
		}

		public void hitTesting(float[] point, float[] rectangle, int type, List<Element> result, EditingContext context) {
			if (hitTesting(point, rectangle, context))
				result.add(this);
		}

		public List<Handle> getHandles(EditingContext context) {
			return Collections.emptyList();
		}

		public void move(Handle handle, float[] point, int step, EditingContext context) {
		}

		public void click(Handle handle, float[] point, EditingContext context) {
		}

		public void destroy(EditingContext context) {
			context.invalidate(this);
			context.getDiagram().getElements().remove(this);
		}

		public List<Action> getActions(EditingContext context) {
			return new ArrayList<Action>();
		}

		public boolean toolTipRequest(float[] point, EditingContext context) {
			return false;
		}
	}
}
