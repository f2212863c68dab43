/* Stand-in for the AUTOSAR 2.0 metamodel type OperationInvokedEventOperation. */
package autosar20.swcomponent.internalbehavior.rteevents.instanceref;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.portinterface.OperationPrototype;

public class OperationInvokedEventOperation extends ARObject {
	public OperationPrototype getOperationPrototype() { return get("operationPrototype"); }
	public void setOperationPrototype(OperationPrototype value) { set("operationPrototype", value); }
	public PPortPrototype getPPortPrototype() { return get("PPortPrototype"); }
	public void setPPortPrototype(PPortPrototype value) { set("PPortPrototype", value); }
}
