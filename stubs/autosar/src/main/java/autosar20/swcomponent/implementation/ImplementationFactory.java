/* Stand-in for the AUTOSAR 2.0 metamodel factory ImplementationFactory. */
package autosar20.swcomponent.implementation;

public class ImplementationFactory {
	public static final ImplementationFactory eINSTANCE = new ImplementationFactory();

	public Implementation createImplementation() { return new Implementation(); }
	public Code createCode() { return new Code(); }
}
