/* Stand-in for the AUTOSAR 2.1 metamodel type AssemblyConnectorPrototypeRequester. */
package autosar21.swcomponent.composition.instanceref;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.composition.AssemblyConnectorPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;

public class AssemblyConnectorPrototypeRequester extends ARObject {
	/**
	 * No getter here, unlike the generated type.
	 */
	@Owner("requester") public void setAssemblyConnectorPrototype(AssemblyConnectorPrototype value) { set("assemblyConnectorPrototype", value); }
	public ComponentPrototype getComponentPrototype() { return get("componentPrototype"); }
	public void setComponentPrototype(ComponentPrototype value) { set("componentPrototype", value); }
	public RPortPrototype getRPortPrototype() { return get("RPortPrototype"); }
	public void setRPortPrototype(RPortPrototype value) { set("RPortPrototype", value); }
}
