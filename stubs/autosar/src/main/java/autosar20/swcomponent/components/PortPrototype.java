/* Stand-in for the AUTOSAR 2.0 metamodel type PortPrototype. */
package autosar20.swcomponent.components;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.applicationattributes.PortAnnotation;
import org.eclipse.emf.common.util.EList;

public abstract class PortPrototype extends Identifiable {
	@Owner("ports") public ComponentType getComponentType() { return get("componentType"); }
	public void setComponentType(ComponentType value) { set("componentType", value); }
	public EList<PortAnnotation> getAnnotations() { return get("annotations"); }
}
