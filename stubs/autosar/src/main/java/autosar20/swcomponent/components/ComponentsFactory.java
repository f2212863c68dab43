/* Stand-in for the AUTOSAR 2.0 metamodel factory ComponentsFactory. */
package autosar20.swcomponent.components;

/**
 * A plain class calling constructors, not an EFactory as in EMF.
 */
public class ComponentsFactory {
	public static final ComponentsFactory eINSTANCE = new ComponentsFactory();

	public AtomicSoftwareComponentType createAtomicSoftwareComponentType() { return new AtomicSoftwareComponentType(); }
	public SensorActuatorSoftwareComponentType createSensorActuatorSoftwareComponentType() { return new SensorActuatorSoftwareComponentType(); }
	public ServiceComponentType createServiceComponentType() { return new ServiceComponentType(); }
	public PPortPrototype createPPortPrototype() { return new PPortPrototype(); }
	public RPortPrototype createRPortPrototype() { return new RPortPrototype(); }
}
