/* Stand-in for the AUTOSAR 3.x metamodel type ARObject. */
package autosar3x.genericstructure.infrastructure;

import autosar.stub.StubObject;

public abstract class ARObject extends StubObject {

}
