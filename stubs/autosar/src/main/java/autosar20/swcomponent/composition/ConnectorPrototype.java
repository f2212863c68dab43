/* Stand-in for the AUTOSAR 2.0 metamodel type ConnectorPrototype. */
package autosar20.swcomponent.composition;

import autosar20.genericstructure.infrastructure.Identifiable;

public abstract class ConnectorPrototype extends Identifiable {

}
