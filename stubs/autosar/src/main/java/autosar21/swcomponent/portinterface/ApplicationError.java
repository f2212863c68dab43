/* Stand-in for the AUTOSAR 2.1 metamodel type ApplicationError. */
package autosar21.swcomponent.portinterface;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

public class ApplicationError extends Identifiable {

}
