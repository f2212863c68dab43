/* Stand-in for the AUTOSAR 2.0 metamodel type BooleanType. */
package autosar20.swcomponent.datatype.datatypes;

public class BooleanType extends Datatype {

}
