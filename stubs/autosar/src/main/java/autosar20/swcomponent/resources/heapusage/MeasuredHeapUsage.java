/* Stand-in for the AUTOSAR 2.0 metamodel type MeasuredHeapUsage. */
package autosar20.swcomponent.resources.heapusage;

public class MeasuredHeapUsage extends HeapUsage {

}
