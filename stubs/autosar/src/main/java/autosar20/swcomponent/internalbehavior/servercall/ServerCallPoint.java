/* Stand-in for the AUTOSAR 2.0 metamodel type ServerCallPoint. */
package autosar20.swcomponent.internalbehavior.servercall;

import autosar20.genericstructure.infrastructure.Identifiable;

public abstract class ServerCallPoint extends Identifiable {

}
