// Stand-in for the tool's diagram framework (com.geensys.swt): what displaying code may ask of the diagram view.
package com.geensys.swt.diagrams;

import com.geensys.swt.SwtResources;

public interface DisplayingContext {
	SwtResources getResources();

	/** Diagram to pixel transformation (float[6], see Transformation). */
	float[] getTransformationMatrix();

	Diagram getDiagram();

	boolean isSelected(Element element);
}
