/* Stand-in for the AUTOSAR 2.1 metamodel type OperationInvokedEvent. */
package autosar21.swcomponent.internalbehavior.rteevents;

import autosar.stub.Contains;
import autosar21.swcomponent.internalbehavior.rteevents.instanceref.OperationInvokedEventOperation;

public class OperationInvokedEvent extends RTEEvent {
	@Contains public void setOperation(OperationInvokedEventOperation value) { set("operation", value); }
}
