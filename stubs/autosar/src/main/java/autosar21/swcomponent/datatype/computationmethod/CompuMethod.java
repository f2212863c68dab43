/* Stand-in for the AUTOSAR 2.1 metamodel type CompuMethod. */
package autosar21.swcomponent.datatype.computationmethod;

import autosar21.genericstructure.infrastructure.PackageableElement;

public class CompuMethod extends PackageableElement {

}
