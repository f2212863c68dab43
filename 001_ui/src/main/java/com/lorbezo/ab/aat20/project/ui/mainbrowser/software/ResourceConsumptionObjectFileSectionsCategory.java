/*
 * Adds an "Object File Sections" folder node under each resource consumption node of the main
 * browser tree, lists that consumption's object file sections as its children, and offers one
 * create action. The action is tied by name to createObjectFileSection. That method builds an
 * empty section and asks for its short name in a one-field dialog. It then computes identifiers,
 * appends the section to the consumption and shows it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.ResourceConsumption;
import autosar20.swcomponent.resources.objectfilesection.ObjectFileSection;
import autosar20.swcomponent.resources.objectfilesection.ObjectfilesectionFactory;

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

/**
 * Category for ObjectFileSection.
 * 
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionItem", priority = 400)
public class ResourceConsumptionObjectFileSectionsCategory extends
		AbstractItem {

	public final static String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionObjectFileSectionsCategory"; //$NON-NLS-1$

	@Override
	public Collection<?> getChildren(Object resourceConsumptionObject) {
		// The argument must be a ResourceConsumption; anything else throws ClassCastException
		// here.
		ResourceConsumption resourceConsumption = (ResourceConsumption) resourceConsumptionObject;
		return resourceConsumption.getObjectFileSections();
	}

	@Override
	public List<IAction> getActions(Object resourceConsumptionObject) {
		// The second argument matches the name of the handler method createObjectFileSection
		// below.
		return Arrays
				.asList(action("Create Object File Section", "createObjectFileSection"));
	}

	public void createObjectFileSection(
			ResourceConsumption currentResourceConsumption)
			throws OperationCanceledException {
		ObjectFileSection newObjectFileSection = ObjectfilesectionFactory.eINSTANCE
				.createObjectFileSection();

		// The field gets the new section's current short name together with the consumption's
		// existing sections.
		TextField fShortName = UiUtil.createShortNameTextField( newObjectFileSection.getShortName(), currentResourceConsumption.getObjectFileSections() );
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField( newObjectFileSection, currentResourceConsumption, fShortName, this );
		openDialog(1, "Create Object File Section", new IField[] { shortNameAndPackageFields }); //$NON-NLS-1$
		// The dialog result is read only after openDialog returns; if it throws, the new section
		// is dropped and the model stays untouched.
		newObjectFileSection.setShortName(shortNameAndPackageFields.getValue());

		// Runs after the short name is set and before the section joins the model.
		IdentifiableUtil20.computeIdentifiers(newObjectFileSection);

		// The section becomes part of the model only at this last step.
		currentResourceConsumption.getObjectFileSections().add(newObjectFileSection);
		showObjectsInView(Collections.singleton(newObjectFileSection));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif"; //$NON-NLS-1$
	}

	@Override
	public String getText(Object element) {
		return "Object File Sections";
	}

}
