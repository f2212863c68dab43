/* Stand-in for the AUTOSAR 2.1 metamodel type CalprmComponentType. */
package autosar21.swcomponent.components;

public class CalprmComponentType extends ComponentType {

}
