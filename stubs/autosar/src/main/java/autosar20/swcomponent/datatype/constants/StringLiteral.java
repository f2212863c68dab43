/* Stand-in for the AUTOSAR 2.0 metamodel type StringLiteral. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.StringType;

public class StringLiteral extends ValueSpecification {
	public StringType getType() { return get("type"); }
	public void setType(StringType value) { set("type", value); }
	public String getValue() { return get("value"); }
	public void setValue(String value) { set("value", value); }
}
