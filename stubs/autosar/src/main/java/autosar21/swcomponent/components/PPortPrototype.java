/* Stand-in for the AUTOSAR 2.1 metamodel type PPortPrototype. */
package autosar21.swcomponent.components;

import autosar21.swcomponent.communication.PPortComSpec;
import autosar21.swcomponent.portinterface.PortInterface;
import org.eclipse.emf.common.util.EList;

public class PPortPrototype extends PortPrototype {
	public PortInterface getProvidedInterface() { return get("providedInterface"); }
	public void setProvidedInterface(PortInterface value) { set("providedInterface", value); }
	public EList<PPortComSpec> getProvidedComSpecs() { return get("providedComSpecs"); }
}
