/* Stand-in for the AUTOSAR 2.0 metamodel type ModeDeclaration. */
package autosar20.swcomponent.modedeclaration;

import autosar20.genericstructure.infrastructure.Identifiable;

public class ModeDeclaration extends Identifiable {

}
