/* Stand-in for the AUTOSAR 2.1 metamodel type RPortComSpec. */
package autosar21.swcomponent.communication;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.RPortPrototype;

public abstract class RPortComSpec extends ARObject {
	/**
	 * Setter only; the generated type also has a getter.
	 */
	@Owner("requiredComSpecs") public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
