/* Stand-in for the AUTOSAR 2.0 metamodel enumeration CommunicationApproachType. */
package autosar20.swcomponent.internalbehavior.interrunnablecommunication;

import autosar.stub.StubEnum;
import java.util.List;

public enum CommunicationApproachType implements StubEnum {
	IMPLICIT, EXPLICIT;

	public static final List<CommunicationApproachType> VALUES = List.of(values());

	@Override
	public String toString() { return getLiteral(); }
}
