/* Stand-in for the AUTOSAR 2.1 metamodel type DataSendPoint. */
package autosar21.swcomponent.internalbehavior.dataelements;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataSendPointDataElement;

public class DataSendPoint extends Identifiable {
	@Contains public DataSendPointDataElement getDataElement() { return get("dataElement"); }
}
