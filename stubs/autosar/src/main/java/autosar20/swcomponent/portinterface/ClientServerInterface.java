/* Stand-in for the AUTOSAR 2.0 metamodel type ClientServerInterface. */
package autosar20.swcomponent.portinterface;

import autosar20.swcomponent.vfberrors.ApplicationError;
import org.eclipse.emf.common.util.EList;

public class ClientServerInterface extends PortInterface {
	public EList<OperationPrototype> getOperations() { return get("operations"); }
	public EList<ApplicationError> getPossibleErrors() { return get("possibleErrors"); }
}
