/* Stand-in for the AUTOSAR 2.0 metamodel factory InstancerefFactory. */
package autosar20.swcomponent.internalbehavior.rteevents.instanceref;

/**
 * Not an EMF EFactory here: no create(EClass) method.
 */
public class InstancerefFactory {
	public static final InstancerefFactory eINSTANCE = new InstancerefFactory();

	public DataReceivedEventData createDataReceivedEventData() { return new DataReceivedEventData.Impl(); }
	public DataReceiveErrorEventData createDataReceiveErrorEventData() { return new DataReceiveErrorEventData(); }
	public OperationInvokedEventOperation createOperationInvokedEventOperation() { return new OperationInvokedEventOperation(); }
}
