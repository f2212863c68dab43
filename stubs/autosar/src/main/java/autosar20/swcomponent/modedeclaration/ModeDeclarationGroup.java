/* Stand-in for the AUTOSAR 2.0 metamodel type ModeDeclarationGroup. */
package autosar20.swcomponent.modedeclaration;

import autosar20.genericstructure.infrastructure.ARElement;
import org.eclipse.emf.common.util.EList;

public class ModeDeclarationGroup extends ARElement {
	public EList<ModeDeclaration> getModeDeclarations() { return get("modeDeclarations"); }
}
