/* Stand-in for the AUTOSAR 2.0 metamodel type ClientServerConnectorComSpecOperation. */
package autosar20.swcomponent.communication.instanceref;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.portinterface.OperationPrototype;

public class ClientServerConnectorComSpecOperation extends ARObject {
	public OperationPrototype getOperationPrototype() { return get("operationPrototype"); }
	public void setOperationPrototype(OperationPrototype value) { set("operationPrototype", value); }
}
