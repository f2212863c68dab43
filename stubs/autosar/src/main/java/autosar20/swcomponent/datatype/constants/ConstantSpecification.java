/* Stand-in for the AUTOSAR 2.0 metamodel type ConstantSpecification. */
package autosar20.swcomponent.datatype.constants;

import autosar.stub.Contains;
import autosar20.genericstructure.infrastructure.ARElement;

public class ConstantSpecification extends ARElement {
	@Contains public ValueSpecification getValue() { return get("value"); }
	public void setValue(ValueSpecification value) { set("value", value); }
}
