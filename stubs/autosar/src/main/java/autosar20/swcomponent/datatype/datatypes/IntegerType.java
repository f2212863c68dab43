/* Stand-in for the AUTOSAR 2.0 metamodel type IntegerType. */
package autosar20.swcomponent.datatype.datatypes;

public class IntegerType extends Datatype {

}
