/* Stand-in for the AUTOSAR 2.0 metamodel's EPackage (nsURI http://autosar.org/2.0.stub): one EPackage
 * holding an EClass for each stand-in type of the release, derived by StubPackage. */
package autosar20.util;

import autosar.stub.StubPackage;

public class Autosar20Package extends StubPackage {
	/**
	 * This URI is the stub's own and differs from the namespace URI of the real AUTOSAR 2.0
	 * metamodel, so models saved with this package carry it.
	 */
	public static final String eNS_URI = "http://autosar.org/2.0.stub";
	public static final Autosar20Package eINSTANCE = new Autosar20Package();

	private Autosar20Package() {
		// Each string is a subpackage path followed by its type names. Only the types listed here
		// get an EClass, a small part of the real metamodel's types.
		super("autosar20", eNS_URI, "autosar20",
				"genericstructure.infrastructure ARObject Identifiable ARElement AUTOSAR ARPackage",
				"ecuresource ECU HWElement",
				"ecuresource.processingunit ProcessingUnit",
				"ecuresource.memory ProvidedMemorySegment",
				"ecucparameterdef FloatParamDef",
				"swcomponent.components ComponentType AtomicSoftwareComponentType SensorActuatorSoftwareComponentType ServiceComponentType PortPrototype PPortPrototype RPortPrototype",
				"swcomponent.composition CompositionType ComponentPrototype ConnectorPrototype AssemblyConnectorPrototype DelegationConnectorPrototype",
				"swcomponent.composition.instanceref AssemblyConnectorPrototypeProvider AssemblyConnectorPrototypeRequester",
				"swcomponent.communication ConnectorComSpec SenderReceiverConnectorComSpec ClientServerConnectorComSpec ClientComSpec ServerComSpec",
				"swcomponent.communication.instanceref SenderReceiverConnectorComSpecDataElement ClientServerConnectorComSpecOperation",
				"swcomponent.portinterface PortInterface SenderReceiverInterface ClientServerInterface DataElementPrototype OperationPrototype ArgumentPrototype ModeDeclarationGroupPrototype DirectionKind",
				"swcomponent.modedeclaration ModeDeclarationGroup ModeDeclaration ModeActivationKind",
				"swcomponent.applicationattributes PortAnnotation SenderReceiverAnnotation SenderAnnotation ReceiverAnnotation IoHwAbstractionServerAnnotation ExtAnnotation",
				"swcomponent.applicationattributes.instanceref SenderReceiverAnnotationDataElement",
				"swcomponent.vfberrors ApplicationError",
				"swcomponent.datatype.datatypes Datatype ArrayType BooleanType CharType IntegerType OpaqueType RealType StringType RecordType RecordElement",
				"swcomponent.datatype.constants ConstantSpecification ValueSpecification BooleanLiteral CharLiteral IntegerLiteral OpaqueLiteral RealLiteral StringLiteral ArraySpecification RecordSpecification",
				"swcomponent.datatype.computationmethod CompuMethod Compu CompuContent CompuScales CompuConst CompuScale CompuScaleContents CompuScaleConstantContents CompuScaleRationalFormula CompuRationalCoeffs CompuNominatorDenominator",
				"swcomponent.datatype.units Unit PhysicalDimension",
				"swcomponent.implementation Implementation Code InterRunnableVariable CodeTypeEnum",
				"swcomponent.internalbehavior InternalBehavior RunnableEntity",
				"swcomponent.internalbehavior.dataelements DataReadAccess DataReceivePoint DataSendPoint DataWriteAccess",
				"swcomponent.internalbehavior.servercall ServerCallPoint AsynchronousServerCallPoint SynchronousServerCallPoint",
				"swcomponent.internalbehavior.exclusivearea ExclusiveArea RunnableEntityCanEnterExclusiveArea RunnableEntityRunsInExclusiveArea",
				"swcomponent.internalbehavior.interrunnablecommunication CommunicationApproachType",
				"swcomponent.internalbehavior.perinstancememory PerInstanceMemory",
				"swcomponent.internalbehavior.rteevents RTEEvent AsynchronousServerCallReturnsEvent DataSendCompletedEvent DataReceivedEvent DataReceiveErrorEvent OperationInvokedEvent TimingEvent ModeSwitchEvent WaitPoint",
				"swcomponent.internalbehavior.rteevents.instanceref DataReceivedEventData DataReceiveErrorEventData OperationInvokedEventOperation",
				"swcomponent.resources ResourceConsumption",
				"swcomponent.resources.executiontime ExecutionTime MeasuredExecutionTime RoughEstimateOfExecutionTime SimulatedExecutionTime WorstCaseExecutionTime ECUPrototype MemorySectionLocation",
				"swcomponent.resources.heapusage HeapUsage MeasuredHeapUsage RoughEstimateHeapUsage WorstCaseHeapUsage",
				"swcomponent.resources.stackusage StackUsage MeasuredStackUsage RoughEstimateStackUsage WorstCaseStackUsage",
				"swcomponent.resources.perinstancememorysize PerInstanceMemorySize",
				"swcomponent.resources.objectfilesection ObjectFileSection");
	}
}
