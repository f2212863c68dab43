/* Stand-in for the AUTOSAR 2.1 metamodel type SynchronousServerCallPoint. */
package autosar21.swcomponent.internalbehavior.servercall;

public class SynchronousServerCallPoint extends ServerCallPoint {

}
