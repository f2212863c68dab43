/* Stand-in for the AUTOSAR 2.0 metamodel type ExclusiveArea. */
package autosar20.swcomponent.internalbehavior.exclusivearea;

import autosar20.genericstructure.infrastructure.Identifiable;

public class ExclusiveArea extends Identifiable {

}
