/* Stand-in for the AUTOSAR 2.0 metamodel type ValueSpecification. */
package autosar20.swcomponent.datatype.constants;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;

public abstract class ValueSpecification extends Identifiable {
	@Owner("value") public void setConstantSpecification(ConstantSpecification value) { set("constantSpecification", value); }
}
