/* Stand-in for the AUTOSAR 2.0 metamodel type CharType. */
package autosar20.swcomponent.datatype.datatypes;

public class CharType extends Datatype {

}
