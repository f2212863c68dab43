/* Stand-in for the AUTOSAR 2.1 metamodel type ValueSpecification. */
package autosar21.swcomponent.datatype.constants;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

public abstract class ValueSpecification extends Identifiable {

}
