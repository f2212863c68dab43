/* Stand-in for the AUTOSAR 2.0 metamodel type StackUsage. */
package autosar20.swcomponent.resources.stackusage;

import autosar20.ecuresource.ECU;
import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.internalbehavior.RunnableEntity;

/**
 * Setters only; the generated type also has getters.
 */
public abstract class StackUsage extends Identifiable {
	public void setEcu(ECU value) { set("ecu", value); }
	public void setRunnable(RunnableEntity value) { set("runnable", value); }
}
