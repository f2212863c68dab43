/* Stand-in for the AUTOSAR 2.1 metamodel type ClientComSpecOperation. */
package autosar21.swcomponent.communication.instanceref;

import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.portinterface.OperationPrototype;

/**
 * Setters only; the generated type also has getters.
 */
public class ClientComSpecOperation extends ARObject {
	public void setOperationPrototype(OperationPrototype value) { set("operationPrototype", value); }
	public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
