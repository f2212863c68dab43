/* Stand-in for the AUTOSAR 2.1 metamodel type AtomicSoftwareComponentType. */
package autosar21.swcomponent.components;

public class AtomicSoftwareComponentType extends ComponentType {

}
