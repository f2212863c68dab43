/* Stand-in for the AUTOSAR 2.1 metamodel type RPortPrototype. */
package autosar21.swcomponent.components;

import autosar21.swcomponent.communication.RPortComSpec;
import autosar21.swcomponent.portinterface.PortInterface;
import org.eclipse.emf.common.util.EList;

public class RPortPrototype extends PortPrototype {
	public PortInterface getRequiredInterface() { return get("requiredInterface"); }
	public void setRequiredInterface(PortInterface value) { set("requiredInterface", value); }
	public EList<RPortComSpec> getRequiredComSpecs() { return get("requiredComSpecs"); }
}
