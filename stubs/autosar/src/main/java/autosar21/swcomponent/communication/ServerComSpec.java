/* Stand-in for the AUTOSAR 2.1 metamodel type ServerComSpec. */
package autosar21.swcomponent.communication;

import autosar.stub.Contains;
import autosar21.swcomponent.communication.instanceref.ServerComSpecOperation;

public class ServerComSpec extends PPortComSpec {
	@Contains public ServerComSpecOperation getOperation() { return get("operation"); }
	public void setOperation(ServerComSpecOperation value) { set("operation", value); }
	/**
	 * No getter here, unlike the generated type.
	 */
	public void setQueueLength(Integer value) { set("queueLength", value); }
}
