/* Stand-in for the AUTOSAR 2.1 metamodel type RealType. */
package autosar21.swcomponent.datatype.datatypes;

import autosar.stub.Contains;

/**
 * The library's EMF interface also has getters for encoding and both limits; this stub has only
 * setters.
 */
public class RealType extends Datatype {
	public void setEncoding(RealTypeEncodingEnum value) { set("encoding", value); }
	@Contains public void setLowerLimit(ARLimit value) { set("lowerLimit", value); }
	@Contains public void setUpperLimit(ARLimit value) { set("upperLimit", value); }
}
