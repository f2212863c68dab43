/* Stand-in for the AUTOSAR 2.0 metamodel type DataReceiveErrorEvent. */
package autosar20.swcomponent.internalbehavior.rteevents;

import autosar.stub.Contains;
import autosar20.swcomponent.internalbehavior.rteevents.instanceref.DataReceiveErrorEventData;

public class DataReceiveErrorEvent extends RTEEvent {
	@Contains public DataReceiveErrorEventData getData() { return get("data"); }
	public void setData(DataReceiveErrorEventData value) { set("data", value); }
}
