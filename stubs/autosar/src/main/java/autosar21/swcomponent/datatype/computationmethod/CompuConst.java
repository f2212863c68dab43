/* Stand-in for the AUTOSAR 2.1 metamodel type CompuConst. */
package autosar21.swcomponent.datatype.computationmethod;

import autosar21.genericstructure.infrastructure.ARObject;

public class CompuConst extends ARObject {

}
