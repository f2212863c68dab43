/* Stand-in for the AUTOSAR 2.0 metamodel type Compu. */
package autosar20.swcomponent.datatype.computationmethod;

import autosar.stub.Contains;
import autosar20.genericstructure.infrastructure.ARObject;

public class Compu extends ARObject {
	@Contains public CompuContent getCompuContentType() { return get("compuContentType"); }
	public void setCompuContentType(CompuContent value) { set("compuContentType", value); }
}
