/* Stand-in for the AUTOSAR 2.1 metamodel type DataReadAccess. */
package autosar21.swcomponent.internalbehavior.dataelements;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReadAccessDataElement;

public class DataReadAccess extends Identifiable {
	@Contains public DataReadAccessDataElement getDataElement() { return get("dataElement"); }
}
