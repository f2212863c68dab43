/* Stand-in for the AUTOSAR 2.0 metamodel type RealType. */
package autosar20.swcomponent.datatype.datatypes;

public class RealType extends Datatype {

}
