/* Stand-in for the AUTOSAR 2.1 metamodel type PPortComSpec. */
package autosar21.swcomponent.communication;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.PPortPrototype;

public abstract class PPortComSpec extends ARObject {
	/**
	 * Setter only; the generated type also has a getter.
	 */
	@Owner("providedComSpecs") public void setPPortPrototype(PPortPrototype value) { set("PPortPrototype", value); }
}
