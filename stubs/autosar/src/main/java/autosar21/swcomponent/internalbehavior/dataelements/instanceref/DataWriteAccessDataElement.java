/* Stand-in for the AUTOSAR 2.1 metamodel type DataWriteAccessDataElement. */
package autosar21.swcomponent.internalbehavior.dataelements.instanceref;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.portinterface.DataElementPrototype;

public class DataWriteAccessDataElement extends ARObject {
	@Owner("dataElement") public void setDataWriteAccess(DataWriteAccess value) { set("dataWriteAccess", value); }
	public DataElementPrototype getDataElementPrototype() { return get("dataElementPrototype"); }
	public void setDataElementPrototype(DataElementPrototype value) { set("dataElementPrototype", value); }
	public PPortPrototype getPPortPrototype() { return get("PPortPrototype"); }
	public void setPPortPrototype(PPortPrototype value) { set("PPortPrototype", value); }
}
