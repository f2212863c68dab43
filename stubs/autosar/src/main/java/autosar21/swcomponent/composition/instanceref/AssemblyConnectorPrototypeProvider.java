/* Stand-in for the AUTOSAR 2.1 metamodel type AssemblyConnectorPrototypeProvider. */
package autosar21.swcomponent.composition.instanceref;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.composition.AssemblyConnectorPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;

public class AssemblyConnectorPrototypeProvider extends ARObject {
	/**
	 * No getter here, unlike the generated type.
	 */
	@Owner("provider") public void setAssemblyConnectorPrototype(AssemblyConnectorPrototype value) { set("assemblyConnectorPrototype", value); }
	public ComponentPrototype getComponentPrototype() { return get("componentPrototype"); }
	public void setComponentPrototype(ComponentPrototype value) { set("componentPrototype", value); }
	public PPortPrototype getPPortPrototype() { return get("PPortPrototype"); }
	public void setPPortPrototype(PPortPrototype value) { set("PPortPrototype", value); }
}
