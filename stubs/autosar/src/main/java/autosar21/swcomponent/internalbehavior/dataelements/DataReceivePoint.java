/* Stand-in for the AUTOSAR 2.1 metamodel type DataReceivePoint. */
package autosar21.swcomponent.internalbehavior.dataelements;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReceivePointDataElement;

public class DataReceivePoint extends Identifiable {
	@Contains public DataReceivePointDataElement getDataElement() { return get("dataElement"); }
}
