/* Stand-in for the AUTOSAR 2.1 metamodel type CharType. */
package autosar21.swcomponent.datatype.datatypes;

public class CharType extends Datatype {

}
