/* Stand-in for the AUTOSAR 2.0 metamodel type OpaqueType. */
package autosar20.swcomponent.datatype.datatypes;

public class OpaqueType extends Datatype {

}
