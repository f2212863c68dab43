/* Stand-in for the AUTOSAR 2.0 metamodel type SenderReceiverInterface. */
package autosar20.swcomponent.portinterface;

import org.eclipse.emf.common.util.EList;

public class SenderReceiverInterface extends PortInterface {
	public EList<DataElementPrototype> getDataElements() { return get("dataElements"); }
	public EList<ModeDeclarationGroupPrototype> getModeGroups() { return get("modeGroups"); }
}
