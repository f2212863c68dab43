/* Stand-in for the AUTOSAR 2.0 metamodel type RecordElement. */
package autosar20.swcomponent.datatype.datatypes;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;

public class RecordElement extends Identifiable {
	@Owner("elements") public void setRecordType(RecordType value) { set("recordType", value); }
	public Datatype getType() { return get("type"); }
	public void setType(Datatype value) { set("type", value); }
}
