/* Stand-in for the AUTOSAR 2.0 metamodel type DataReceivedEvent. */
package autosar20.swcomponent.internalbehavior.rteevents;

import autosar.stub.Contains;
import autosar20.swcomponent.internalbehavior.rteevents.instanceref.DataReceivedEventData;

public class DataReceivedEvent extends RTEEvent {
	@Contains public DataReceivedEventData getData() { return get("data"); }
	public void setData(DataReceivedEventData value) { set("data", value); }
}
