/* Stand-in for the AUTOSAR 2.1 metamodel type ConstantSpecification. */
package autosar21.swcomponent.datatype.constants;

import autosar.stub.Contains;
import autosar21.genericstructure.infrastructure.PackageableElement;

public class ConstantSpecification extends PackageableElement {
	@Contains public ValueSpecification getValue() { return get("value"); }
	public void setValue(ValueSpecification value) { set("value", value); }
}
