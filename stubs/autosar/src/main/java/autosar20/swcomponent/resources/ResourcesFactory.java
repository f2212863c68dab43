/* Stand-in for the AUTOSAR 2.0 metamodel factory ResourcesFactory. */
package autosar20.swcomponent.resources;

public class ResourcesFactory {
	public static final ResourcesFactory eINSTANCE = new ResourcesFactory();

	public ResourceConsumption createResourceConsumption() { return new ResourceConsumption(); }
}
