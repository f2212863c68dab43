/* Stand-in for the AUTOSAR 2.0 metamodel type ComponentType. */
package autosar20.swcomponent.components;

import autosar20.genericstructure.infrastructure.ARElement;
import org.eclipse.emf.common.util.EList;

public abstract class ComponentType extends ARElement {
	public EList<PortPrototype> getPorts() { return get("ports"); }
}
