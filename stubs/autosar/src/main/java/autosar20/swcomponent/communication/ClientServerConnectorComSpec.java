/* Stand-in for the AUTOSAR 2.0 metamodel type ClientServerConnectorComSpec. */
package autosar20.swcomponent.communication;

import autosar.stub.Contains;
import autosar20.swcomponent.communication.instanceref.ClientServerConnectorComSpecOperation;

public class ClientServerConnectorComSpec extends ConnectorComSpec {
	@Contains public ClientServerConnectorComSpecOperation getOperation() { return get("operation"); }
	public void setOperation(ClientServerConnectorComSpecOperation value) { set("operation", value); }
}
