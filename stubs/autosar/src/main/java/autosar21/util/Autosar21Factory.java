/* Stand-in for the AUTOSAR 2.1 metamodel factory Autosar21Factory. */
package autosar21.util;

import autosar21.genericstructure.commonpatterns.admindata.AdminData;
import autosar21.genericstructure.commonpatterns.specialdata.Sd;
import autosar21.genericstructure.commonpatterns.specialdata.Sdg;
import autosar21.genericstructure.commonpatterns.specialdata.SdgContents;
import autosar21.swcomponent.communication.ClientComSpec;
import autosar21.swcomponent.communication.ServerComSpec;
import autosar21.swcomponent.communication.UnqueuedReceiverComSpec;
import autosar21.swcomponent.communication.UnqueuedSenderComSpec;
import autosar21.swcomponent.communication.instanceref.ClientComSpecOperation;
import autosar21.swcomponent.communication.instanceref.ReceiverComSpecDataElement;
import autosar21.swcomponent.communication.instanceref.SenderComSpecDataElement;
import autosar21.swcomponent.communication.instanceref.ServerComSpecOperation;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.CalprmComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.composition.AssemblyConnectorPrototype;
import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.composition.DelegationConnectorPrototype;
import autosar21.swcomponent.composition.instanceref.AssemblyConnectorPrototypeProvider;
import autosar21.swcomponent.composition.instanceref.AssemblyConnectorPrototypeRequester;
import autosar21.swcomponent.composition.instanceref.DelegationConnectorPrototypeInnerPort;
import autosar21.swcomponent.datatype.computationmethod.CompuConst;
import autosar21.swcomponent.datatype.computationmethod.CompuMethod;
import autosar21.swcomponent.datatype.constants.BooleanLiteral;
import autosar21.swcomponent.datatype.constants.ConstantSpecification;
import autosar21.swcomponent.datatype.constants.IntegerLiteral;
import autosar21.swcomponent.datatype.constants.RealLiteral;
import autosar21.swcomponent.datatype.datatypes.ARLimit;
import autosar21.swcomponent.datatype.datatypes.BooleanType;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.datatype.datatypes.RealType;
import autosar21.swcomponent.implementation.Implementation;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReadAccessDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReceivePointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataSendPointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataWriteAccessDataElement;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.rteevents.OperationInvokedEvent;
import autosar21.swcomponent.internalbehavior.rteevents.TimingEvent;
import autosar21.swcomponent.internalbehavior.rteevents.instanceref.OperationInvokedEventOperation;
import autosar21.swcomponent.internalbehavior.servercall.AsynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.SynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.instanceref.ServerCallPointOperation;
import autosar21.swcomponent.measurementandcalibration.characteristic.CalprmElementPrototype;
import autosar21.swcomponent.measurementandcalibration.characteristic.CalprmInterface;
import autosar21.swcomponent.measurementandcalibration.datadefproperties.SwDataDefProps;
import autosar21.swcomponent.portinterface.ArgumentPrototype;
import autosar21.swcomponent.portinterface.ClientServerInterface;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.OperationPrototype;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;

/**
 * This stub is a concrete class whose eINSTANCE is made with new and whose create methods return
 * plain stub objects. In the EMF-generated library, Autosar21Factory is an interface: its
 * eINSTANCE comes from the implementation's init(), which looks the factory up through the EMF
 * package registry, and its create methods return the generated implementation classes.
 */
public class Autosar21Factory {
	public static final Autosar21Factory eINSTANCE = new Autosar21Factory();

	public ARLimit createARLimit() { return new ARLimit(); }
	public AdminData createAdminData() { return new AdminData(); }
	public ArgumentPrototype createArgumentPrototype() { return new ArgumentPrototype(); }
	public AssemblyConnectorPrototype createAssemblyConnectorPrototype() { return new AssemblyConnectorPrototype(); }
	public AssemblyConnectorPrototypeProvider createAssemblyConnectorPrototypeProvider() { return new AssemblyConnectorPrototypeProvider(); }
	public AssemblyConnectorPrototypeRequester createAssemblyConnectorPrototypeRequester() { return new AssemblyConnectorPrototypeRequester(); }
	public AsynchronousServerCallPoint createAsynchronousServerCallPoint() { return new AsynchronousServerCallPoint(); }
	public AtomicSoftwareComponentType createAtomicSoftwareComponentType() { return new AtomicSoftwareComponentType(); }
	public BooleanLiteral createBooleanLiteral() { return new BooleanLiteral(); }
	public BooleanType createBooleanType() { return new BooleanType(); }
	public CalprmComponentType createCalprmComponentType() { return new CalprmComponentType(); }
	public CalprmElementPrototype createCalprmElementPrototype() { return new CalprmElementPrototype(); }
	public CalprmInterface createCalprmInterface() { return new CalprmInterface(); }
	public ClientComSpec createClientComSpec() { return new ClientComSpec(); }
	public ClientComSpecOperation createClientComSpecOperation() { return new ClientComSpecOperation(); }
	public ClientServerInterface createClientServerInterface() { return new ClientServerInterface(); }
	public ComponentPrototype createComponentPrototype() { return new ComponentPrototype(); }
	public CompositionType createCompositionType() { return new CompositionType(); }
	public CompuConst createCompuConst() { return new CompuConst(); }
	public CompuMethod createCompuMethod() { return new CompuMethod(); }
	public ConstantSpecification createConstantSpecification() { return new ConstantSpecification(); }
	public DataElementPrototype createDataElementPrototype() { return new DataElementPrototype(); }
	public DataReadAccess createDataReadAccess() { return new DataReadAccess(); }
	public DataReadAccessDataElement createDataReadAccessDataElement() { return new DataReadAccessDataElement(); }
	public DataReceivePoint createDataReceivePoint() { return new DataReceivePoint(); }
	public DataReceivePointDataElement createDataReceivePointDataElement() { return new DataReceivePointDataElement(); }
	public DataSendPoint createDataSendPoint() { return new DataSendPoint(); }
	public DataSendPointDataElement createDataSendPointDataElement() { return new DataSendPointDataElement(); }
	public DataWriteAccess createDataWriteAccess() { return new DataWriteAccess(); }
	public DataWriteAccessDataElement createDataWriteAccessDataElement() { return new DataWriteAccessDataElement(); }
	public DelegationConnectorPrototype createDelegationConnectorPrototype() { return new DelegationConnectorPrototype(); }
	public DelegationConnectorPrototypeInnerPort createDelegationConnectorPrototypeInnerPort() { return new DelegationConnectorPrototypeInnerPort(); }
	public Implementation createImplementation() { return new Implementation(); }
	public IntegerLiteral createIntegerLiteral() { return new IntegerLiteral(); }
	public IntegerType createIntegerType() { return new IntegerType(); }
	public InterRunnableVariable createInterRunnableVariable() { return new InterRunnableVariable(); }
	public InternalBehavior createInternalBehavior() { return new InternalBehavior(); }
	public OperationInvokedEvent createOperationInvokedEvent() { return new OperationInvokedEvent(); }
	public OperationInvokedEventOperation createOperationInvokedEventOperation() { return new OperationInvokedEventOperation(); }
	public OperationPrototype createOperationPrototype() { return new OperationPrototype(); }
	public PPortPrototype createPPortPrototype() { return new PPortPrototype(); }
	public RPortPrototype createRPortPrototype() { return new RPortPrototype(); }
	public RealLiteral createRealLiteral() { return new RealLiteral(); }
	public RealType createRealType() { return new RealType(); }
	public ReceiverComSpecDataElement createReceiverComSpecDataElement() { return new ReceiverComSpecDataElement(); }
	public RunnableEntity createRunnableEntity() { return new RunnableEntity(); }
	public Sd createSd() { return new Sd(); }
	public Sdg createSdg() { return new Sdg(); }
	public SdgContents createSdgContents() { return new SdgContents(); }
	public SenderComSpecDataElement createSenderComSpecDataElement() { return new SenderComSpecDataElement(); }
	public SenderReceiverInterface createSenderReceiverInterface() { return new SenderReceiverInterface(); }
	public ServerCallPointOperation createServerCallPointOperation() { return new ServerCallPointOperation(); }
	public ServerComSpec createServerComSpec() { return new ServerComSpec(); }
	public ServerComSpecOperation createServerComSpecOperation() { return new ServerComSpecOperation.Impl(); }
	public SwDataDefProps createSwDataDefProps() { return new SwDataDefProps(); }
	public SynchronousServerCallPoint createSynchronousServerCallPoint() { return new SynchronousServerCallPoint(); }
	public TimingEvent createTimingEvent() { return new TimingEvent(); }
	public UnqueuedReceiverComSpec createUnqueuedReceiverComSpec() { return new UnqueuedReceiverComSpec(); }
	public UnqueuedSenderComSpec createUnqueuedSenderComSpec() { return new UnqueuedSenderComSpec(); }
}
