/* Stand-in for the AUTOSAR 2.1 metamodel type SenderReceiverInterface. */
package autosar21.swcomponent.portinterface;

import org.eclipse.emf.common.util.EList;

public class SenderReceiverInterface extends PortInterface {
	public EList<DataElementPrototype> getDataElements() { return get("dataElements"); }
}
