/* Stand-in for the AUTOSAR 2.0 metamodel type DataReceivePoint. */
package autosar20.swcomponent.internalbehavior.dataelements;

import autosar20.genericstructure.infrastructure.Identifiable;

public class DataReceivePoint extends Identifiable {

}
