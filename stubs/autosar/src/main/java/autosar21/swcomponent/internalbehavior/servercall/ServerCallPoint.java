/* Stand-in for the AUTOSAR 2.1 metamodel type ServerCallPoint. */
package autosar21.swcomponent.internalbehavior.servercall;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.internalbehavior.servercall.instanceref.ServerCallPointOperation;
import org.eclipse.emf.common.util.EList;

public abstract class ServerCallPoint extends Identifiable {
	public EList<ServerCallPointOperation> getOperations() { return get("operations"); }
	public void setTimeout(Double value) { set("timeout", value); }
}
