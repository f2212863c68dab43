// Stand-in for the tool's diagram framework (com.geensys.swt): a grip of a selected element.
package com.geensys.swt.diagrams;

/**
 * Types: 1 rectangle corner or side (index = position 0..7), 101 polyline point (index = point),
 * 102 polyline segment (index = segment), 200 a point on a segment (index set to the segment when
 * a drag starts).
 */
public interface Handle {
	int getIndex();

	void setIndex(int index);

	int getType();

	void setType(int type);

	Element getElement();

	/** Position in diagram coordinates. */
	float[] getPosition();
}
