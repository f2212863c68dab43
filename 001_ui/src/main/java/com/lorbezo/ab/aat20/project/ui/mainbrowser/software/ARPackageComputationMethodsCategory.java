/*
 * Lists the computation methods in a package and creates new ones through a dialog that asks for a
 * short name and an optional unit. The action handler finds the target package from the selection
 * or the project and calls doCreateComputationMethod. That method builds the element, runs the
 * dialog, applies the name and any chosen unit, computes identifiers, adds the element to the
 * package and reveals it.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.datatype.computationmethod.CompuMethod;
import autosar20.swcomponent.datatype.computationmethod.ComputationmethodFactory;
import autosar20.swcomponent.datatype.units.Unit;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;

@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem",priority=100)
public class ARPackageComputationMethodsCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageComputationMethodsCategory";
	
	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		return ARPackageUtil.getElementsForType(aRPackage, CompuMethod.class);
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		return Arrays.asList(action("Create Computation Method", "createComputationMethod"));
	}
	
	
	public void doCreateComputationMethod(ARPackage currentARPackage) throws OperationCanceledException {
		//create a new Computation method
		CompuMethod newCompuMethod = ComputationmethodFactory.eINSTANCE.createCompuMethod();
		final TextField fShortName = UiUtil.createShortNameTextField(newCompuMethod.getShortName(), IdentifiableUtil20.getIdentifiables(currentARPackage));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newCompuMethod, currentARPackage, fShortName, this);
		// Units are offered from the whole AUTOSAR model reached through this package, not just
		// from this package, and the field starts with nothing selected.
		ChoiceField<Unit> fUnit = UiUtil.createChoiceField("unit", null, ARPackageUtil.getAllElements(currentARPackage.getAUTOSAR(), Unit.class));
		// Being optional, the field lets the dialog be confirmed without choosing a unit.
		fUnit.setOptional(true);
		openDialog(IMessageProvider.INFORMATION, "Create Computation Method", new IField[]{shortNameAndPackageFields, fUnit});
		newCompuMethod.setShortName(shortNameAndPackageFields.getValue());
		// When no unit was chosen the unit is left unset, so setUnit is never called with null.
		if ( fUnit.getValue() != null ) {
			newCompuMethod.setUnit(fUnit.getValue());
		}
		// Same closing steps as the other categories: compute identifiers, add to the package,
		// then show in the view.
		IdentifiableUtil20.computeIdentifiers(newCompuMethod);
		currentARPackage.getElements().add(newCompuMethod);
		showObjectsInView(Collections.singleton(newCompuMethod));
	}
	
	/* Item */

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
	
	@Override
	public String getText(Object element) {
		return "Computation Methods";
	}


	/* Actions */

	public void createComputationMethod(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateComputationMethod((ARPackage) object);
		}
		else if (object instanceof IProject && getPackageFromProject() != null) {
			// A project without a resolvable package, or any other selection type, creates
			// nothing.
			doCreateComputationMethod(getPackageFromProject());
		}
	}
	
}
