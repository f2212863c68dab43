/* Stand-in for the AUTOSAR 2.1 metamodel enumeration RealTypeEncodingEnum. */
package autosar21.swcomponent.datatype.datatypes;

import autosar.stub.StubEnum;
import java.util.List;

public enum RealTypeEncodingEnum implements StubEnum {
	SINGLE, DOUBLE;

	public static final List<RealTypeEncodingEnum> VALUES = List.of(values());

	@Override
	public String toString() { return getLiteral(); }
}
