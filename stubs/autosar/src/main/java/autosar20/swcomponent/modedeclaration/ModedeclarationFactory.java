/* Stand-in for the AUTOSAR 2.0 metamodel factory ModedeclarationFactory. */
package autosar20.swcomponent.modedeclaration;

/**
 * Unlike EMF, not an EFactory.
 */
public class ModedeclarationFactory {
	public static final ModedeclarationFactory eINSTANCE = new ModedeclarationFactory();

	public ModeDeclarationGroup createModeDeclarationGroup() { return new ModeDeclarationGroup(); }
	public ModeDeclaration createModeDeclaration() { return new ModeDeclaration(); }
}
