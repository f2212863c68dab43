/* Stand-in for the AUTOSAR 2.1 metamodel type PackageableElement. */
package autosar21.genericstructure.infrastructure;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.autosar.ARPackage;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

public abstract class PackageableElement extends Identifiable {
	@Owner("elements") public ARPackage getARPackage() { return get("ARPackage"); }
	public void setARPackage(ARPackage value) { set("ARPackage", value); }
}
