/* Stand-in for the AUTOSAR 2.1 metamodel type InterRunnableVariable. */
package autosar21.swcomponent.internalbehavior.interrunnablecommunication;

import autosar.stub.Owner;
import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.datatype.constants.ValueSpecification;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.internalbehavior.InternalBehavior;

public class InterRunnableVariable extends Identifiable {
	@Owner("interRunnableVariables") public InternalBehavior getInternalBehavior() { return get("internalBehavior"); }
	public Datatype getType() { return get("type"); }
	public void setType(Datatype value) { set("type", value); }
	public CommunicationApproachType getCommunicationApproach() { return get("communicationApproach"); }
	public void setCommunicationApproach(CommunicationApproachType value) { set("communicationApproach", value); }
	public void setInitValue(ValueSpecification value) { set("initValue", value); }
}
