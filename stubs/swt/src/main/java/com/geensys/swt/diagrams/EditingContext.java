// Stand-in for the tool's diagram framework (com.geensys.swt): what editing code may ask of the diagram view.
package com.geensys.swt.diagrams;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

/** Points are in diagram coordinates. */
public interface EditingContext extends DisplayingContext {
	Object getEmbeddingEditor();

	Control getControl();

	/** Snaps the points to the grid when snapping is on. */
	void applyGrid(float[] points);

	void applyHalfGrid(float[] points);

	void invalidate(Displayable displayable);

	/** Elements moved by the current or last move. */
	Set<Element> getTouchedElements();

	/** Drives the lasso: step 1 starts it at the clicked point, 0 follows the mouse, -1 selects. */
	void manageLassoSelection(int step);

	/** Objects painted over the diagram in pixel coordinates (e.g. connection feedback). */
	List<Displayable> getFeedbackObjects();

	<T> T getFeedbackObject(Class<T> c);

	Element findElementUnder(float[] point);

	float[] getMousePoint();

	float[] getClickedMousePoint();

	int getLastMouseDownStateMask();

	void setSelectedElements(List<Element> elements);
}
