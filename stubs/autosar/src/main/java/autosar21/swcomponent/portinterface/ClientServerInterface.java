/* Stand-in for the AUTOSAR 2.1 metamodel type ClientServerInterface. */
package autosar21.swcomponent.portinterface;

import org.eclipse.emf.common.util.EList;

public class ClientServerInterface extends PortInterface {
	public EList<OperationPrototype> getOperations() { return get("operations"); }
	public EList<ApplicationError> getPossibleErrors() { return get("possibleErrors"); }
}
