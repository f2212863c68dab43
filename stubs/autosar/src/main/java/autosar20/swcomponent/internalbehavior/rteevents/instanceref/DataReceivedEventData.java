/* Stand-in for the AUTOSAR 2.0 metamodel type DataReceivedEventData: an interface, as in the metamodel, so
 * that callers may compare it with any class; Impl is the EMF object. */
package autosar20.swcomponent.internalbehavior.rteevents.instanceref;

import autosar.stub.StubObject;
import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.portinterface.DataElementPrototype;
import org.eclipse.emf.ecore.EObject;

public interface DataReceivedEventData extends EObject {
	default DataElementPrototype getDataElementPrototype() { return StubObject.get(this, "dataElementPrototype"); }
	default void setDataElementPrototype(DataElementPrototype value) { StubObject.set(this, "dataElementPrototype", value); }
	default RPortPrototype getRPortPrototype() { return StubObject.get(this, "RPortPrototype"); }
	default void setRPortPrototype(RPortPrototype value) { StubObject.set(this, "RPortPrototype", value); }

	class Impl extends ARObject implements DataReceivedEventData {
	}
}
