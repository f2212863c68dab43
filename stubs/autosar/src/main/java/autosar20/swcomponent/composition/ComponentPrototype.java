/* Stand-in for the AUTOSAR 2.0 metamodel type ComponentPrototype. */
package autosar20.swcomponent.composition;

import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.components.ComponentType;

public class ComponentPrototype extends Identifiable {
	public ComponentType getType() { return get("type"); }
	public void setType(ComponentType value) { set("type", value); }
}
