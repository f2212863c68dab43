/* Stand-in for the AUTOSAR 2.0 metamodel factory CompositionFactory. */
package autosar20.swcomponent.composition;

/**
 * Plain constructor calls, unlike EMF's EFactory.
 */
public class CompositionFactory {
	public static final CompositionFactory eINSTANCE = new CompositionFactory();

	public CompositionType createCompositionType() { return new CompositionType(); }
	public ComponentPrototype createComponentPrototype() { return new ComponentPrototype(); }
	public AssemblyConnectorPrototype createAssemblyConnectorPrototype() { return new AssemblyConnectorPrototype(); }
}
