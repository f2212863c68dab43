// Stand-in for the tool's composition diagram editor: the line of an assembly or delegation connector.
package com.geensys.autosar.diagram.commons;

import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.composition.AssemblyConnectorPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.ConnectorPrototype;
import autosar21.swcomponent.composition.DelegationConnectorPrototype;

import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.geometry.Manhattan;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

/** Model: the connector. Its ends follow the boxes; nothing is drawn when an end is not in the diagram. */
public class ConnectorElement extends Element.Stub {
	private final ConnectorPrototype connector;

	ConnectorElement(ConnectorPrototype connector) {
		this.connector = connector;
	}

	public Object getModel() {
		return connector;
	}

	public float[] getReferencePoint() {
		return new float[2];
	}

	/** The orthogonal line from the provider's side to the requester's side, or null. */
	private float[] getPolyline(Diagram diagram) {
		float[] from = null, to = null;
		int d1 = 0, d2 = 4;
		if (connector instanceof AssemblyConnectorPrototype a && a.getProvider() != null && a.getRequester() != null) {
			from = portPoint(diagram, a.getProvider().getComponentPrototype(), a.getProvider().getPPortPrototype());
			to = portPoint(diagram, a.getRequester().getComponentPrototype(), a.getRequester().getRPortPrototype());
		} else if (connector instanceof DelegationConnectorPrototype d && d.getInnerPort() != null) {
			Element outer = diagram.findElement(OuterPortElement.class, d.getOuterPort());
			float[] inner = portPoint(diagram, d.getInnerPort().getComponentPrototype(), d.getInnerPort().getPortPrototype());
			if (outer != null && ((OuterPortElement) outer).isProvided()) {
				from = inner;
				to = ((OuterPortElement) outer).getAnchor();
			} else if (outer != null) {
				from = ((OuterPortElement) outer).getAnchor();
				to = inner;
			}
		}
		return from == null || to == null ? null : Manhattan.route(from, d1, 10, to, d2, 10);
	}

	private static float[] portPoint(Diagram diagram, ComponentPrototype prototype, PortPrototype port) {
		Element box = prototype == null ? null : diagram.findElement(ComponentElement.class, prototype);
		return box == null || port == null ? null : ((ComponentElement) box).getPortPoint(port);
	}

	public void getBounds(float[] bounds, DisplayingContext context) {
		float[] line = getPolyline(context.getDiagram());
		if (line == null)
			Geometry.setNullRectangle(bounds);
		else
			Geometry.computeBoundingRectangle(line, bounds);
	}

	public boolean hitTesting(float[] point, float[] rectangle, EditingContext context) {
		float[] line = getPolyline(context.getDiagram());
		return line != null && Geometry.polylineIntersectsRectangle(line, rectangle);
	}

	public void display(GC gc, DisplayingContext context) {
		float[] line = getPolyline(context.getDiagram());
		if (line == null)
			return;
		if (context.isSelected(this))
			gc.setLineWidth(2);
		DrawingKit.displayPolyline(gc, line);
	}
}
