/* Stand-in for the AUTOSAR 2.0 metamodel type IoHwAbstractionServerAnnotation. */
package autosar20.swcomponent.applicationattributes;

public class IoHwAbstractionServerAnnotation extends PortAnnotation {

}
