/* Stand-in for the AUTOSAR 2.1 metamodel type SensorActuatorSoftwareComponentType. */
package autosar21.swcomponent.components;

public class SensorActuatorSoftwareComponentType extends AtomicSoftwareComponentType {

}
