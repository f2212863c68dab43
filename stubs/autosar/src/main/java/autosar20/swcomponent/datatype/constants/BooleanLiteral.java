/* Stand-in for the AUTOSAR 2.0 metamodel type BooleanLiteral. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.BooleanType;

public class BooleanLiteral extends ValueSpecification {
	public BooleanType getType() { return get("type"); }
	public void setType(BooleanType value) { set("type", value); }
	public boolean getValue() { return get("value"); }
	public void setValue(boolean value) { set("value", value); }
}
