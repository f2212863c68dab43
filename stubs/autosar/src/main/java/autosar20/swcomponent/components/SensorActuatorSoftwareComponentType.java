/* Stand-in for the AUTOSAR 2.0 metamodel type SensorActuatorSoftwareComponentType. */
package autosar20.swcomponent.components;

public class SensorActuatorSoftwareComponentType extends AtomicSoftwareComponentType {

}
