/* Stand-in for the AUTOSAR 2.0 metamodel factory ExecutiontimeFactory. */
package autosar20.swcomponent.resources.executiontime;

public class ExecutiontimeFactory {
	public static final ExecutiontimeFactory eINSTANCE = new ExecutiontimeFactory();

	public ExecutionTime createExecutionTime() { return new ExecutionTime(); }
	public MeasuredExecutionTime createMeasuredExecutionTime() { return new MeasuredExecutionTime(); }
	public RoughEstimateOfExecutionTime createRoughEstimateOfExecutionTime() { return new RoughEstimateOfExecutionTime(); }
	public SimulatedExecutionTime createSimulatedExecutionTime() { return new SimulatedExecutionTime(); }
	public WorstCaseExecutionTime createWorstCaseExecutionTime() { return new WorstCaseExecutionTime(); }
	public ECUPrototype createECUPrototype() { return new ECUPrototype(); }
	public MemorySectionLocation createMemorySectionLocation() { return new MemorySectionLocation(); }
}
