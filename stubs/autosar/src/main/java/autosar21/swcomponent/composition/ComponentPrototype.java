/* Stand-in for the AUTOSAR 2.1 metamodel type ComponentPrototype. */
package autosar21.swcomponent.composition;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.components.ComponentType;

public class ComponentPrototype extends Identifiable {
	/**
	 * No getter here, unlike the generated type.
	 */
	@Owner("components") public void setCompositionType(CompositionType value) { set("compositionType", value); }
	public ComponentType getType() { return get("type"); }
	public void setType(ComponentType value) { set("type", value); }
}
