/* Stand-in for the AUTOSAR 2.0 metamodel type ArrayType. */
package autosar20.swcomponent.datatype.datatypes;

public class ArrayType extends Datatype {
	public Datatype getElementType() { return get("elementType"); }
}
