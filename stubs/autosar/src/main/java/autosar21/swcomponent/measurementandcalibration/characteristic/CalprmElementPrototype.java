/* Stand-in for the AUTOSAR 2.1 metamodel type CalprmElementPrototype. */
package autosar21.swcomponent.measurementandcalibration.characteristic;

import autosar.stub.Contains;
import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.measurementandcalibration.datadefproperties.SwDataDefProps;

public class CalprmElementPrototype extends Identifiable {
	@Owner("calprmElements") public void setCalprmInterface(CalprmInterface value) { set("calprmInterface", value); }
	@Contains public void setSwDataDefProps(SwDataDefProps value) { set("swDataDefProps", value); }
	public void setType(Datatype value) { set("type", value); }
}
