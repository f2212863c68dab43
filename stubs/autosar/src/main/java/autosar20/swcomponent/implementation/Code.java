/* Stand-in for the AUTOSAR 2.0 metamodel type Code. */
package autosar20.swcomponent.implementation;

import autosar20.genericstructure.infrastructure.Identifiable;

public class Code extends Identifiable {
	public CodeTypeEnum getType() { return get("type"); }
	public void setType(CodeTypeEnum value) { set("type", value); }
}
