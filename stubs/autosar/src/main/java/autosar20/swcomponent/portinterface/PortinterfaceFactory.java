/* Stand-in for the AUTOSAR 2.0 metamodel factory PortinterfaceFactory. */
package autosar20.swcomponent.portinterface;

public class PortinterfaceFactory {
	public static final PortinterfaceFactory eINSTANCE = new PortinterfaceFactory();

	public SenderReceiverInterface createSenderReceiverInterface() { return new SenderReceiverInterface(); }
	public ClientServerInterface createClientServerInterface() { return new ClientServerInterface(); }
	public DataElementPrototype createDataElementPrototype() { return new DataElementPrototype(); }
	public OperationPrototype createOperationPrototype() { return new OperationPrototype(); }
	public ArgumentPrototype createArgumentPrototype() { return new ArgumentPrototype(); }
	public ModeDeclarationGroupPrototype createModeDeclarationGroupPrototype() { return new ModeDeclarationGroupPrototype(); }
}
