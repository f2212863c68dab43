/* Stand-in for the AUTOSAR 2.0 metamodel factory ExclusiveareaFactory. */
package autosar20.swcomponent.internalbehavior.exclusivearea;

/**
 * Not an EMF EFactory here: no create(EClass) method.
 */
public class ExclusiveareaFactory {
	public static final ExclusiveareaFactory eINSTANCE = new ExclusiveareaFactory();

	public ExclusiveArea createExclusiveArea() { return new ExclusiveArea(); }
	public RunnableEntityCanEnterExclusiveArea createRunnableEntityCanEnterExclusiveArea() { return new RunnableEntityCanEnterExclusiveArea(); }
	public RunnableEntityRunsInExclusiveArea createRunnableEntityRunsInExclusiveArea() { return new RunnableEntityRunsInExclusiveArea(); }
}
