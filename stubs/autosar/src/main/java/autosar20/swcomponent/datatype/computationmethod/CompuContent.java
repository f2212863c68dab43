/* Stand-in for the AUTOSAR 2.0 metamodel type CompuContent. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar20.genericstructure.infrastructure.ARObject;

public abstract class CompuContent extends ARObject {

}
