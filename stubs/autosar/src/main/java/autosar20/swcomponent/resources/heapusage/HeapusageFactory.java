/* Stand-in for the AUTOSAR 2.0 metamodel factory HeapusageFactory. */
package autosar20.swcomponent.resources.heapusage;

public class HeapusageFactory {
	public static final HeapusageFactory eINSTANCE = new HeapusageFactory();

	public MeasuredHeapUsage createMeasuredHeapUsage() { return new MeasuredHeapUsage(); }
	public RoughEstimateHeapUsage createRoughEstimateHeapUsage() { return new RoughEstimateHeapUsage(); }
	public WorstCaseHeapUsage createWorstCaseHeapUsage() { return new WorstCaseHeapUsage(); }
}
