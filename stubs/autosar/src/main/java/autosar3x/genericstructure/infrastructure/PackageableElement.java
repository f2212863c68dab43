/* Stand-in for the AUTOSAR 3.x metamodel type PackageableElement. */
package autosar3x.genericstructure.infrastructure;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

public abstract class PackageableElement extends Identifiable {

}
