/*
 * Shows each AUTOSAR package as a tree node labelled with its short name, with its sub-packages as
 * children, and offers one action that creates a sub-package. createPackage builds a new package
 * and collects a short name through a dialog. It then computes the package's identifiers, appends
 * it to the parent's sub-packages and reveals it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * extendedClasses binds this item to ARPackage objects, and the category classes name this item's
 * ID as their parent.
 */
@Tree(
		parents="default", 
		extendedClasses={ARPackage.class}, 
		onlyDelegatings={FileDelegatingItemProvider.class, ProjectDelegatingItemProvider.class})
public class ARPackagePackagesItem extends AbstractItem {

	public static final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem";
	
	@Override
	public String getText(Object aRPackageObject) {
		// A failed cast or any other exception while reading the name yields a fixed fallback
		// label instead of propagating into tree rendering.
		try{
			ARPackage aRPackage = (ARPackage)aRPackageObject;
			return aRPackage.getShortName();
		}catch(Exception e){
			return "toto";
		}
	}

	@Override
	public Collection<?> getChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage)aRPackageObject;
		return aRPackage.getSubPackages();
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		// "createPackage" equals the name of the handler method below and must stay in step with
		// it.
		return Arrays.asList(action("Create SubPackage", "createPackage"));
	}

	public void createPackage(ARPackage arPackage) 
			throws OperationCanceledException{

		ARPackage newSubArPackage = Autosar20Factory.eINSTANCE.createARPackage();

		// The new package's name is entered against the identifiables of the parent package it
		// will be added to.
		TextField fShortName = UiUtil.createShortNameTextField(
				newSubArPackage.getShortName(),
				IdentifiableUtil20.getIdentifiables(arPackage));					

		ShortNameCompositeField shortNameAndPackageFields = 
			new ShortNameCompositeField(newSubArPackage, arPackage, 
				fShortName, this);

		openDialog(IDialogConstants.CANCEL_ID, 
				"Create SubPackage", new IField[]{shortNameAndPackageFields});

		// Runs only after the dialog returns; the short name is set before computeIdentifiers, the
		// same order used for every element created in these items.
		newSubArPackage.setShortName(shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newSubArPackage);
		arPackage.getSubPackages().add(newSubArPackage);
		
		showObjectsInView(Collections.singleton(newSubArPackage));
	}

	@Override
	public String getImageName(Object o) {
		return "/icons/full/obj16/ARPackage.gif";
	}

}
