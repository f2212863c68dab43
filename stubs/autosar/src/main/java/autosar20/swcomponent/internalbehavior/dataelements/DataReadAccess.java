/* Stand-in for the AUTOSAR 2.0 metamodel type DataReadAccess. */
package autosar20.swcomponent.internalbehavior.dataelements;

import autosar20.genericstructure.infrastructure.Identifiable;

public class DataReadAccess extends Identifiable {

}
