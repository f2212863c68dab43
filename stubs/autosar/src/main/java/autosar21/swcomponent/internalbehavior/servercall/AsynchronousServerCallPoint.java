/* Stand-in for the AUTOSAR 2.1 metamodel type AsynchronousServerCallPoint. */
package autosar21.swcomponent.internalbehavior.servercall;

public class AsynchronousServerCallPoint extends ServerCallPoint {

}
