/* Stand-in for the AUTOSAR 2.0 metamodel type ApplicationError. */
package autosar20.swcomponent.vfberrors;

import autosar20.genericstructure.infrastructure.Identifiable;

/**
 * Setter only; the generated type also has a getter.
 */
public class ApplicationError extends Identifiable {
	public void setErrorCode(Integer value) { set("errorCode", value); }
}
