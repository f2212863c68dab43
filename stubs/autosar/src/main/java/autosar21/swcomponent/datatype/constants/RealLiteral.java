/* Stand-in for the AUTOSAR 2.1 metamodel type RealLiteral. */
package autosar21.swcomponent.datatype.constants;

import autosar21.swcomponent.datatype.datatypes.Datatype;

/**
 * Setters only; the generated type also has getters.
 */
public class RealLiteral extends ValueSpecification {
	public void setType(Datatype value) { set("type", value); }
	public void setValue(Double value) { set("value", value); }
}
