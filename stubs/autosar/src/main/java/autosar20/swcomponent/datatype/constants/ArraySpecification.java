/* Stand-in for the AUTOSAR 2.0 metamodel type ArraySpecification. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.ArrayType;

public class ArraySpecification extends ValueSpecification {
	public ArrayType getType() { return get("type"); }
	public void setType(ArrayType value) { set("type", value); }
}
