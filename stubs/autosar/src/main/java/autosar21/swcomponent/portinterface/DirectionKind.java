/* Stand-in for the AUTOSAR 2.1 metamodel enumeration DirectionKind. */
package autosar21.swcomponent.portinterface;

import org.eclipse.emf.common.util.Enumerator;

public enum DirectionKind implements Enumerator {
	IN(0, "in", "IN"), OUT(1, "out", "OUT"), INOUT(2, "inout", "INOUT");

	private final int value;
	private final String name, literal;

	DirectionKind(int value, String name, String literal) {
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
