/* Stand-in for the AUTOSAR 2.1 metamodel enumeration IntervalTypeEnum. */
package autosar21.swcomponent.datatype.localconstraints;

import org.eclipse.emf.common.util.Enumerator;

public enum IntervalTypeEnum implements Enumerator {
	CLOSED(0, "closed", "CLOSED"), OPEN(1, "open", "OPEN"), INFINITE(2, "infinite", "INFINITE");

	private final int value;
	private final String name, literal;

	IntervalTypeEnum(int value, String name, String literal) {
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
