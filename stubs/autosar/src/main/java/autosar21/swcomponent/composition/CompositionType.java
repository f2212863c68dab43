/* Stand-in for the AUTOSAR 2.1 metamodel type CompositionType. */
package autosar21.swcomponent.composition;

import autosar21.swcomponent.components.ComponentType;
import org.eclipse.emf.common.util.EList;

public class CompositionType extends ComponentType {
	public EList<ComponentPrototype> getComponents() { return get("components"); }
	public EList<ConnectorPrototype> getConnectors() { return get("connectors"); }
}
