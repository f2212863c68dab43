/* Stand-in for the AUTOSAR 2.0 metamodel type DataReceiveErrorEventData. */
package autosar20.swcomponent.internalbehavior.rteevents.instanceref;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.portinterface.DataElementPrototype;

public class DataReceiveErrorEventData extends ARObject {
	public DataElementPrototype getDataElementPrototype() { return get("dataElementPrototype"); }
	public void setDataElementPrototype(DataElementPrototype value) { set("dataElementPrototype", value); }
	public RPortPrototype getRPortPrototype() { return get("RPortPrototype"); }
	public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
