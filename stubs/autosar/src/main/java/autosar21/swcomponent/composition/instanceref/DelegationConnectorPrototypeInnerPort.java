/* Stand-in for the AUTOSAR 2.1 metamodel type DelegationConnectorPrototypeInnerPort. */
package autosar21.swcomponent.composition.instanceref;

import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;

public class DelegationConnectorPrototypeInnerPort extends ARObject {
	public ComponentPrototype getComponentPrototype() { return get("componentPrototype"); }
	public void setComponentPrototype(ComponentPrototype value) { set("componentPrototype", value); }
	public PortPrototype getPortPrototype() { return get("portPrototype"); }
	public void setPortPrototype(PortPrototype value) { set("portPrototype", value); }
}
