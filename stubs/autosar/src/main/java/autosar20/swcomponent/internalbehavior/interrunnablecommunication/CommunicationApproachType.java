/* Stand-in for the AUTOSAR 2.0 metamodel enumeration CommunicationApproachType. */
package autosar20.swcomponent.internalbehavior.interrunnablecommunication;

import java.util.List;
import org.eclipse.emf.common.util.Enumerator;

public enum CommunicationApproachType implements Enumerator {
	IMPLICIT(0, "implicit", "IMPLICIT"), EXPLICIT(1, "explicit", "EXPLICIT");

	public static final List<CommunicationApproachType> VALUES = List.of(values());
	private final int value;
	private final String name, literal;

	CommunicationApproachType(int value, String name, String literal) {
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
