/* Stand-in for the AUTOSAR 2.0 metamodel type ObjectFileSection. */
package autosar20.swcomponent.resources.objectfilesection;

import autosar20.genericstructure.infrastructure.Identifiable;

public class ObjectFileSection extends Identifiable {

}
