/* Stand-in for the AUTOSAR 2.0 metamodel type RunnableEntityCanEnterExclusiveArea. */
package autosar20.swcomponent.internalbehavior.exclusivearea;

import autosar20.genericstructure.infrastructure.ARObject;

public class RunnableEntityCanEnterExclusiveArea extends ARObject {
	public ExclusiveArea getExclusiveArea() { return get("exclusiveArea"); }
	public void setExclusiveArea(ExclusiveArea value) { set("exclusiveArea", value); }
}
