/* Stand-in for the AUTOSAR 2.0 metamodel type RTEEvent. */
package autosar20.swcomponent.internalbehavior.rteevents;

import autosar.stub.Owner;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.RunnableEntity;

public abstract class RTEEvent extends Identifiable {
	@Owner("events") public InternalBehavior getInternalBehavior() { return get("internalBehavior"); }
	public void setInternalBehavior(InternalBehavior value) { set("internalBehavior", value); }
	public RunnableEntity getStartOnEvent() { return get("startOnEvent"); }
	public void setStartOnEvent(RunnableEntity value) { set("startOnEvent", value); }
}
