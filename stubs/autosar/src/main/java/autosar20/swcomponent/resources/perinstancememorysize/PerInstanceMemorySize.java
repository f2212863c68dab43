/* Stand-in for the AUTOSAR 2.0 metamodel type PerInstanceMemorySize. */
package autosar20.swcomponent.resources.perinstancememorysize;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.internalbehavior.perinstancememory.PerInstanceMemory;

/**
 * Setters only; the generated type also has getters.
 */
public class PerInstanceMemorySize extends ARObject {
	public void setAlignment(Integer value) { set("alignment", value); }
	public void setSize(Integer value) { set("size", value); }
	public void setPerInstanceMemory(PerInstanceMemory value) { set("perInstanceMemory", value); }
}
