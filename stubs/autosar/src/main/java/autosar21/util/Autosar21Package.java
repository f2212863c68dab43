/* Stand-in for the AUTOSAR 2.1 metamodel's EPackage (nsURI http://autosar.org/2.1.stub): one EPackage
 * holding an EClass for each stand-in type of the release, derived by StubPackage. */
package autosar21.util;

import autosar.stub.StubPackage;

public class Autosar21Package extends StubPackage {
	/**
	 * The namespace URI is this stub's own, unlike the real AUTOSAR 2.1 one, so a model naming the
	 * real namespace does not resolve to this package.
	 */
	public static final String eNS_URI = "http://autosar.org/2.1.stub";
	public static final Autosar21Package eINSTANCE = new Autosar21Package();

	private Autosar21Package() {
		// Only the classes named in these strings exist, a small part of the real AUTOSAR 2.1
		// metamodel.
		super("autosar21", eNS_URI, "autosar21",
				"genericstructure.infrastructure ARObject PackageableElement",
				"genericstructure.infrastructure.identifiable Identifiable",
				"genericstructure.infrastructure.autosar AUTOSAR ARPackage",
				"genericstructure.commonpatterns.admindata AdminData",
				"genericstructure.commonpatterns.specialdata Sdg SdgContents Sd",
				"genericstructure.commonpatterns.inlinetextmodel.inlines Xfile",
				"swcomponent.components ComponentType AtomicSoftwareComponentType SensorActuatorSoftwareComponentType CalprmComponentType PortPrototype PPortPrototype RPortPrototype",
				"swcomponent.communication PPortComSpec RPortComSpec UnqueuedSenderComSpec ServerComSpec UnqueuedReceiverComSpec ClientComSpec",
				"swcomponent.communication.instanceref SenderComSpecDataElement ReceiverComSpecDataElement ServerComSpecOperation ClientComSpecOperation",
				"swcomponent.composition CompositionType ComponentPrototype ConnectorPrototype AssemblyConnectorPrototype DelegationConnectorPrototype",
				"swcomponent.composition.instanceref AssemblyConnectorPrototypeProvider AssemblyConnectorPrototypeRequester DelegationConnectorPrototypeInnerPort",
				"swcomponent.datatype.constants ConstantSpecification ValueSpecification BooleanLiteral IntegerLiteral RealLiteral",
				"swcomponent.datatype.datatypes Datatype ARLimit BooleanType CharType IntegerType RealType RealTypeEncodingEnum",
				"swcomponent.datatype.localconstraints IntervalTypeEnum",
				"swcomponent.datatype.computationmethod CompuMethod CompuConst",
				"swcomponent.implementation Implementation Code",
				"swcomponent.internalbehavior InternalBehavior RunnableEntity",
				"swcomponent.internalbehavior.dataelements DataReadAccess DataReceivePoint DataSendPoint DataWriteAccess",
				"swcomponent.internalbehavior.dataelements.instanceref DataReadAccessDataElement DataReceivePointDataElement DataSendPointDataElement DataWriteAccessDataElement",
				"swcomponent.internalbehavior.interrunnablecommunication InterRunnableVariable CommunicationApproachType",
				"swcomponent.internalbehavior.rteevents RTEEvent OperationInvokedEvent TimingEvent",
				"swcomponent.internalbehavior.rteevents.instanceref OperationInvokedEventOperation",
				"swcomponent.internalbehavior.servercall ServerCallPoint AsynchronousServerCallPoint SynchronousServerCallPoint",
				"swcomponent.internalbehavior.servercall.instanceref ServerCallPointOperation",
				"swcomponent.measurementandcalibration.characteristic CalprmInterface CalprmElementPrototype",
				"swcomponent.measurementandcalibration.datadefproperties SwDataDefProps",
				"swcomponent.portinterface PortInterface SenderReceiverInterface ClientServerInterface DataElementPrototype OperationPrototype ArgumentPrototype ApplicationError DirectionKind");
	}
}
