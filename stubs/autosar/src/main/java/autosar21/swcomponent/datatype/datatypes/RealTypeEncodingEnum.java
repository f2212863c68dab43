/* Stand-in for the AUTOSAR 2.1 metamodel enumeration RealTypeEncodingEnum. */
package autosar21.swcomponent.datatype.datatypes;

import org.eclipse.emf.common.util.Enumerator;

public enum RealTypeEncodingEnum implements Enumerator {
	SINGLE(0, "single", "SINGLE"), DOUBLE(1, "double", "DOUBLE");

	private final int value;
	private final String name, literal;

	RealTypeEncodingEnum(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	public int getValue() { return value; }
	public String getName() { return name; }
	public String getLiteral() { return literal; }
	@Override
	public String toString() { return literal; }
}
