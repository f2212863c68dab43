// Stand-in for the tool's composition diagram editor: a port of the composition itself.
package com.geensys.autosar.diagram.commons;

import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;

import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

/** Model: the port. A required port's connectors leave its right side, a provided port's its left side. */
public class OuterPortElement extends BoxElement {
	static final float SIZE = 14;

	OuterPortElement(PortPrototype port, float x, float y) {
		super(port, x, y);
	}

	float getWidth() {
		return SIZE;
	}

	float getHeight() {
		return SIZE;
	}

	boolean isProvided() {
		return model instanceof PPortPrototype;
	}

	float[] getAnchor() {
		return new float[] { isProvided() ? x : x + SIZE, y + SIZE / 2 };
	}

	public void display(GC gc, DisplayingContext context) {
		gc.setLineWidth(context.isSelected(this) ? 3 : 1);
		DrawingKit.drawRectangle(gc, getRectangle(), false);
		gc.setLineWidth(1);
		DrawingKit.drawTriangle(gc, Math.round(x + 3), Math.round(y + 3), Math.round(x + SIZE - 3), Math.round(y + SIZE - 3), 0, true);
		DrawingKit.drawStringAligned(gc, String.valueOf(((PortPrototype) model).getShortName()), x + SIZE / 2, y + SIZE + 2, 6);
	}
}
