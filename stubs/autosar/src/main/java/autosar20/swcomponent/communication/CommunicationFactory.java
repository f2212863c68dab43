/* Stand-in for the AUTOSAR 2.0 metamodel factory CommunicationFactory. */
package autosar20.swcomponent.communication;

/**
 * Plain constructor calls, unlike EMF's EFactory.
 */
public class CommunicationFactory {
	public static final CommunicationFactory eINSTANCE = new CommunicationFactory();

	public ClientServerConnectorComSpec createClientServerConnectorComSpec() { return new ClientServerConnectorComSpec(); }
	public SenderReceiverConnectorComSpec createSenderReceiverConnectorComSpec() { return new SenderReceiverConnectorComSpec(); }
}
