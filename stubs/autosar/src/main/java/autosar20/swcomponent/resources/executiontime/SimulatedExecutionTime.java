/* Stand-in for the AUTOSAR 2.0 metamodel type SimulatedExecutionTime. */
package autosar20.swcomponent.resources.executiontime;

public class SimulatedExecutionTime extends ExecutionTime {

}
