/* Stand-in for the AUTOSAR 2.1 metamodel enumeration RealTypeEncodingEnum. */
package autosar21.swcomponent.datatype.datatypes;

import autosar.stub.StubEnum;

public enum RealTypeEncodingEnum implements StubEnum {
	SINGLE, DOUBLE;

	@Override
	public String toString() { return getLiteral(); }
}
