/* Stand-in for the AUTOSAR 2.0 metamodel factory PerinstancememoryFactory. */
package autosar20.swcomponent.internalbehavior.perinstancememory;

public class PerinstancememoryFactory {
	public static final PerinstancememoryFactory eINSTANCE = new PerinstancememoryFactory();

	public PerInstanceMemory createPerInstanceMemory() { return new PerInstanceMemory(); }
}
