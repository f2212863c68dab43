/* Stand-in for the AUTOSAR 2.0 metamodel factory InternalbehaviorFactory. */
package autosar20.swcomponent.internalbehavior;

public class InternalbehaviorFactory {
	public static final InternalbehaviorFactory eINSTANCE = new InternalbehaviorFactory();

	public InternalBehavior createInternalBehavior() { return new InternalBehavior(); }
}
