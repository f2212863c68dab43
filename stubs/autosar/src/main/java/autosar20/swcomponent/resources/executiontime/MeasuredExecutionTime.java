/* Stand-in for the AUTOSAR 2.0 metamodel type MeasuredExecutionTime. */
package autosar20.swcomponent.resources.executiontime;

public class MeasuredExecutionTime extends ExecutionTime {

}
