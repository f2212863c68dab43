/* Stand-in for the AUTOSAR 2.0 metamodel enumeration DirectionKind. */
package autosar20.swcomponent.portinterface;

import autosar.stub.StubEnum;
import java.util.List;

public enum DirectionKind implements StubEnum {
	IN, OUT, INOUT;

	public static final List<DirectionKind> VALUES = List.of(values());

	@Override
	public String toString() { return getLiteral(); }
}
