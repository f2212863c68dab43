/* Stand-in for the AUTOSAR 2.0 metamodel type RoughEstimateOfExecutionTime. */
package autosar20.swcomponent.resources.executiontime;

public class RoughEstimateOfExecutionTime extends ExecutionTime {

}
