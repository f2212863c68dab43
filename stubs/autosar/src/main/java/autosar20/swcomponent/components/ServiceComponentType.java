/* Stand-in for the AUTOSAR 2.0 metamodel type ServiceComponentType. */
package autosar20.swcomponent.components;

public class ServiceComponentType extends AtomicSoftwareComponentType {

}
