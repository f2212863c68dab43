/* Stand-in for the AUTOSAR 2.0 metamodel type AtomicSoftwareComponentType. */
package autosar20.swcomponent.components;

public class AtomicSoftwareComponentType extends ComponentType {

}
