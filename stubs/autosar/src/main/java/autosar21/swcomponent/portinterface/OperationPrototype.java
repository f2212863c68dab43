/* Stand-in for the AUTOSAR 2.1 metamodel type OperationPrototype. */
package autosar21.swcomponent.portinterface;

import autosar.stub.Owner;
import autosar.stub.Refers;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.EList;

public class OperationPrototype extends Identifiable {
	@Owner("operations") public void setClientServerInterface(ClientServerInterface value) { set("clientServerInterface", value); }
	public EList<ArgumentPrototype> getArguments() { return get("arguments"); }
	@Refers public EList<ApplicationError> getPossibleErrors() { return get("possibleErrors"); }
}
