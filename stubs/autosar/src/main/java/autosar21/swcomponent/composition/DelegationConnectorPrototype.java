/* Stand-in for the AUTOSAR 2.1 metamodel type DelegationConnectorPrototype. */
package autosar21.swcomponent.composition;

import autosar.stub.Contains;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.composition.instanceref.DelegationConnectorPrototypeInnerPort;

public class DelegationConnectorPrototype extends ConnectorPrototype {
	@Contains public DelegationConnectorPrototypeInnerPort getInnerPort() { return get("innerPort"); }
	public void setInnerPort(DelegationConnectorPrototypeInnerPort value) { set("innerPort", value); }
	public PortPrototype getOuterPort() { return get("outerPort"); }
	public void setOuterPort(PortPrototype value) { set("outerPort", value); }
}
