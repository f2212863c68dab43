/* Stand-in for the AUTOSAR 2.0 metamodel enumeration ModeActivationKind. */
package autosar20.swcomponent.modedeclaration;

import autosar.stub.StubEnum;
import java.util.List;

public enum ModeActivationKind implements StubEnum {
	ON_ENTRY, ON_EXIT;

	public static final List<ModeActivationKind> VALUES = List.of(values());

	@Override
	public String toString() { return getLiteral(); }
}
