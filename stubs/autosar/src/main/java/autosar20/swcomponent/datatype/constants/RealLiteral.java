/* Stand-in for the AUTOSAR 2.0 metamodel type RealLiteral. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.RealType;

public class RealLiteral extends ValueSpecification {
	public RealType getType() { return get("type"); }
	public void setType(RealType value) { set("type", value); }
	public Double getValue() { return get("value"); }
	public void setValue(Double value) { set("value", value); }
}
