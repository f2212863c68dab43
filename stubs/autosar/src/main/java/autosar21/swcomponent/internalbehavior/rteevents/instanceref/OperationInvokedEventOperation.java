/* Stand-in for the AUTOSAR 2.1 metamodel type OperationInvokedEventOperation. */
package autosar21.swcomponent.internalbehavior.rteevents.instanceref;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.internalbehavior.rteevents.OperationInvokedEvent;
import autosar21.swcomponent.portinterface.OperationPrototype;

public class OperationInvokedEventOperation extends ARObject {
	@Owner("operation") public void setOperationInvokedEvent(OperationInvokedEvent value) { set("operationInvokedEvent", value); }
	public void setOperationPrototype(OperationPrototype value) { set("operationPrototype", value); }
	public void setPPortPrototype(PPortPrototype value) { set("PPortPrototype", value); }
}
