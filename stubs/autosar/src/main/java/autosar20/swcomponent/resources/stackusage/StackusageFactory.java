/* Stand-in for the AUTOSAR 2.0 metamodel factory StackusageFactory. */
package autosar20.swcomponent.resources.stackusage;

public class StackusageFactory {
	public static final StackusageFactory eINSTANCE = new StackusageFactory();

	public MeasuredStackUsage createMeasuredStackUsage() { return new MeasuredStackUsage(); }
	public RoughEstimateStackUsage createRoughEstimateStackUsage() { return new RoughEstimateStackUsage(); }
	public WorstCaseStackUsage createWorstCaseStackUsage() { return new WorstCaseStackUsage(); }
}
