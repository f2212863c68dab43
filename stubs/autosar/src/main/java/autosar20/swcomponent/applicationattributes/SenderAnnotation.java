/* Stand-in for the AUTOSAR 2.0 metamodel type SenderAnnotation. */
package autosar20.swcomponent.applicationattributes;

public class SenderAnnotation extends SenderReceiverAnnotation {

}
