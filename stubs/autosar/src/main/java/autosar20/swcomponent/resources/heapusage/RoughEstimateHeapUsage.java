/* Stand-in for the AUTOSAR 2.0 metamodel type RoughEstimateHeapUsage. */
package autosar20.swcomponent.resources.heapusage;

public class RoughEstimateHeapUsage extends HeapUsage {

}
