/* Stand-in for the AUTOSAR 3.x metamodel type HWElement. */
package autosar3x.ecuresource;

import autosar3x.genericstructure.infrastructure.PackageableElement;

public class HWElement extends PackageableElement {

}
