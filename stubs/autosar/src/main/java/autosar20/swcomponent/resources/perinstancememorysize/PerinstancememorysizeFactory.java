/* Stand-in for the AUTOSAR 2.0 metamodel factory PerinstancememorysizeFactory. */
package autosar20.swcomponent.resources.perinstancememorysize;

public class PerinstancememorysizeFactory {
	public static final PerinstancememorysizeFactory eINSTANCE = new PerinstancememorysizeFactory();

	public PerInstanceMemorySize createPerInstanceMemorySize() { return new PerInstanceMemorySize(); }
}
