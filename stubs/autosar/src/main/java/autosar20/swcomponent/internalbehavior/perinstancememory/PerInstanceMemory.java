/* Stand-in for the AUTOSAR 2.0 metamodel type PerInstanceMemory. */
package autosar20.swcomponent.internalbehavior.perinstancememory;

import autosar20.genericstructure.infrastructure.Identifiable;

public class PerInstanceMemory extends Identifiable {
	public String getType() { return get("type"); }
	public void setType(String value) { set("type", value); }
	public String getTypeDefinition() { return get("typeDefinition"); }
	public void setTypeDefinition(String value) { set("typeDefinition", value); }
}
