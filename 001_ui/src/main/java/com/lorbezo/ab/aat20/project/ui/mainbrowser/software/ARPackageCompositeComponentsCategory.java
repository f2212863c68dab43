/*
 * Builds the tree category that lists the composition types in a package and creates new ones. Its
 * single action runs createCompositionType, which takes the selected package, or for a project the
 * one from getPackageFromProject, and calls doCreateCompositionType. That method asks for a short
 * name in a dialog, names the new type, computes its identifiers, adds it to the package and shows
 * it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.composition.CompositionFactory;
import autosar20.swcomponent.composition.CompositionType;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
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

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem", priority = 1000)
public class ARPackageCompositeComponentsCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageCompositeComponentsCategory";
	
	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		// The filtered elements are copied into a fresh list, so the returned collection is a
		// separate list from the one ARPackageUtil returns.
		List<ARElement> result = new ArrayList<ARElement>();
		
		result.addAll(ARPackageUtil.getElementsForType(aRPackage, CompositionType.class));

		return result;
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		// The string "createCompositionType" has to match the name of the handler method below.
		return Arrays.asList(action("Create Composition Type", "createCompositionType"));
	}
	
	public void doCreateCompositionType(ARPackage currentARPackage) throws OperationCanceledException {
		//create a new Composition Type
		CompositionType newCompositionType = CompositionFactory.eINSTANCE.createCompositionType();
		final TextField fShortName = UiUtil.createShortNameTextField(newCompositionType.getShortName(), IdentifiableUtil20.getIdentifiables(currentARPackage));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newCompositionType, currentARPackage, fShortName, this);

		// If the dialog ends with OperationCanceledException, the new type is left unnamed and the
		// package is left unchanged.
		openDialog(IMessageProvider.INFORMATION, "Create Composition Type", new IField[]{shortNameAndPackageFields});

		newCompositionType.setShortName(shortNameAndPackageFields.getValue());
		
		// Identifiers are computed after the name is set and before the type is added to the
		// package, the same order as the other categories.
		IdentifiableUtil20.computeIdentifiers(newCompositionType);
		currentARPackage.getElements().add(newCompositionType);
		showObjectsInView(Collections.singleton(newCompositionType));
	}
	
	/* Item */

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
	
	@Override
	public String getText(Object element) {
		return "Composite Components";
	}


	/* Actions */

	public void createCompositionType(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateCompositionType((ARPackage) object);
		}
		else if (object instanceof IProject && getPackageFromProject() != null) {
			// With no package from the project, or with any other kind of selection, nothing is
			// created.
			doCreateCompositionType(getPackageFromProject());
		}
	}
	
}
