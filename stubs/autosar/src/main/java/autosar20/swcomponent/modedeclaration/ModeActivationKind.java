/* Stand-in for the AUTOSAR 2.0 metamodel enumeration ModeActivationKind. */
package autosar20.swcomponent.modedeclaration;

import java.util.List;
import org.eclipse.emf.common.util.Enumerator;

public enum ModeActivationKind implements Enumerator {
	ON_ENTRY(0, "on_entry", "ON-ENTRY"), ON_EXIT(1, "on_exit", "ON-EXIT");

	public static final List<ModeActivationKind> VALUES = List.of(values());
	private final int value;
	private final String name, literal;

	ModeActivationKind(int value, String name, String literal) {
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
