/*
 * Lists a package's ConstantSpecification elements and offers to create new ones. The "Create
 * Constant" action calls createConstant, which resolves the target package (the node's own, or the
 * project's working package) and hands it to doCreateConstant. That method runs the dialog, names
 * the constant and computes its identifiers, adds it to the package and reveals it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.util.Autosar20Factory;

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

/**
 * The package's constants, shown by ConstantSpecificationConstantSpecificationsItem, which creates
 * a constant's value; priority 300 places them between types (200) and unresolved constants (400).
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem", priority = 300)
public class ARPackageConstantsCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageConstantsCategory";

	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		return ARPackageUtil.getElementsForType(aRPackage, ConstantSpecification.class);
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		// Replaces the inherited actions rather than adding to them, so this category offers only
		// this one.
		return Arrays.asList(action("Create Constant", "createConstant"));
	}

	/** Asks for a short name and adds a constant without value to the package. */
	public void doCreateConstant(ARPackage currentARPackage) throws OperationCanceledException {
		ConstantSpecification newConstant = Autosar20Factory.eINSTANCE.createConstantSpecification();
		// The field starts from the new constant's default short name and is given the package's
		// current identifiables.
		TextField fShortName = UiUtil.createShortNameTextField(newConstant.getShortName(), IdentifiableUtil20.getIdentifiables(currentARPackage));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newConstant, currentARPackage, fShortName, this);
		// Any exception from openDialog, such as the declared OperationCanceledException, stops
		// the method here. The package is therefore changed only after the dialog completes.
		openDialog(1, "Create Constant", new IField[] { shortNameAndPackageFields });
		newConstant.setShortName(shortNameAndPackageFields.getValue());
		// Identifiers are computed once the short name is set and before the constant joins the
		// package.
		IdentifiableUtil20.computeIdentifiers(newConstant);
		currentARPackage.getElements().add(newConstant);
		showObjectsInView(Collections.singleton(newConstant));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Constants";
	}

	public void createConstant(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateConstant((ARPackage) object);
		} else if (object instanceof IProject && getPackageFromProject() != null) {
			// For a project node the package is looked up twice. If the project has no package,
			// the action does nothing.
			doCreateConstant(getPackageFromProject());
		}
	}
}
