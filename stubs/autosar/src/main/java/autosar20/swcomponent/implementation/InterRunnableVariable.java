/* Stand-in for the AUTOSAR 2.0 metamodel type InterRunnableVariable. */
package autosar20.swcomponent.implementation;

import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.datatype.constants.ValueSpecification;
import autosar20.swcomponent.datatype.datatypes.Datatype;
import autosar20.swcomponent.internalbehavior.interrunnablecommunication.CommunicationApproachType;

public class InterRunnableVariable extends Identifiable {
	public Datatype getType() { return get("type"); }
	public void setType(Datatype value) { set("type", value); }
	public CommunicationApproachType getCommunicationApproach() { return get("communicationApproach"); }
	public void setCommunicationApproach(CommunicationApproachType value) { set("communicationApproach", value); }
	public ValueSpecification getInitValue() { return get("initValue"); }
	public void setInitValue(ValueSpecification value) { set("initValue", value); }
}
