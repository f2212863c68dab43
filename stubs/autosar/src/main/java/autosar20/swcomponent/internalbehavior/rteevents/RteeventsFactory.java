/* Stand-in for the AUTOSAR 2.0 metamodel factory RteeventsFactory. */
package autosar20.swcomponent.internalbehavior.rteevents;

/**
 * Not an EFactory as in EMF, so create(EClass) and getEPackage() are absent here.
 */
public class RteeventsFactory {
	public static final RteeventsFactory eINSTANCE = new RteeventsFactory();

	public AsynchronousServerCallReturnsEvent createAsynchronousServerCallReturnsEvent() { return new AsynchronousServerCallReturnsEvent(); }
	public DataSendCompletedEvent createDataSendCompletedEvent() { return new DataSendCompletedEvent(); }
	public DataReceivedEvent createDataReceivedEvent() { return new DataReceivedEvent(); }
	public DataReceiveErrorEvent createDataReceiveErrorEvent() { return new DataReceiveErrorEvent(); }
	public OperationInvokedEvent createOperationInvokedEvent() { return new OperationInvokedEvent(); }
	public TimingEvent createTimingEvent() { return new TimingEvent(); }
	public ModeSwitchEvent createModeSwitchEvent() { return new ModeSwitchEvent(); }
}
