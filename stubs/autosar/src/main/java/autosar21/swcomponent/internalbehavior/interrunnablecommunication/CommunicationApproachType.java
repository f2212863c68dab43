/* Stand-in for the AUTOSAR 2.1 metamodel enumeration CommunicationApproachType. */
package autosar21.swcomponent.internalbehavior.interrunnablecommunication;

import autosar.stub.StubEnum;

public enum CommunicationApproachType implements StubEnum {
	IMPLICIT, EXPLICIT;

	@Override
	public String toString() { return getLiteral(); }
}
