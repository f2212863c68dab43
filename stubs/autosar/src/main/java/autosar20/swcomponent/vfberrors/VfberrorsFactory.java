/* Stand-in for the AUTOSAR 2.0 metamodel factory VfberrorsFactory. */
package autosar20.swcomponent.vfberrors;

public class VfberrorsFactory {
	public static final VfberrorsFactory eINSTANCE = new VfberrorsFactory();

	public ApplicationError createApplicationError() { return new ApplicationError(); }
}
