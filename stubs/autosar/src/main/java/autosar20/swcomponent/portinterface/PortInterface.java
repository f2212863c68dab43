/* Stand-in for the AUTOSAR 2.0 metamodel type PortInterface. */
package autosar20.swcomponent.portinterface;

import autosar20.genericstructure.infrastructure.ARElement;

public abstract class PortInterface extends ARElement {
	public boolean getIsService() { return get("isService"); }
	public void setIsService(boolean value) { set("isService", value); }
}
