/*
 * Lists a package's port interfaces in the main browser and creates sender-receiver and
 * client-server interfaces through nested dialogs. Each outer dialog holds list fields whose menus
 * open child dialogs: data elements and mode declaration group prototypes for sender-receiver
 * interfaces, and operations with their arguments for client-server interfaces. Each child creator
 * links its new element to the still-unsaved parent passed to it. After the outer dialog returns,
 * the parent gets its name and flags, the field lists are added to it, identifiers are computed
 * and it goes into the package. initializationWizardforDataElements separately creates initial
 * constant specifications for chosen data elements.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;
import autosar20.swcomponent.datatype.datatypes.Datatype;
import autosar20.swcomponent.modedeclaration.ModeDeclarationGroup;
import autosar20.swcomponent.portinterface.ArgumentPrototype;
import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.portinterface.DataElementPrototype;
import autosar20.swcomponent.portinterface.DirectionKind;
import autosar20.swcomponent.portinterface.ModeDeclarationGroupPrototype;
import autosar20.swcomponent.portinterface.OperationPrototype;
import autosar20.swcomponent.portinterface.PortInterface;
import autosar20.swcomponent.portinterface.PortinterfaceFactory;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.ConstantSpecificationUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.ab.treeviewer.AbstractDialogTreeItem;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.CheckBoxField;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * Registered under package nodes through the package item's ID; its priority ranks it against the
 * mode declaration groups category at 500.
 */
@Tree(
		parents= ARPackagePackagesItem.ID,
		priority=600)
public class ARPackagePortInterfacesCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePortInterfacesCategory";
	
	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage)aRPackageObject;
		return ARPackageUtil.getElementsForType(aRPackage, PortInterface.class);
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		// Each second argument equals the name of a public handler below,
		// createSenderReceiverInterface and createClientServerInterface, so renames must be
		// mirrored here.
		return Arrays.asList(
				action("Create Sender-Receiver Interface", "createSenderReceiverInterface"),
				action("Create Client-Server Interface", "createClientServerInterface"));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Port interfaces";
	}
	
	
	/**
	 * Lets the user pick data element prototypes of the package that have no
	 * initial constant yet and creates a constant specification for each of them.
	 * @param currentARPackage the package to search and to create the constants in
	 */
	public void initializationWizardforDataElements(ARPackage currentARPackage){
			
		// Existing constant names are gathered first so that data elements whose initial constant
		// already exists can be left out of the choice.
		List<ConstantSpecification> constantSpecs = ARPackageUtil.getElementsForType(currentARPackage, ConstantSpecification.class);
		List<String> constantSpecNames = new ArrayList<String>();
		for(ConstantSpecification cs: constantSpecs)constantSpecNames.add(cs.getShortName());
		
		
		List<SenderReceiverInterface> sris = ARPackageUtil.getElementsForType(currentARPackage, SenderReceiverInterface.class);
		List<DataElementPrototype> deps = new ArrayList<DataElementPrototype>();
		for(SenderReceiverInterface sri: sris){
			for(DataElementPrototype dep: sri.getDataElements()){
				// A data element is skipped when the initial-constant name that
				// ConstantSpecificationUtil derives for it is already taken by a constant in this
				// package.
				if(constantSpecNames.contains(ConstantSpecificationUtil.getCSpecInitName(dep)))continue;
				deps.add(dep);
			}
		}
		
		// Only the elements the user picks get a constant; picking none creates nothing.
		List<DataElementPrototype> selectedDeps = getDialogUtil().inputfrommlist(deps, "Select Data Elements Prototypes");
		
		for(DataElementPrototype dep : selectedDeps){
			Datatype dataTyp = dep.getType();
			// Data elements without a type get no constant and no message.
			if(dataTyp != null){
				ConstantSpecification cspec = Autosar20Factory.eINSTANCE.createConstantSpecification();
				// The package is set before the value is built and is not undone when
				// instanciateConstantFrom returns null; in that case only the naming and the
				// message are skipped.
				cspec.setARPackage(currentARPackage);
				cspec.setShortName(ConstantSpecificationUtil.getCSpecInitName(dep));
				ValueSpecification  valueSpec = ConstantSpecificationUtil.instanciateConstantFrom(dataTyp,cspec);
				if(valueSpec != null){
					// The value specification gets its own derived name, distinct from the
					// constant's name set above.
					valueSpec.setShortName(ConstantSpecificationUtil.getValueInitName(dep));
					System.out.println("CONSTANT-SPECIFICATION '"+cspec.getShortName()+"' and " + valueSpec.getClass().getSimpleName()
							+ " '"+valueSpec.getShortName()+"' created in current package");
				}
			}
							
		}

			
	}
	
	public SenderReceiverInterface createSenderReceiverInterface(Object object)
			throws OperationCanceledException{
		
		// Dispatch mirrors the mode declaration group category; when neither case applies, null is
		// returned and no dialog opens.
		if(object instanceof ARPackage){
			return doCreateSenderReceiverInterface((ARPackage)object);
		}else if(object instanceof IProject&&getPackageFromProject()!=null){
			return doCreateSenderReceiverInterface(getPackageFromProject());
		}
		
		return null;
	}
	
	/**
	 * The interface is created before the dialog and held in a final local so that the anonymous
	 * list fields and menus can read and fill it while the dialog is open.
	 */
	public SenderReceiverInterface doCreateSenderReceiverInterface(final ARPackage currentARPackage) 
			throws OperationCanceledException{
		
		// init the new object
		final SenderReceiverInterface newSenderReceiverInterface = PortinterfaceFactory.eINSTANCE.createSenderReceiverInterface();
		
	
		//init fields
		TextField fShortName = UiUtil.createShortNameTextField(currentARPackage);
		// Starts unchecked; its value is copied into setIsService only after the dialog.
		CheckBoxField fIsService = new CheckBoxField("is service", false);
			
		// getDynamicValue reads the interface's own data element list each time it is called, and
		// that is where createDataElement links new elements.
		com.geensys.ab.common.ui.dialogs.fields.DynamicListField<DataElementPrototype> fDataelements =
			new com.geensys.ab.common.ui.dialogs.fields.DynamicListField<DataElementPrototype>("data elements") {

				@Override
				protected List<DataElementPrototype> getDynamicValue() {
					return newSenderReceiverInterface.getDataElements();
				}

				@Override
				public String getText(DataElementPrototype element) {
					return UiUtil.getText(element);
				}				
			}.withDeleteMenu();

		// The menu passes this category as dialog owner and the interface being built, so each
		// child element is linked to it before the interface exists in the package.
		new AbstractDialogTreeItem.Menu("Create Data Element") {
			@Override
			protected void doRun() throws OperationCanceledException {			
				createDataElement(
					ARPackagePortInterfacesCategory.this, 
					currentARPackage, newSenderReceiverInterface);
			}			
		}.forField(fDataelements);
		
		
		
		// Same pattern for mode groups: createModeDeclarationGroupPrototype adds directly into
		// getModeGroups, the list this field reads.
		com.geensys.ab.common.ui.dialogs.fields.DynamicListField<ModeDeclarationGroupPrototype> fModedeclarationgroupprototype =
			new com.geensys.ab.common.ui.dialogs.fields.DynamicListField<ModeDeclarationGroupPrototype>("mode declaration group prototypes") {

				@Override
				protected List<ModeDeclarationGroupPrototype> getDynamicValue() {
					return newSenderReceiverInterface.getModeGroups();
				}

				@Override
				public String getText(ModeDeclarationGroupPrototype element) {
					return element.getShortName();
				}				
			}.withDeleteMenu();

		new AbstractDialogTreeItem.Menu("Create Mode Declaration Group Prototype") {
			@Override
			protected void doRun() throws OperationCanceledException {			
				createModeDeclarationGroupPrototype(
					ARPackagePortInterfacesCategory.this, 
					currentARPackage, newSenderReceiverInterface);
			}			
		}.forField(fModedeclarationgroupprototype);

				
		// Nothing below runs until this dialog returns, so the interface joins the package only
		// afterwards.
		openDialog(IDialogConstants.CANCEL_ID,"Create Sender-Receiver Interface", new IField[]{fShortName, fIsService, fDataelements, fModedeclarationgroupprototype});


		newSenderReceiverInterface.setShortName(fShortName.getValue());

		newSenderReceiverInterface.setIsService(fIsService.getValue());

		// The values of both list fields are added to the interface's own lists.
		newSenderReceiverInterface.getDataElements().addAll(fDataelements.getValue());
		newSenderReceiverInterface.getModeGroups().addAll(fModedeclarationgroupprototype.getValue());

		// Identifiers are computed once the name and child lists are in place and before the
		// interface is added to the package.
		IdentifiableUtil20.computeIdentifiers(newSenderReceiverInterface);
		
		currentARPackage.getElements().add(newSenderReceiverInterface);
		
		// refresh model/display 
		showObjectsInView(Collections.singleton(newSenderReceiverInterface));
		
		return newSenderReceiverInterface;
	}
	
	
	
	/**
	 * Static, so it takes the owning item as a parameter and opens its dialog through that item.
	 */
	protected static DataElementPrototype createDataElement(
			AbstractItem item, ARPackage currentARPackage, SenderReceiverInterface senderReceiverInterface) throws OperationCanceledException {

		DataElementPrototype newDep = PortinterfaceFactory.eINSTANCE.createDataElementPrototype();

		TextField sn = UiUtil.createShortNameTextField(senderReceiverInterface);

		// Offers every Datatype under the AUTOSAR root reached from the package's root package,
		// not only types of the current package.
		ChoiceField<Datatype> dt = UiUtil.createChoiceField("type", null, 
				ARPackageUtil.getAllElements(
						IdentifiableUtil20.getRootPackage(currentARPackage).getAUTOSAR(), 
						Datatype.class));

		CheckBoxField qd = new CheckBoxField("is queued", false);

		// show dialog
		item.openDialog(IDialogConstants.CANCEL_ID, "Create Data Element", new IField[]{sn, dt, qd});

		// init data
		newDep.setShortName(sn.getValue());
		// Identifiers are computed right after the short name, before the type and queued flag are
		// set.
		IdentifiableUtil20.computeIdentifiers(newDep);
		
		newDep.setType(dt.getValue());

		newDep.setIsQueued(qd.getValue());

		// The element reaches the interface by having its owning interface set, not by a direct
		// add to the data element list.
		newDep.setSenderReceiverInterface(senderReceiverInterface);

		return newDep;
	}
	
	/**
	 * The short name is checked against the elements of the interface itself, as for data
	 * elements.
	 */
	protected static ModeDeclarationGroupPrototype createModeDeclarationGroupPrototype(
			AbstractItem item, ARPackage currentARPackage, SenderReceiverInterface senderReceiverInterface) throws OperationCanceledException {

		ModeDeclarationGroupPrototype newModeDeclarationGroupPrototype = PortinterfaceFactory.eINSTANCE.createModeDeclarationGroupPrototype();

		ModeDeclarationGroup mdg = null;

		TextField fShortName = UiUtil.createShortNameTextField(senderReceiverInterface);
		
		ListField<ModeDeclarationGroup> fModedeclarationgroups = new ListField<ModeDeclarationGroup>("mode declaration groups", 
				ARPackageUtil.getAllElements(
						IdentifiableUtil20.getRootPackage(currentARPackage).getAUTOSAR(), 
						ModeDeclarationGroup.class)) {

			@Override
			public String getText(ModeDeclarationGroup m) {
				return m.getShortName();
			}
			
		};
		// Single selection, so getSelection yields at most one group.
		fModedeclarationgroups.setMultiple(false);
		
		// show dialog
		item.openDialog(IDialogConstants.CANCEL_ID, "Create Mode Declaration Group Prototype", new IField[]{fShortName, fModedeclarationgroups});

		// init data
		newModeDeclarationGroupPrototype.setShortName(fShortName.getValue());
		
		// With no group chosen, mdg stays null and the prototype is added without a type.
		mdg = fModedeclarationgroups.getSelection();
		
		IdentifiableUtil20.computeIdentifiers(newModeDeclarationGroupPrototype);
		
		if (mdg != null)
			newModeDeclarationGroupPrototype.setType(mdg);

		// Added directly to the interface's mode groups, which the outer dialog's field reads
		// through getDynamicValue.
		senderReceiverInterface.getModeGroups().add(newModeDeclarationGroupPrototype);

		return newModeDeclarationGroupPrototype;
	}
	
	
	public ClientServerInterface createClientServerInterface(Object object)
			throws OperationCanceledException{
		
		if(object instanceof ARPackage){
			return doCreateClientServerInterface((ARPackage)object);
		}else if(object instanceof IProject&&getPackageFromProject()!=null){
			return doCreateClientServerInterface(getPackageFromProject());
		}
		
		return null;
	}
	
	public ClientServerInterface doCreateClientServerInterface(final ARPackage currentARPackage) 
			throws OperationCanceledException{
				
		// init the new object
		final ClientServerInterface newClientServerInterface = PortinterfaceFactory.eINSTANCE.createClientServerInterface();
		
		// Unlike the sender-receiver dialog, the short-name field below receives the new
		// interface's own short name and the package's identifiables.
		List<OperationPrototype> opp = null;
		
		//init fields
		TextField fShortName = UiUtil.createShortNameTextField(newClientServerInterface.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentARPackage));	
		
		CheckBoxField fIsService = new CheckBoxField("is service", false);
			
		// This is the AbstractDialogTreeItem variant of the list field, which takes this category
		// as its first argument; getDynamicValue returns the interface's operation list.
		AbstractDialogTreeItem.DynamicListField<OperationPrototype> fOperations = new AbstractDialogTreeItem.DynamicListField<OperationPrototype>(this, "operations") {

			@Override
			public String getText(OperationPrototype o) {
				return UiUtil.getText(o);
			}

			@Override
			protected List<OperationPrototype> getDynamicValue() {
				return newClientServerInterface.getOperations();
			}
		
		}.withDeleteMenu();

		// The child creator is static and opens its dialog through a DialogToolkit, so it is given
		// this category's dialog toolkit.
		new AbstractDialogTreeItem.Menu("Create Operation Prototype") {
			@Override
			protected void doRun() throws OperationCanceledException {			
				createOperationPrototype(
					ARPackagePortInterfacesCategory.this.getDialogUtil(), 
					currentARPackage, newClientServerInterface);
			}			
		}.forField(fOperations);
			
		openDialog(IDialogConstants.CANCEL_ID, "Create Client-Server Interface", new IField[]{fShortName, fIsService, fOperations});


		newClientServerInterface.setShortName(fShortName.getValue());

		newClientServerInterface.setIsService(fIsService.getValue());

		// Operations already linked by createOperationPrototype are read back from the field and
		// added to the interface's operation list.
		opp = fOperations.getValue();
		
		newClientServerInterface.getOperations().addAll(opp);

		IdentifiableUtil20.computeIdentifiers(newClientServerInterface);
		
		currentARPackage.getElements().add(newClientServerInterface);
		
		// refresh model/display 
		showObjectsInView(Collections.singleton(newClientServerInterface));
		
		return newClientServerInterface;
	}
	
	/**
	 * Returns nothing; the new operation reaches the interface only through
	 * setClientServerInterface at the end.
	 */
	public static void createOperationPrototype(final DialogToolkit tk, final ARPackage currentARPackage, final ClientServerInterface currentClientServerInterface) 
		throws OperationCanceledException{
	
		// init the new object
		final OperationPrototype newOperationPrototype = PortinterfaceFactory.eINSTANCE.createOperationPrototype();
		
		//init fields
		final TextField shortName = UiUtil.createShortNameTextField(currentClientServerInterface);
	
		
		// Arguments created from this field's menu land in the operation's argument list, which
		// getDynamicValue returns.
		com.geensys.ab.common.ui.dialogs.fields.DynamicListField<ArgumentPrototype> args = new com.geensys.ab.common.ui.dialogs.fields.DynamicListField<ArgumentPrototype>("arguments") {
			
			@Override
			public String getText(ArgumentPrototype element) {
				return UiUtil.getText(element);
			}

			@Override
			protected List<ArgumentPrototype> getDynamicValue() {
				return newOperationPrototype.getArguments();
			}
			
		}.withDeleteMenu();

		new AbstractDialogTreeItem.Menu("Create Argument Prototype") {
			@Override
			protected void doRun() throws OperationCanceledException {			
				// The same toolkit is passed down, so the argument dialogs go through the toolkit
				// that opened the operation dialog.
				createArgumentPrototype(
					tk, 
					currentARPackage, newOperationPrototype);
			}			
		}.forField(args);
		
		// show dialog
		tk.openDialog(IDialogConstants.CANCEL_ID, "Create Operation Prototype", new IField[]{shortName, args});

		// init data
		newOperationPrototype.setShortName(shortName.getValue());
		IdentifiableUtil20.computeIdentifiers(newOperationPrototype);
		
		// Linking happens after identifiers are computed, so the operation joins the interface
		// with its name and identifiers already set.
		newOperationPrototype.setClientServerInterface(currentClientServerInterface);
	}	
	
	public static ArgumentPrototype createArgumentPrototype(
			DialogToolkit tk, final ARPackage currentARPackage, OperationPrototype currentOperationPrototype) throws OperationCanceledException {

		// init the new object
		final ArgumentPrototype newArgumentPrototype = PortinterfaceFactory.eINSTANCE.createArgumentPrototype();
		
		//init fields
		final TextField shortName = UiUtil.createShortNameTextField(currentOperationPrototype);
						
		// Types are sorted and taken from the current package's AUTOSAR root, whereas the data
		// element dialog starts its search from the root package.
		final ChoiceField<Datatype> type = UiUtil.createChoiceField("type", null, 
				ARPackageUtil.getAllIdentifiablesSorted(currentARPackage.getAUTOSAR(), Datatype.class));
		
		// Direction starts at INOUT, and the user may pick any value listed in
		// DirectionKind.VALUES.
		ChoiceField<DirectionKind> dir = new ChoiceField<DirectionKind>("direction",DirectionKind.INOUT,DirectionKind.VALUES);
		
		// show dialog
		tk.openDialog(IDialogConstants.CANCEL_ID, "Create Argument Prototype", new IField[]{shortName, type, dir});
		
		// init data
		newArgumentPrototype.setShortName(shortName.getValue());

		newArgumentPrototype.setType(type.getValue());
		
		newArgumentPrototype.setDirection(dir.getValue());
				
		// Here identifiers are computed after the short name, type and direction have all been
		// set.
		IdentifiableUtil20.computeIdentifiers(newArgumentPrototype);
	
		// Linking last puts the finished argument into the list that the operation dialog's field
		// reads.
		newArgumentPrototype.setOperationPrototype(currentOperationPrototype);
		
		return newArgumentPrototype;
	}
	
	
}
