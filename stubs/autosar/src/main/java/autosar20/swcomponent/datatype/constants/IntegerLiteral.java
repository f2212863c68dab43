/* Stand-in for the AUTOSAR 2.0 metamodel type IntegerLiteral. */
package autosar20.swcomponent.datatype.constants;

import autosar20.swcomponent.datatype.datatypes.IntegerType;
import java.math.BigInteger;

public class IntegerLiteral extends ValueSpecification {
	public IntegerType getType() { return get("type"); }
	public void setType(IntegerType value) { set("type", value); }
	public BigInteger getValue() { return get("value"); }
	public void setValue(BigInteger value) { set("value", value); }
}
