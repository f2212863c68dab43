/* Stand-in for the AUTOSAR 2.0 metamodel type RPortPrototype. */
package autosar20.swcomponent.components;

import autosar20.swcomponent.portinterface.PortInterface;

public class RPortPrototype extends PortPrototype {
	public PortInterface getRequiredInterface() { return get("requiredInterface"); }
	public void setRequiredInterface(PortInterface value) { set("requiredInterface", value); }
}
