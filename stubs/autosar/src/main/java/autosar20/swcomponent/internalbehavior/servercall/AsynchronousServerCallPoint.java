/* Stand-in for the AUTOSAR 2.0 metamodel type AsynchronousServerCallPoint. */
package autosar20.swcomponent.internalbehavior.servercall;

public class AsynchronousServerCallPoint extends ServerCallPoint {

}
