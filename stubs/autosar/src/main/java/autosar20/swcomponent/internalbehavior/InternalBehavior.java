/* Stand-in for the AUTOSAR 2.0 metamodel type InternalBehavior. */
package autosar20.swcomponent.internalbehavior;

import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.implementation.InterRunnableVariable;
import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveArea;
import autosar20.swcomponent.internalbehavior.perinstancememory.PerInstanceMemory;
import autosar20.swcomponent.internalbehavior.rteevents.RTEEvent;
import org.eclipse.emf.common.util.EList;

public class InternalBehavior extends ARElement {
	public AtomicSoftwareComponentType getComponent() { return get("component"); }
	public void setComponent(AtomicSoftwareComponentType value) { set("component", value); }
	public EList<RTEEvent> getEvents() { return get("events"); }
	public EList<ExclusiveArea> getExclusiveAreas() { return get("exclusiveAreas"); }
	public EList<InterRunnableVariable> getInterRunnableVariables() { return get("interRunnableVariables"); }
	public EList<PerInstanceMemory> getPerInstanceMemories() { return get("perInstanceMemories"); }
	public EList<RunnableEntity> getRunnables() { return get("runnables"); }
	public Boolean getSupportsMultipleInstantiation() { return get("supportsMultipleInstantiation"); }
}
