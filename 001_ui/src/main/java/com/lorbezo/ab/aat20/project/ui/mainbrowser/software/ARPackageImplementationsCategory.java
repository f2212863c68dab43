/*
 * Lists a package's implementations and creates new ones through a dialog with three fields: a
 * short name, a required internal behavior and a multi-select list of processing units. Both
 * choice lists are gathered from the AUTOSAR model reached through the root package, so elements
 * from any package can be picked. After the dialog the new implementation receives its name,
 * identifiers, behavior and any chosen processors, and is then added to the package and shown.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.ecuresource.ECU;
import autosar20.ecuresource.HWElement;
import autosar20.ecuresource.processingunit.ProcessingUnit;
import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.implementation.Implementation;
import autosar20.swcomponent.implementation.ImplementationFactory;
import autosar20.swcomponent.internalbehavior.InternalBehavior;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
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
import org.eclipse.jface.dialogs.IMessageProvider;

@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem",priority=900)
public class ARPackageImplementationsCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageImplementationsCategory";
	
	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		return ARPackageUtil.getElementsForType(aRPackage, Implementation.class);
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		return Arrays.asList(action("Create Implementation", "createImplementation"));
	}	


	
	
	public void doCreateImplementation(final ARPackage currentARPackage) throws OperationCanceledException {
		//create a new Implementation
		Implementation newImplementation = ImplementationFactory.eINSTANCE.createImplementation();
		// First holds every candidate processor for the list field, then is replaced by the user's
		// selection after the dialog.
		List<ProcessingUnit> pus = new ArrayList<ProcessingUnit>();
		
		// Starts as null so the behavior field opens with nothing selected.
		InternalBehavior v=null;
		final TextField fShortName = UiUtil.createShortNameTextField(newImplementation.getShortName(), IdentifiableUtil20.getIdentifiables(currentARPackage));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newImplementation, currentARPackage, fShortName, this);

		/* Choice field InternalBehavior */
		ChoiceField<InternalBehavior> fBehavior = new ChoiceField<InternalBehavior>("behavior",v,ARPackageUtil.getAllElements(IdentifiableUtil20.getRootPackage(currentARPackage).getAUTOSAR(), InternalBehavior.class)){
			@Override
			public String getText(InternalBehavior ib) {
				// Each behavior shows as its short name followed by its qualified name in
				// brackets, e.g. "IB1   [" + qualified name + "]", so behaviors with the same
				// short name in different packages can be told apart.
				return ib.getShortName() + "   [" + IdentifiableUtil20.getFullyQualifiedName(ib) + "]";
			}
			@Override
			public IMessageProvider validate() {
				IMessageProvider msg =super.validate();
				// An error is added only when the base check passed, the field is not optional and
				// nothing is chosen, so any message from super.validate() is kept rather than
				// replaced.
				if ( (msg==null) && !optional && (value==null) ) {
					msg = new IMessageProvider() {
						
						@Override
						public int getMessageType() {
							return IMessageProvider.ERROR;
						}
						
						@Override
						public String getMessage() {
							return "Field is mandatory";
						}
					};
				}
				return msg;
			}
		};
		
		/* ListField ProcessingUnit */
		for ( ECU ecu : ARPackageUtil.getAllElements(IdentifiableUtil20.getRootPackage(currentARPackage).getAUTOSAR(),ECU.class) ) {
			// Only contained hardware elements that are processing units become candidates; an ECU
			// without one adds nothing, and an empty list still opens the dialog.
			for (HWElement hw : ecu.getContainedElements() ) {
				if ( hw instanceof ProcessingUnit ) {
					pus.add((ProcessingUnit)hw);
				}
			}
		}
		ListField<ProcessingUnit> fProcessors = new ListField<ProcessingUnit>("processors",pus) {
			@Override
			public String getText(ProcessingUnit pu){
				return pu.getShortName() + "   [" + IdentifiableUtil20.getFullyQualifiedName(pu) + "]";
			}
		};
		// Allows several processors to be picked at once, or none.
		fProcessors.setMultiple(true);
		openDialog(IMessageProvider.INFORMATION, "Create Implementation", new IField[]{shortNameAndPackageFields, fBehavior, fProcessors});
		
		newImplementation.setShortName(shortNameAndPackageFields.getValue());
		v = fBehavior.getValue();
		pus = fProcessors.getSelections();
		IdentifiableUtil20.computeIdentifiers(newImplementation);
		// The behavior is stored as the dialog returned it, after the identifiers have been
		// computed from the name.
		newImplementation.setBehavior(v);
		// An empty selection leaves the processors list untouched.
		if ( !(pus.isEmpty()) ) {
			newImplementation.getProcessors().addAll(pus);
		}
		currentARPackage.getElements().add(newImplementation);
		showObjectsInView(Collections.singleton(newImplementation));
	}

	
	/* Item */

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
	
	@Override
	public String getText(Object element) {
		return "Implementations";
	}


	/* Actions */

	public void createImplementation(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateImplementation((ARPackage) object);
		}
		else if (object instanceof IProject && getPackageFromProject() != null) {
			// Creates nothing when the project gives no package or the selection is of some other
			// kind.
			doCreateImplementation(getPackageFromProject());
		}
	}


}
