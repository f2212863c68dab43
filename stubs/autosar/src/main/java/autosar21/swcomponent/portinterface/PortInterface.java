/* Stand-in for the AUTOSAR 2.1 metamodel type PortInterface. */
package autosar21.swcomponent.portinterface;

import autosar21.genericstructure.infrastructure.PackageableElement;

public abstract class PortInterface extends PackageableElement {
	public void setIsService(boolean value) { set("isService", value); }
}
