/* Stand-in for the AUTOSAR 2.0 metamodel type HWElement. */
package autosar20.ecuresource;

import autosar20.genericstructure.infrastructure.Identifiable;

public class HWElement extends Identifiable {

}
