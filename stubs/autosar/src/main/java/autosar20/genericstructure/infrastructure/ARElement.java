/* Stand-in for the AUTOSAR 2.0 metamodel type ARElement. */
package autosar20.genericstructure.infrastructure;

import autosar.stub.Owner;

public abstract class ARElement extends Identifiable {
	@Owner("elements") public ARPackage getARPackage() { return get("ARPackage"); }
	public void setARPackage(ARPackage value) { set("ARPackage", value); }
}
