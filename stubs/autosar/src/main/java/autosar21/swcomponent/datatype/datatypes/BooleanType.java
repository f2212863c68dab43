/* Stand-in for the AUTOSAR 2.1 metamodel type BooleanType. */
package autosar21.swcomponent.datatype.datatypes;

public class BooleanType extends Datatype {

}
