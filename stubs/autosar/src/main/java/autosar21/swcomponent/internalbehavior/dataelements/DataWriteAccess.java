/* Stand-in for the AUTOSAR 2.1 metamodel type DataWriteAccess. */
package autosar21.swcomponent.internalbehavior.dataelements;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataWriteAccessDataElement;

public class DataWriteAccess extends Identifiable {
	@Contains public DataWriteAccessDataElement getDataElement() { return get("dataElement"); }
}
