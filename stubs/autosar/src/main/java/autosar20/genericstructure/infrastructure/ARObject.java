/* Stand-in for the AUTOSAR 2.0 metamodel type ARObject. */
package autosar20.genericstructure.infrastructure;

import autosar.stub.StubObject;

public abstract class ARObject extends StubObject {

}
