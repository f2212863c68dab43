/* Stand-in for the AUTOSAR 2.0 metamodel enumeration CodeTypeEnum. */
package autosar20.swcomponent.implementation;

import autosar.stub.StubEnum;
import java.util.List;

public enum CodeTypeEnum implements StubEnum {
	SRC, OBJ;

	public static final List<CodeTypeEnum> VALUES = List.of(values());

	@Override
	public String toString() { return getLiteral(); }
}
