/* Stand-in for the AUTOSAR 2.0 metamodel type SenderReceiverConnectorComSpec. */
package autosar20.swcomponent.communication;

import autosar.stub.Contains;
import autosar20.swcomponent.communication.instanceref.SenderReceiverConnectorComSpecDataElement;

public class SenderReceiverConnectorComSpec extends ConnectorComSpec {
	/**
	 * Setter only; EMF generates getters too.
	 */
	@Contains public void setDataElement(SenderReceiverConnectorComSpecDataElement value) { set("dataElement", value); }
}
