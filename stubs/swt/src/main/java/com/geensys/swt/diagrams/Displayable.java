// Stand-in for the tool's diagram framework (com.geensys.swt): something a diagram can paint.
package com.geensys.swt.diagrams;

import com.geensys.swt.graphics.GC;

public interface Displayable {
	/** Sets (or, for feedback objects, merges into) the rectangle the object covers, in diagram coordinates. */
	void getBounds(float[] boundingRectangle, DisplayingContext context);

	void display(GC gc, DisplayingContext context);
}
