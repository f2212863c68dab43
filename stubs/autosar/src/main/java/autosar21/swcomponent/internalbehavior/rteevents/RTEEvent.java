/* Stand-in for the AUTOSAR 2.1 metamodel type RTEEvent. */
package autosar21.swcomponent.internalbehavior.rteevents;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;

public abstract class RTEEvent extends Identifiable {
	@Owner("events") public void setInternalBehavior(InternalBehavior value) { set("internalBehavior", value); }
	public void setStartOnEvent(RunnableEntity value) { set("startOnEvent", value); }
}
