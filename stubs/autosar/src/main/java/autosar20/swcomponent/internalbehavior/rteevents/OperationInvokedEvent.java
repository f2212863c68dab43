/* Stand-in for the AUTOSAR 2.0 metamodel type OperationInvokedEvent. */
package autosar20.swcomponent.internalbehavior.rteevents;

import autosar.stub.Contains;
import autosar20.swcomponent.internalbehavior.rteevents.instanceref.OperationInvokedEventOperation;

public class OperationInvokedEvent extends RTEEvent {
	@Contains public OperationInvokedEventOperation getOperation() { return get("operation"); }
	public void setOperation(OperationInvokedEventOperation value) { set("operation", value); }
}
