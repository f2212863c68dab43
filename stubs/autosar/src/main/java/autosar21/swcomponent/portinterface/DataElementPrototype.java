/* Stand-in for the AUTOSAR 2.1 metamodel type DataElementPrototype. */
package autosar21.swcomponent.portinterface;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.datatype.datatypes.Datatype;

public class DataElementPrototype extends Identifiable {
	public Datatype getType() { return get("type"); }
	public void setType(Datatype value) { set("type", value); }
	public Boolean getIsQueued() { return get("isQueued"); }
	public void setIsQueued(Boolean value) { set("isQueued", value); }
}
