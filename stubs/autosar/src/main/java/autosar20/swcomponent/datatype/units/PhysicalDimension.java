/* Stand-in for the AUTOSAR 2.0 metamodel type PhysicalDimension. */
package autosar20.swcomponent.datatype.units;

import autosar20.genericstructure.infrastructure.ARElement;

public class PhysicalDimension extends ARElement {

}
