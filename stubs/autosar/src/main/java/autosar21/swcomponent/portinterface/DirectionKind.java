/* Stand-in for the AUTOSAR 2.1 metamodel enumeration DirectionKind. */
package autosar21.swcomponent.portinterface;

import autosar.stub.StubEnum;

public enum DirectionKind implements StubEnum {
	IN, OUT, INOUT;

	@Override
	public String toString() { return getLiteral(); }
}
