/* Stand-in for the AUTOSAR 2.0 metamodel type OpaqueLiteral. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.OpaqueType;

public class OpaqueLiteral extends ValueSpecification {
	public OpaqueType getType() { return get("type"); }
	public void setType(OpaqueType value) { set("type", value); }
	public String getValue() { return get("value"); }
	public void setValue(String value) { set("value", value); }
}
