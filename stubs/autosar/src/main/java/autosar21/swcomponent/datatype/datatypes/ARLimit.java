/* Stand-in for the AUTOSAR 2.1 metamodel type ARLimit. */
package autosar21.swcomponent.datatype.datatypes;

import autosar21.genericstructure.infrastructure.ARObject;
import autosar21.swcomponent.datatype.localconstraints.IntervalTypeEnum;

/**
 * The library's EMF interface also has getIntervalType; this stub has only the setter.
 */
public class ARLimit extends ARObject {
	public void setIntervalType(IntervalTypeEnum value) { set("intervalType", value); }
	public String getValue() { return get("value"); }
	public void setValue(String value) { set("value", value); }
}
