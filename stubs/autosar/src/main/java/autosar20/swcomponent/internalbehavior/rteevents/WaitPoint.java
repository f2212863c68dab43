/* Stand-in for the AUTOSAR 2.0 metamodel type WaitPoint. */
package autosar20.swcomponent.internalbehavior.rteevents;

import autosar20.genericstructure.infrastructure.Identifiable;

public class WaitPoint extends Identifiable {

}
