/* Stand-in for the AUTOSAR 2.1 metamodel type DataReceivePointDataElement. */
package autosar21.swcomponent.internalbehavior.dataelements.instanceref;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.portinterface.DataElementPrototype;

public class DataReceivePointDataElement extends ARObject {
	@Owner("dataElement") public void setDataReceivePoint(DataReceivePoint value) { set("dataReceivePoint", value); }
	public DataElementPrototype getDataElementPrototype() { return get("dataElementPrototype"); }
	public void setDataElementPrototype(DataElementPrototype value) { set("dataElementPrototype", value); }
	public RPortPrototype getRPortPrototype() { return get("RPortPrototype"); }
	public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
