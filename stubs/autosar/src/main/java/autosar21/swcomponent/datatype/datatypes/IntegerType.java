/* Stand-in for the AUTOSAR 2.1 metamodel type IntegerType. */
package autosar21.swcomponent.datatype.datatypes;

import autosar.stub.Contains;

public class IntegerType extends Datatype {
	@Contains public ARLimit getLowerLimit() { return get("lowerLimit"); }
	public void setLowerLimit(ARLimit value) { set("lowerLimit", value); }
	@Contains public ARLimit getUpperLimit() { return get("upperLimit"); }
	public void setUpperLimit(ARLimit value) { set("upperLimit", value); }
}
