/* Stand-in for the AUTOSAR 2.1 metamodel type BooleanLiteral. */
package autosar21.swcomponent.datatype.constants;

import autosar21.swcomponent.datatype.datatypes.Datatype;

/**
 * Setters only; the generated type also has getters.
 */
public class BooleanLiteral extends ValueSpecification {
	public void setType(Datatype value) { set("type", value); }
	public void setValue(boolean value) { set("value", value); }
}
