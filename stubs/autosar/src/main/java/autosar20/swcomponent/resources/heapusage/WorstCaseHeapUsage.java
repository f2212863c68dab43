/* Stand-in for the AUTOSAR 2.0 metamodel type WorstCaseHeapUsage. */
package autosar20.swcomponent.resources.heapusage;

public class WorstCaseHeapUsage extends HeapUsage {

}
