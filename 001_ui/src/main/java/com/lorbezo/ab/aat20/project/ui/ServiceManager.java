/*
 * Publishes the project browser's tree item providers as OSGi services so that any consumer
 * looking up IDelegateItemProvider in the service registry can find them. The single method builds
 * one shared, empty property dictionary, then constructs one provider object per line and hands
 * each to BundleContext.registerService under the same interface name. Each call is independent:
 * nothing is kept from it, so the services stay registered until the framework unregisters them
 * when the owning bundle stops. Registration runs in source order, which decides the order in
 * which the framework assigns service ids and fires registration events.
 */
package com.lorbezo.ab.aat20.project.ui;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARElementConstantsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageAtomicComponentsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageCompositeComponentsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageComputationMethodsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageConstantsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageImplementationsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageInternalBehaviorsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageModeDeclarationGroupsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackagePackagesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackagePortInterfacesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageTypesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ARPackageUnitsDimensionsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractEventItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractExecutionTimeECUprototypesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractExecutionTimeExecutionTimeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractExecutionTimeMemorySectionLocationsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractHeapUsageHeapUsageItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractLiteralValuesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractStackUsageStackUsageItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AbstractTypeTypesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ApplicationErrorApplicationErrorsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ArgumentPrototypeArgumentsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AssemblyConnectorPrototypeCategory1;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AssemblyConnectorPrototypeCategory2;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AssemblyConnectorPrototypeComSpecsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AssemblyConnectorPrototypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AsynchronousServerCallPointAsynchronousservercallpointsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AtomicComponentTypeAtomicComponentsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AtomicComponentTypeProvidedPortsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AtomicComponentTypeRequiredPortsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ClientComSpecItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ClientServerConnectorComSpecItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ClientServerInterfaceApplicationErrorsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ClientServerInterfacePortInterfacesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CodeCodesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ComponentPrototypeComponentPrototypesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompositeComponentAtomicComponentTypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompositionTypeAssemblyConnectionsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompositionTypeCompositeComponentsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompositionTypeDelegationConnectionsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompositionTypeProvidedPortsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompositionTypeReferenceItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompositionTypeRequiredPortsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompuConstItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompuItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompuMethodComputationmethodsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompuNominatorDenominatorCompuConstItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.CompuScaleCompuItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ConstantSpecificationConstantSpecificationsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DataElementPrototypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DataReadAccessDatareadaccessesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DataReceivePointDatareceivepointsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DataSendPointDatasendpointsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DataWriteAccessDatawriteaccessesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DatatypeConstantsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DelegationConnectorPrototypeCategory1;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DelegationConnectorPrototypeCategory2;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.DelegationConnectorPrototypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ECUPrototypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ExclusiveAreaExclusiveareasItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ExtAnnotationItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ImplementationCodeDescriptorsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ImplementationImplementationsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.InterRunnableVariableInterrunnablevariablesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.InternalBehaviorEventsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.InternalBehaviorExclusiveAreasCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.InternalBehaviorInterRunnableVariablesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.InternalBehaviorItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.InternalBehaviorPerInstanceMemoriesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.InternalBehaviorRunnablesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.IoHwAbstractionServerAnnotationItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.MemorySectionLocationItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ModeDeclarationGroupModeDeclarationGroupsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ModeDeclarationGroupPrototypeModeDeclarationGroupPrototypesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ModeDeclarationModeDeclarationsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ObjectFileSectionObjectFileSectionsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.OperationPrototypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PPortPrototypeIOHWAbstractionServerAnnotationsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PPortPrototypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PPortPrototypeSenderAnnotationsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PPortPrototypeSimpleItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PerInstanceMemoryCodesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PerInstanceMemorySizePerInstanceMemorySizesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PhysicalDimensionPhysicaldimensionsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.PortPrototypeSenderReceiverInterfaceItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectAtomicComponentsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectCompositeComponentsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectComputationMethodsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectConstantsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectImplementationsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectInternalBehaviorsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectModeDeclarationGroupsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectPortInterfacesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectSoftwareCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectTypesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ProjectUnitsDimensionsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RPortPrototypeIOHWAbstractionServerAnnotationsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RPortPrototypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RPortPrototypeReceiverAnnotationsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RPortPrototypeSimpleItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ReceiverAnnotationItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RecordElementItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RecordTypeItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ResourceConsumptionExecutionTimesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ResourceConsumptionHeapUsagesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ResourceConsumptionItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ResourceConsumptionObjectFileSectionsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ResourceConsumptionPerInstanceMemorySizesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ResourceConsumptionStackUsagesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RunnableEntityCanEnterExclusiveAreasCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RunnableEntityEventsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RunnableEntityPointsAccessesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RunnableEntityRunnablesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.RunnableEntityRunsInExclusiveAreasCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.SenderAnnotationItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.SenderReceiverConnectorComSpecItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.SenderReceiverInterfaceLinkedPortCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.SenderReceiverInterfaceModeDeclarationGroupPrototypesCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.ServerComSpecItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.SynchronousServerCallPointSynchronousservercallpointsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.UnitUnitsItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.UnresolvedConstantsCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.WaitPointWaitpointsItem;
import com.geensys.commons.treeviewer.IDelegateItemProvider;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;

/**
 * Holds no state: every provider object is created and handed to the framework inside run, so an
 * instance of this class can be discarded once run returns.
 */
public class ServiceManager {

	/**
	 * The context must belong to a bundle that is starting or active; a null context throws
	 * NullPointerException at the first call, and a context whose bundle has stopped makes
	 * registerService throw IllegalStateException. An exception at any line skips every later
	 * registration while earlier ones stay in the registry. Calling run twice registers a second,
	 * separate set of instances, because nothing here checks for earlier registrations.
	 */
	public void run(BundleContext context)
	{
		// The dictionary stays empty, so each service carries only the properties the framework
		// adds itself, such as objectClass and service.id. With no service.ranking, every provider
		// has the default ranking of 0. A consumer that asks for a single IDelegateItemProvider
		// reference therefore gets the one with the lowest service id. A consumer filtering on
		// custom properties cannot tell these providers apart and has to inspect the objects it
		// receives.
		Dictionary<String,Object> props = new Hashtable<String,Object> ();
		
		// The class name string is the fully qualified interface name, and the framework checks
		// that the object is an instance of that interface, throwing IllegalArgumentException if
		// it is not. This provider comes from this package rather than the software sub-package.
		// It is registered before all the others, so it gets the lowest service id of the batch.
		// If ids from this run were, for example, 100, 101 and 102, it would hold 100 and win any
		// single-reference lookup among them.
		context.registerService(IDelegateItemProvider.class.getName(), new FileDelegateItemProvider() , props);
		
		// Every provider from here to the end of the method is listed in case-insensitive
		// alphabetical order of class name, for example ApplicationError… before ARElement…
		// because p sorts before r. The ServiceRegistration returned by each call is dropped, so
		// none of these services can be unregistered individually from this class. Each new
		// expression runs the provider's constructor on the caller's thread before registration,
		// so a constructor that throws also stops the sequence here.
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractEventItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractExecutionTimeECUprototypesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractExecutionTimeExecutionTimeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractExecutionTimeMemorySectionLocationsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractHeapUsageHeapUsageItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractLiteralValuesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractStackUsageStackUsageItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AbstractTypeTypesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ApplicationErrorApplicationErrorsItem() , props);
		// Uppercase prefixes such as AR sort among lowercase ones by letter, not by case, which is
		// why this line sits between ApplicationError… and ArgumentPrototype…. Keeping that rule
		// when inserting a new provider preserves the existing id order of its neighbours.
		context.registerService(IDelegateItemProvider.class.getName(), new ARElementConstantsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ArgumentPrototypeArgumentsItem() , props);
		// The ARPackage… category providers form a consecutive run, but the registry does not
		// group them. They are ordinary peers under the one interface name, ordered only by the
		// ids they receive here.
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageAtomicComponentsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageCompositeComponentsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageComputationMethodsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageConstantsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageImplementationsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageInternalBehaviorsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageModeDeclarationGroupsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackagePackagesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackagePortInterfacesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageTypesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ARPackageUnitsDimensionsCategory() , props);
		// The two numbered classes are separate types and become separate services. A consumer
		// iterating the registry receives both, each under its own service id.
		context.registerService(IDelegateItemProvider.class.getName(), new AssemblyConnectorPrototypeCategory1() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AssemblyConnectorPrototypeCategory2() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AssemblyConnectorPrototypeComSpecsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AssemblyConnectorPrototypeItem() , props);
		// This and every other line passes the same props object. The framework reads the
		// dictionary's contents at each call, so later calls see the same empty set of custom
		// properties.
		context.registerService(IDelegateItemProvider.class.getName(), new AsynchronousServerCallPointAsynchronousservercallpointsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AtomicComponentTypeAtomicComponentsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AtomicComponentTypeProvidedPortsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new AtomicComponentTypeRequiredPortsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ClientComSpecItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ClientServerConnectorComSpecItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ClientServerInterfaceApplicationErrorsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ClientServerInterfacePortInterfacesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CodeCodesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ComponentPrototypeComponentPrototypesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompositeComponentAtomicComponentTypeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompositionTypeAssemblyConnectionsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompositionTypeCompositeComponentsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompositionTypeDelegationConnectionsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompositionTypeProvidedPortsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompositionTypeReferenceItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompositionTypeRequiredPortsCategory() , props);
		// The Compu… entries follow the same alphabetical rule. CompositionType… precedes them
		// because o sorts before u at the fifth letter, and ConstantSpecification… follows because
		// n sorts after m at the third letter.
		context.registerService(IDelegateItemProvider.class.getName(), new CompuConstItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompuItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompuMethodComputationmethodsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompuNominatorDenominatorCompuConstItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new CompuScaleCompuItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ConstantSpecificationConstantSpecificationsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DataElementPrototypeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DataReadAccessDatareadaccessesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DataReceivePointDatareceivepointsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DataSendPointDatasendpointsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DatatypeConstantsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DataWriteAccessDatawriteaccessesItem() , props);
		// Like the assembly connector pair above, these two numbered category classes are
		// registered independently, so removing one from this list leaves the other in place.
		context.registerService(IDelegateItemProvider.class.getName(), new DelegationConnectorPrototypeCategory1() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DelegationConnectorPrototypeCategory2() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new DelegationConnectorPrototypeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ECUPrototypeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ExclusiveAreaExclusiveareasItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ExtAnnotationItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ImplementationCodeDescriptorsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ImplementationImplementationsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new InternalBehaviorEventsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new InternalBehaviorExclusiveAreasCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new InternalBehaviorInterRunnableVariablesCategory() , props);
		// The framework delivers a REGISTERED service event to listeners synchronously within each
		// registerService call. A tracker watching IDelegateItemProvider therefore sees the
		// providers arrive one at a time in this order, while run is still executing, rather than
		// all at once at the end.
		context.registerService(IDelegateItemProvider.class.getName(), new InternalBehaviorItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new InternalBehaviorPerInstanceMemoriesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new InternalBehaviorRunnablesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new InterRunnableVariableInterrunnablevariablesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new IoHwAbstractionServerAnnotationItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new MemorySectionLocationItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ModeDeclarationGroupModeDeclarationGroupsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ModeDeclarationGroupPrototypeModeDeclarationGroupPrototypesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ModeDeclarationModeDeclarationsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ObjectFileSectionObjectFileSectionsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new OperationPrototypeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new PerInstanceMemoryCodesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new PerInstanceMemorySizePerInstanceMemorySizesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new PhysicalDimensionPhysicaldimensionsItem() , props);
		// PortPrototype… precedes PPort… because o sorts before p at the second letter. An entry
		// added in between must respect that, or ids shift relative to the neighbouring entries.
		context.registerService(IDelegateItemProvider.class.getName(), new PortPrototypeSenderReceiverInterfaceItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new PPortPrototypeIOHWAbstractionServerAnnotationsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new PPortPrototypeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new PPortPrototypeSenderAnnotationsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new PPortPrototypeSimpleItem() , props);
		// The Project… category providers are registered after all P-port entries and before the R
		// entries. Their service ids sit strictly between those two groups.
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectAtomicComponentsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectCompositeComponentsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectComputationMethodsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectConstantsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectImplementationsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectInternalBehaviorsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectModeDeclarationGroupsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectPortInterfacesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectSoftwareCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectTypesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ProjectUnitsDimensionsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ReceiverAnnotationItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RecordElementItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RecordTypeItem() , props);
		// A failure while constructing or registering any of the ResourceConsumption… providers
		// would leave all earlier providers registered and all later ones, including the R-port
		// and runnable entries, missing from the registry.
		context.registerService(IDelegateItemProvider.class.getName(), new ResourceConsumptionExecutionTimesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ResourceConsumptionHeapUsagesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ResourceConsumptionItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ResourceConsumptionObjectFileSectionsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ResourceConsumptionPerInstanceMemorySizesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ResourceConsumptionStackUsagesCategory() , props);
		// RPort… follows ResourceConsumption… because p sorts after e at the second letter, and it
		// precedes RunnableEntity… because p sorts before u.
		context.registerService(IDelegateItemProvider.class.getName(), new RPortPrototypeIOHWAbstractionServerAnnotationsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RPortPrototypeItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RPortPrototypeReceiverAnnotationsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RPortPrototypeSimpleItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RunnableEntityCanEnterExclusiveAreasCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RunnableEntityEventsCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RunnableEntityPointsAccessesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RunnableEntityRunnablesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new RunnableEntityRunsInExclusiveAreasCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new SenderAnnotationItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new SenderReceiverConnectorComSpecItem() , props);
		// The sender-receiver interface category providers are separate services like the rest;
		// nothing in the registration links them to the P-port or R-port providers above.
		context.registerService(IDelegateItemProvider.class.getName(), new SenderReceiverInterfaceLinkedPortCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new SenderReceiverInterfaceModeDeclarationGroupPrototypesCategory() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new SenderReceiverInterfaceSenderReceiverInterfacesItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new ServerComSpecItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new SynchronousServerCallPointSynchronousservercallpointsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new UnitUnitsItem() , props);
		context.registerService(IDelegateItemProvider.class.getName(), new UnresolvedConstantsCategory() , props);
		// This is the last registration, so it gets the highest service id of the batch and is the
		// final REGISTERED event listeners see from this run. Once it returns without exception,
		// every provider listed here is visible through the registry under IDelegateItemProvider.
		context.registerService(IDelegateItemProvider.class.getName(), new WaitPointWaitpointsItem() , props);
	}
}
