// Stand-in for the tool's composition diagram editor: the diagram of a CompositionType (its prototypes, ports and connectors).
package com.geensys.autosar.diagram.commons;

import java.util.ArrayList;
import java.util.List;

import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.composition.ConnectorPrototype;

import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.Element;

/**
 * Prototypes stand in a grid, the composition's required ports in a column on the left and its
 * provided ports on the right; a rebuild keeps the elements (and places) of the model objects still
 * there.
 */
public class CompositionDiagram extends Diagram {
	static final float GAP = 100;

	private final CompositionType composition;

	public CompositionDiagram(CompositionType composition) {
		this.composition = composition;
	}

	@Override
	public Object getModel() {
		return composition;
	}

	@Override
	public void build() {
		clearElements();
		List<ComponentPrototype> prototypes = composition.getComponents();
		int columns = Math.max(1, Math.min(3, prototypes.size()));
		float left = GAP + OuterPortElement.SIZE, top = 0, rowHeight = 0;
		for (int i = 0; i < prototypes.size(); i++) {
			if (i > 0 && i % columns == 0) {
				top += rowHeight + GAP;
				rowHeight = 0;
			}
			ComponentElement element = (ComponentElement) findOldElement(ComponentElement.class, prototypes.get(i));
			if (element == null)
				element = new ComponentElement(prototypes.get(i), left + (i % columns) * (ComponentElement.WIDTH + GAP), top);
			rowHeight = Math.max(rowHeight, element.getHeight());
			addElement(element);
		}
		float right = left + columns * (ComponentElement.WIDTH + GAP);
		List<PortPrototype> required = new ArrayList<PortPrototype>(), provided = new ArrayList<PortPrototype>();
		for (PortPrototype port : composition.getPorts())
			(port instanceof PPortPrototype ? provided : required).add(port);
		addPorts(required, 0);
		addPorts(provided, right);
		for (ConnectorPrototype connector : composition.getConnectors()) {
			Element element = findOldElement(ConnectorElement.class, connector);
			addElement(element != null ? element : new ConnectorElement(connector));
		}
	}

	private void addPorts(List<PortPrototype> ports, float x) {
		for (int i = 0; i < ports.size(); i++) {
			Element element = findOldElement(OuterPortElement.class, ports.get(i));
			addElement(element != null ? element : new OuterPortElement(ports.get(i), x, i * 3 * OuterPortElement.SIZE));
		}
	}
}
