/* Stand-in for the AUTOSAR 2.0 metamodel type CharLiteral. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.CharType;

public class CharLiteral extends ValueSpecification {
	public CharType getType() { return get("type"); }
	public void setType(CharType value) { set("type", value); }
	public String getValue() { return get("value"); }
	public void setValue(String value) { set("value", value); }
}
