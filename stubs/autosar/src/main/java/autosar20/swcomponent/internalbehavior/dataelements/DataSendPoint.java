/* Stand-in for the AUTOSAR 2.0 metamodel type DataSendPoint. */
package autosar20.swcomponent.internalbehavior.dataelements;

import autosar20.genericstructure.infrastructure.Identifiable;

public class DataSendPoint extends Identifiable {

}
