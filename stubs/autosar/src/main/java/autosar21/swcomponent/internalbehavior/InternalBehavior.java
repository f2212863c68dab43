/* Stand-in for the AUTOSAR 2.1 metamodel type InternalBehavior. */
package autosar21.swcomponent.internalbehavior;

import autosar21.genericstructure.infrastructure.PackageableElement;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.rteevents.RTEEvent;
import org.eclipse.emf.common.util.EList;

public class InternalBehavior extends PackageableElement {
	public AtomicSoftwareComponentType getComponent() { return get("component"); }
	public void setComponent(AtomicSoftwareComponentType value) { set("component", value); }
	public EList<RTEEvent> getEvents() { return get("events"); }
	public EList<InterRunnableVariable> getInterRunnableVariables() { return get("interRunnableVariables"); }
	public EList<RunnableEntity> getRunnables() { return get("runnables"); }
	public void setSupportsMultipleInstantiation(Boolean value) { set("supportsMultipleInstantiation", value); }
}
