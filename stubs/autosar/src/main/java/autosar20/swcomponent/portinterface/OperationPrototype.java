/* Stand-in for the AUTOSAR 2.0 metamodel type OperationPrototype. */
package autosar20.swcomponent.portinterface;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;
import org.eclipse.emf.common.util.EList;

public class OperationPrototype extends Identifiable {
	@Owner("operations") public ClientServerInterface getClientServerInterface() { return get("clientServerInterface"); }
	public void setClientServerInterface(ClientServerInterface value) { set("clientServerInterface", value); }
	public EList<ArgumentPrototype> getArguments() { return get("arguments"); }
}
