/* Stand-in for the AUTOSAR 2.0 metamodel factory Autosar20Factory. */
package autosar20.util;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.applicationattributes.instanceref.SenderReceiverAnnotationDataElement;
import autosar20.swcomponent.communication.instanceref.ClientServerConnectorComSpecOperation;
import autosar20.swcomponent.communication.instanceref.SenderReceiverConnectorComSpecDataElement;
import autosar20.swcomponent.composition.AssemblyConnectorPrototype;
import autosar20.swcomponent.composition.instanceref.AssemblyConnectorPrototypeProvider;
import autosar20.swcomponent.composition.instanceref.AssemblyConnectorPrototypeRequester;
import autosar20.swcomponent.datatype.computationmethod.CompuScales;
import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.implementation.InterRunnableVariable;
import autosar20.swcomponent.internalbehavior.RunnableEntity;

public class Autosar20Factory {
	public static final Autosar20Factory eINSTANCE = new Autosar20Factory();

	public ARPackage createARPackage() { return new ARPackage(); }
	public AssemblyConnectorPrototype createAssemblyConnectorPrototype() { return new AssemblyConnectorPrototype(); }
	public AssemblyConnectorPrototypeProvider createAssemblyConnectorPrototypeProvider() { return new AssemblyConnectorPrototypeProvider(); }
	public AssemblyConnectorPrototypeRequester createAssemblyConnectorPrototypeRequester() { return new AssemblyConnectorPrototypeRequester(); }
	public ClientServerConnectorComSpecOperation createClientServerConnectorComSpecOperation() { return new ClientServerConnectorComSpecOperation(); }
	public CompuScales createCompuScales() { return new CompuScales(); }
	public ConstantSpecification createConstantSpecification() { return new ConstantSpecification(); }
	public InterRunnableVariable createInterRunnableVariable() { return new InterRunnableVariable(); }
	public RunnableEntity createRunnableEntity() { return new RunnableEntity(); }
	public SenderReceiverAnnotationDataElement createSenderReceiverAnnotationDataElement() { return new SenderReceiverAnnotationDataElement(); }
	public SenderReceiverConnectorComSpecDataElement createSenderReceiverConnectorComSpecDataElement() { return new SenderReceiverConnectorComSpecDataElement(); }
}
