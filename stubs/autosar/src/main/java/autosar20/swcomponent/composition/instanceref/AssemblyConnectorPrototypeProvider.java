/* Stand-in for the AUTOSAR 2.0 metamodel type AssemblyConnectorPrototypeProvider. */
package autosar20.swcomponent.composition.instanceref;

import autosar.stub.Refers;
import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.composition.ComponentPrototype;
import org.eclipse.emf.common.util.EList;

public class AssemblyConnectorPrototypeProvider extends ARObject {
	@Refers public EList<ComponentPrototype> getContexts() { return get("contexts"); }
	public PPortPrototype getPPortPrototype() { return get("PPortPrototype"); }
	public void setPPortPrototype(PPortPrototype value) { set("PPortPrototype", value); }
}
