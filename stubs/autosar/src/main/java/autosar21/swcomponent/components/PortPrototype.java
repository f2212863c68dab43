/* Stand-in for the AUTOSAR 2.1 metamodel type PortPrototype. */
package autosar21.swcomponent.components;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

public abstract class PortPrototype extends Identifiable {

}
