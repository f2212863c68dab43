/*
 * Lists a package's internal behaviors and creates new ones tied to an atomic component type. The
 * action handler finds a package from the selection or the project and calls
 * doCreateInternalBehavior. That method asks for a short name and for a component chosen from the
 * whole model, applies both, and links the behavior to the package through setARPackage rather
 * than by adding it to the package's element list.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.InternalbehaviorFactory;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.validators.NotNullValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;

@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem",priority=800)
public class ARPackageInternalBehaviorsCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageInternalBehaviorsCategory";
	
	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		return ARPackageUtil.getElementsForType(aRPackage, InternalBehavior.class);
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		return Arrays.asList(action("Create Internal Behavior", "createInternalBehavior"));
	}
	
	
	public void doCreateInternalBehavior(ARPackage currentARPackage) throws OperationCanceledException {
		//create a new Internal Behavior
		InternalBehavior newInternalBehavior = InternalbehaviorFactory.eINSTANCE.createInternalBehavior();
		// This overload takes the package itself, instead of the initial name and identifiables
		// list that the other categories pass.
		final TextField fShortName = UiUtil.createShortNameTextField(currentARPackage);
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newInternalBehavior, currentARPackage, fShortName, this);
		// Component choices are every atomic component type in the model reached through the root
		// package; none is preselected.
		ChoiceField<AtomicSoftwareComponentType> fAtomiccomponent = UiUtil.createChoiceField("atomic component",null,ARPackageUtil.getAllElements(IdentifiableUtil20.getRootPackage(currentARPackage).getAUTOSAR(),AtomicSoftwareComponentType.class));
		// NotNullValidator reports "Type is mandatory" as an error while no component is chosen.
		fAtomiccomponent.setValidator(new NotNullValidator("Type is mandatory", IMessageProvider.ERROR));
		openDialog(IMessageProvider.INFORMATION, "Create Internal Behavior", new IField[]{shortNameAndPackageFields, fAtomiccomponent});
		// The name is applied through IdentifiableUtil20 before identifiers are computed, and
		// later set once more directly on the element.
		IdentifiableUtil20.setShortName(newInternalBehavior, shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newInternalBehavior);
		newInternalBehavior.setComponent(fAtomiccomponent.getValue());

		newInternalBehavior.setShortName(shortNameAndPackageFields.getValue());
		// Package membership is set from the behavior's side, and only after its name, identifiers
		// and component are in place, so the view is asked to show it after it belongs to the
		// package.
		newInternalBehavior.setARPackage(currentARPackage);
		showObjectsInView(Collections.singleton(newInternalBehavior));
	}	
	
	
	/* Item */

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
	
	@Override
	public String getText(Object element) {
		return "Internal Behaviors";
	}


	/* Actions */

	public void createInternalBehavior(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateInternalBehavior((ARPackage) object);
		}
		else if (object instanceof IProject && getPackageFromProject() != null) {
			// A project with no resolvable package, or any other selection type, creates nothing.
			doCreateInternalBehavior(getPackageFromProject());
		}
	}


}
