/* Stand-in for the AUTOSAR 2.1 metamodel type IntegerLiteral. */
package autosar21.swcomponent.datatype.constants;

import autosar21.swcomponent.datatype.datatypes.Datatype;
import java.math.BigInteger;

/**
 * Setters only; the generated type also has getters.
 */
public class IntegerLiteral extends ValueSpecification {
	public void setType(Datatype value) { set("type", value); }
	public void setValue(BigInteger value) { set("value", value); }
}
