/* Stand-in for the AUTOSAR 3.x metamodel type HWPort. */
package autosar3x.ecuresource;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

public class HWPort extends Identifiable {

}
