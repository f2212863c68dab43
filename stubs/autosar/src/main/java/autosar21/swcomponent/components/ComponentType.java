/* Stand-in for the AUTOSAR 2.1 metamodel type ComponentType. */
package autosar21.swcomponent.components;

import autosar21.genericstructure.infrastructure.PackageableElement;
import org.eclipse.emf.common.util.EList;

public abstract class ComponentType extends PackageableElement {
	public EList<PortPrototype> getPorts() { return get("ports"); }
}
