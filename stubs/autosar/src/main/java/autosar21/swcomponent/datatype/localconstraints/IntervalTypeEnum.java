/* Stand-in for the AUTOSAR 2.1 metamodel enumeration IntervalTypeEnum. */
package autosar21.swcomponent.datatype.localconstraints;

import autosar.stub.StubEnum;
import java.util.List;

public enum IntervalTypeEnum implements StubEnum {
	CLOSED, OPEN, INFINITE;

	public static final List<IntervalTypeEnum> VALUES = List.of(values());

	@Override
	public String toString() { return getLiteral(); }
}
