/* Stand-in for the AUTOSAR 2.1 metamodel type ServerCallPointOperation. */
package autosar21.swcomponent.internalbehavior.servercall.instanceref;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.internalbehavior.servercall.ServerCallPoint;
import autosar21.swcomponent.portinterface.OperationPrototype;

public class ServerCallPointOperation extends ARObject {
	@Owner("operations") public ServerCallPoint getServerCallPoint() { return get("serverCallPoint"); }
	public void setServerCallPoint(ServerCallPoint value) { set("serverCallPoint", value); }
	public OperationPrototype getOperationPrototype() { return get("operationPrototype"); }
	public void setOperationPrototype(OperationPrototype value) { set("operationPrototype", value); }
	public RPortPrototype getRPortPrototype() { return get("RPortPrototype"); }
	public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
