/* Stand-in support for the AUTOSAR 2.0, 2.1 and 3.x metamodels: the EMF enumerator of a stand-in
 * enumeration, from its Java constant: value = ordinal, name = lower case, literal = the constant
 * with '-' for '_'. */
package autosar.stub;

import org.eclipse.emf.common.util.Enumerator;

public interface StubEnum extends Enumerator {
	default int getValue() { return ((Enum<?>) this).ordinal(); }
	default String getName() { return ((Enum<?>) this).name().toLowerCase(); }
	default String getLiteral() { return ((Enum<?>) this).name().replace('_', '-'); }
}
