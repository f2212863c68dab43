/* Stand-in for the AUTOSAR 2.0 metamodel type ArgumentPrototype. */
package autosar20.swcomponent.portinterface;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.datatype.datatypes.Datatype;

public class ArgumentPrototype extends Identifiable {
	@Owner("arguments") public OperationPrototype getOperationPrototype() { return get("operationPrototype"); }
	public void setOperationPrototype(OperationPrototype value) { set("operationPrototype", value); }
	public Datatype getType() { return get("type"); }
	public void setType(Datatype value) { set("type", value); }
	/**
	 * Direction can be set but not read back here, whereas generated EMF classes normally also
	 * have a getter.
	 */
	public void setDirection(DirectionKind value) { set("direction", value); }
}
