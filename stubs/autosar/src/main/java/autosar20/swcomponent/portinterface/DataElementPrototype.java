/* Stand-in for the AUTOSAR 2.0 metamodel type DataElementPrototype. */
package autosar20.swcomponent.portinterface;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.datatype.datatypes.Datatype;

public class DataElementPrototype extends Identifiable {
	/**
	 * The owning interface and isQueued can be set but not read back here, whereas generated EMF
	 * classes normally also have getters.
	 */
	@Owner("dataElements") public void setSenderReceiverInterface(SenderReceiverInterface value) { set("senderReceiverInterface", value); }
	public Datatype getType() { return get("type"); }
	public void setType(Datatype value) { set("type", value); }
	public void setIsQueued(boolean value) { set("isQueued", value); }
}
