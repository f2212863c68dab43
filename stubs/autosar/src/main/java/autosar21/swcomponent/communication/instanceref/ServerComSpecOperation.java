/* Stand-in for the AUTOSAR 2.1 metamodel type ServerComSpecOperation: an interface, as in the metamodel, so
 * that callers may compare it with any class; Impl is the EMF object. */
package autosar21.swcomponent.communication.instanceref;

import autosar.stub.StubObject;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.portinterface.OperationPrototype;
import org.eclipse.emf.ecore.EObject;

/**
 * Setters only; the generated type also has getters.
 */
public interface ServerComSpecOperation extends EObject {
	default void setOperationPrototype(OperationPrototype value) { StubObject.set(this, "operationPrototype", value); }
	default void setPPortPrototype(PPortPrototype value) { StubObject.set(this, "PPortPrototype", value); }

	class Impl extends ARObject implements ServerComSpecOperation {
	}
}
