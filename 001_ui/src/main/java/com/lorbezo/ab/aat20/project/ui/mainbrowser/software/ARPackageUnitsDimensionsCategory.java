/*
 * Tree category that groups the units and physical dimensions held directly in an AUTOSAR package
 * and offers actions to create either kind. The browser asks doGetChildren for the node's contents
 * and getActions for its menu. Each action names a public forwarding method, createUnit or
 * createPhysicalDimension. That method resolves the target package from a package or project
 * selection and hands it to the matching doCreate method. The doCreate method builds the element,
 * runs a naming dialog, then adds the element to the package and reveals it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.datatype.units.PhysicalDimension;
import autosar20.swcomponent.datatype.units.Unit;
import autosar20.swcomponent.datatype.units.UnitsFactory;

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

/**
 * Units and physical dimensions category of a package.
 * 
 * Parent: ARPackagePackagesItem
 * 
 *
 */
@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem")
public class ARPackageUnitsDimensionsCategory extends AutosarCategory {

	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageUnitsDimensionsCategory";

	/**
	 * Default constructor.
	 */
	public ARPackageUnitsDimensionsCategory() {
		super();
	}



	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		// The argument is cast without a check, so this must only be called with an ARPackage.
		// Units are collected before physical dimensions, so the children appear in that order.
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		List<ARElement> children = new ArrayList<ARElement>();
		children.addAll(ARPackageUtil.getElementsForType(aRPackage, Unit.class));
		children.addAll(ARPackageUtil.getElementsForType(aRPackage, PhysicalDimension.class));
		return children;
	}



	public List<IAction> getActions(Object aRPackageObject) {
		// The second string of each action must match the name of the forwarding method below that
		// it runs.
		return Arrays.asList(
				action("Create Unit","createUnit"),
				action("Create Physical Dimension","createPhysicalDimension")
				);
	}
	

    /**
     * Create a unit.
     * 
     * @param currentARPackage the current arpackage
     */
    public void doCreateUnit(ARPackage currentARPackage) {
        Unit newUnit = UnitsFactory.eINSTANCE.createUnit();
        // The short-name field starts from the new unit's default short name and is given every
        // identifiable already in the target package.
        TextField fShortName = UiUtil.createShortNameTextField(newUnit.getShortName(),IdentifiableUtil20.getIdentifiables(currentARPackage));
        ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newUnit, currentARPackage, fShortName, this);
        openDialog(1, "Create Unit",new IField[]{shortNameAndPackageFields});
        // The name is read back only after openDialog returns. Identifiers are computed before the
        // unit is added to the package and shown in the view.
        newUnit.setShortName(shortNameAndPackageFields.getValue());
        IdentifiableUtil20.computeIdentifiers(newUnit);
        // Create the element
        currentARPackage.getElements().add(newUnit);
        // Show in view
        showObjectsInView(Collections.singleton(newUnit));
    }
	
    /**
     * Create a physical dimension.
     * 
     * @param currentARPackage the current arpackage
     */
    public void doCreatePhysicalDimension(ARPackage currentARPackage) {
        PhysicalDimension newPhysicalDimension = UnitsFactory.eINSTANCE.createPhysicalDimension();
        TextField fShortName = UiUtil.createShortNameTextField(newPhysicalDimension.getShortName(),IdentifiableUtil20.getIdentifiables(currentARPackage));
        ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newPhysicalDimension, currentARPackage, fShortName, this);
        openDialog(1, "Create Physical Dimension",new IField[]{shortNameAndPackageFields});
        newPhysicalDimension.setShortName(shortNameAndPackageFields.getValue());
        IdentifiableUtil20.computeIdentifiers(newPhysicalDimension);
        // Create the element
        currentARPackage.getElements().add(newPhysicalDimension);
        // Show in view
        showObjectsInView(Collections.singleton(newPhysicalDimension));
    }


	
	



	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}



	@Override
	public String getText(Object element) {
		return "Units - Dimensions";
	}

    /*
     * Multitype forwarding
     */

    public void createUnit(Object object) throws OperationCanceledException {
        // A package selection is used as is, and a project selection falls back to
        // getPackageFromProject. Any other selection, or a project that yields no package, creates
        // nothing.
        if (object instanceof ARPackage) {
            doCreateUnit((ARPackage) object);
        } else if (object instanceof IProject && getPackageFromProject() != null) {
            doCreateUnit(getPackageFromProject());
        }
    }

    public void createPhysicalDimension(Object object) throws OperationCanceledException {
        if (object instanceof ARPackage) {
            doCreatePhysicalDimension((ARPackage) object);
        } else if (object instanceof IProject && getPackageFromProject() != null) {
            doCreatePhysicalDimension(getPackageFromProject());
        }
    }


}
