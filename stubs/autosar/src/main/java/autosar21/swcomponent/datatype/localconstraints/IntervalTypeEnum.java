/* Stand-in for the AUTOSAR 2.1 metamodel enumeration IntervalTypeEnum. */
package autosar21.swcomponent.datatype.localconstraints;

import autosar.stub.StubEnum;

public enum IntervalTypeEnum implements StubEnum {
	CLOSED, OPEN, INFINITE;

	@Override
	public String toString() { return getLiteral(); }
}
