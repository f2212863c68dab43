/* Stand-in for the AUTOSAR 2.0 metamodel type ReceiverAnnotation. */
package autosar20.swcomponent.applicationattributes;

public class ReceiverAnnotation extends SenderReceiverAnnotation {

}
