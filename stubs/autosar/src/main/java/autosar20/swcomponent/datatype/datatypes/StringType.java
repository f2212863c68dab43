/* Stand-in for the AUTOSAR 2.0 metamodel type StringType. */
package autosar20.swcomponent.datatype.datatypes;

public class StringType extends Datatype {

}
