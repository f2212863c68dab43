/* Stand-in for the AUTOSAR 2.1 metamodel type SwDataDefProps. */
package autosar21.swcomponent.measurementandcalibration.datadefproperties;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.datatype.computationmethod.CompuMethod;

public class SwDataDefProps extends ARObject {
	@Contains public void setCompuMethod(CompuMethod value) { set("compuMethod", value); }
}
