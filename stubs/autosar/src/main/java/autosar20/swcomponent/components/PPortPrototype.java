/* Stand-in for the AUTOSAR 2.0 metamodel type PPortPrototype. */
package autosar20.swcomponent.components;

import autosar20.swcomponent.portinterface.PortInterface;

public class PPortPrototype extends PortPrototype {
	public PortInterface getProvidedInterface() { return get("providedInterface"); }
	public void setProvidedInterface(PortInterface value) { set("providedInterface", value); }
}
