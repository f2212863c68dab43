/* Stand-in for the AUTOSAR 2.0 metamodel type AssemblyConnectorPrototypeRequester. */
package autosar20.swcomponent.composition.instanceref;

import autosar.stub.Refers;
import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.composition.ComponentPrototype;
import org.eclipse.emf.common.util.EList;

public class AssemblyConnectorPrototypeRequester extends ARObject {
	@Refers public EList<ComponentPrototype> getContexts() { return get("contexts"); }
	public RPortPrototype getRPortPrototype() { return get("RPortPrototype"); }
	public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
