/* Stand-in for the AUTOSAR 2.0 metamodel enumeration CodeTypeEnum. */
package autosar20.swcomponent.implementation;

import java.util.List;
import org.eclipse.emf.common.util.Enumerator;

public enum CodeTypeEnum implements Enumerator {
	SRC(0, "src", "SRC"), OBJ(1, "obj", "OBJ");

	public static final List<CodeTypeEnum> VALUES = List.of(values());
	private final int value;
	private final String name, literal;

	CodeTypeEnum(int value, String name, String literal) {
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
