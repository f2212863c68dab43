// Stand-in for the tool's composition diagram editor: the box of a component prototype with the ports of its type.
package com.geensys.autosar.diagram.commons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.RGB;

import autosar21.swcomponent.components.ComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;

import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

/** Model: the prototype. Required ports sit on the left side, provided ones on the right. */
public class ComponentElement extends BoxElement {
	static final float WIDTH = 160, HEAD = 48, PITCH = 18, PORT = 8;

	ComponentElement(ComponentPrototype prototype, float x, float y) {
		super(prototype, x, y);
	}

	List<PortPrototype> getPorts(boolean provided) {
		ComponentType type = ((ComponentPrototype) model).getType();
		if (type == null)
			return Collections.emptyList();
		List<PortPrototype> ports = new ArrayList<PortPrototype>();
		for (PortPrototype port : type.getPorts())
			if (port instanceof PPortPrototype == provided)
				ports.add(port);
		return ports;
	}

	float getWidth() {
		return WIDTH;
	}

	float getHeight() {
		return HEAD + PITCH * Math.max(1, Math.max(getPorts(true).size(), getPorts(false).size()));
	}

	/** Where a connector meets the port on the box's side; null when the port is not its type's. */
	float[] getPortPoint(PortPrototype port) {
		boolean provided = port instanceof PPortPrototype;
		int i = getPorts(provided).indexOf(port);
		return i < 0 ? null : new float[] { provided ? x + WIDTH + PORT / 2 : x - PORT / 2, y + HEAD + PITCH * i + PITCH / 2 };
	}

	public void display(GC gc, DisplayingContext context) {
		ComponentType type = ((ComponentPrototype) model).getType();
		gc.setBackground(context.getResources().getColor(type instanceof CompositionType ? new RGB(255, 245, 210) : new RGB(220, 235, 255)));
		gc.setLineWidth(context.isSelected(this) ? 3 : 1);
		DrawingKit.drawRectangle(gc, getRectangle(), false);
		gc.setLineWidth(1);
		DrawingKit.drawStringAligned(gc, String.valueOf(((ComponentPrototype) model).getShortName()), x + WIDTH / 2, y + 4, 6);
		if (type != null)
			DrawingKit.drawStringAligned(gc, ": " + type.getShortName(), x + WIDTH / 2, y + 4 + HEAD / 2, 6);
		gc.setBackground(context.getResources().paperColor);
		for (boolean provided : new boolean[] { false, true })
			for (PortPrototype port : getPorts(provided)) {
				float[] p = getPortPoint(port);
				DrawingKit.drawRectangle(gc, p[0] - PORT / 2, p[1] - PORT / 2, p[0] + PORT / 2, p[1] + PORT / 2, false);
				DrawingKit.drawStringAligned(gc, String.valueOf(port.getShortName()), provided ? p[0] - PORT : p[0] + PORT, p[1], provided ? 0 : 4);
			}
	}
}
