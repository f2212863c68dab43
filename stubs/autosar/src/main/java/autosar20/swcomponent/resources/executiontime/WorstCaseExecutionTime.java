/* Stand-in for the AUTOSAR 2.0 metamodel type WorstCaseExecutionTime. */
package autosar20.swcomponent.resources.executiontime;

public class WorstCaseExecutionTime extends ExecutionTime {

}
