/* Stand-in for the AUTOSAR 2.1 metamodel type ClientComSpec. */
package autosar21.swcomponent.communication;

import autosar.stub.Contains;
import autosar21.swcomponent.communication.instanceref.ClientComSpecOperation;

public class ClientComSpec extends RPortComSpec {
	/**
	 * Setter only; the generated type also has a getter.
	 */
	@Contains public void setOperation(ClientComSpecOperation value) { set("operation", value); }
}
