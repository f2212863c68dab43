/* Stand-in for the AUTOSAR 2.0 metamodel type SynchronousServerCallPoint. */
package autosar20.swcomponent.internalbehavior.servercall;

public class SynchronousServerCallPoint extends ServerCallPoint {

}
