/* Stand-in for the AUTOSAR 2.1 metamodel type ArgumentPrototype. */
package autosar21.swcomponent.portinterface;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.datatype.datatypes.Datatype;

public class ArgumentPrototype extends Identifiable {
	public Datatype getType() { return get("type"); }
	public void setType(Datatype value) { set("type", value); }
	public void setDirection(DirectionKind value) { set("direction", value); }
}
