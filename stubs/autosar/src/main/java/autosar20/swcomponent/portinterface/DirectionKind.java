/* Stand-in for the AUTOSAR 2.0 metamodel enumeration DirectionKind. */
package autosar20.swcomponent.portinterface;

import java.util.List;
import org.eclipse.emf.common.util.Enumerator;

public enum DirectionKind implements Enumerator {
	IN(0, "in", "IN"), OUT(1, "out", "OUT"), INOUT(2, "inout", "INOUT");

	public static final List<DirectionKind> VALUES = List.of(values());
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
