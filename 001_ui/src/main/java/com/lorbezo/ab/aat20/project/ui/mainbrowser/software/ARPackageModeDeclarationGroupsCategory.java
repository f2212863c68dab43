/*
 * Shows the mode declaration groups of an AUTOSAR package as one folder node in the main browser
 * tree, and offers a single action that creates a new group. The entry point
 * createModeDeclarationGroup accepts either a package or a project and resolves the target
 * package. It then hands that package to doCreateModeDeclarationGroup. That method collects a
 * short name in a dialog, computes the group's identifiers, adds the group to the package's
 * elements and reveals it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.modedeclaration.ModeDeclarationGroup;
import autosar20.swcomponent.modedeclaration.ModedeclarationFactory;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * Names the package item's ID constant as its parent, so this category hangs under package nodes;
 * the priority value ranks it against sibling categories such as the port interfaces one at 600.
 */
@Tree(
		parents= ARPackagePackagesItem.ID, 
		priority= 500)
public class ARPackageModeDeclarationGroupsCategory extends AutosarCategory 
{

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageModeDeclarationGroupsCategory";

	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage)aRPackageObject;
		return ARPackageUtil.getElementsForType(aRPackage, ModeDeclarationGroup.class);
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		// The second argument equals the name of the createModeDeclarationGroup handler below, so
		// renaming that method means changing this string too.
		return Arrays.asList(
				action("Create Mode Declaration Group", "createModeDeclarationGroup"));
	}

	public void doCreateModeDeclarationGroup(final ARPackage currentARPackage) 
			throws OperationCanceledException{

		ModeDeclarationGroup newModeDeclarationGroup = ModedeclarationFactory.eINSTANCE.createModeDeclarationGroup();

		// The short-name field gets the new group's current name and the identifiables of the
		// target package, which are what the entered name is set against.
		TextField fShortName = UiUtil.createShortNameTextField(
				newModeDeclarationGroup.getShortName(),
				IdentifiableUtil20.getIdentifiables(currentARPackage));					

		ShortNameCompositeField shortNameAndPackageFields = 
			new ShortNameCompositeField(newModeDeclarationGroup, currentARPackage, 
				fShortName, this);
		

		openDialog(IDialogConstants.CANCEL_ID, 
				"Create Mode Declaration Group", new IField[]{shortNameAndPackageFields});

		// These steps run only after openDialog returns, so the group is named, given identifiers
		// and added to the package only once the dialog has completed.
		newModeDeclarationGroup.setShortName(shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newModeDeclarationGroup);
		currentARPackage.getElements().add(newModeDeclarationGroup);
		 
		showObjectsInView(Collections.singleton(newModeDeclarationGroup));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Mode Declaration Groups";
	}

	public void createModeDeclarationGroup(Object object)
			throws OperationCanceledException {
		
		// Any other kind of selection, or a project for which getPackageFromProject returns null,
		// leaves the model untouched.
		if(object instanceof ARPackage){
			doCreateModeDeclarationGroup((ARPackage)object);
		}else if(object instanceof IProject&&getPackageFromProject()!=null){
			doCreateModeDeclarationGroup(getPackageFromProject());
		}
		
	}
}
