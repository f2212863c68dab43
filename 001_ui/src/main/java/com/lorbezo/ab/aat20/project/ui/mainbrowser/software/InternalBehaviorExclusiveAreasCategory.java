/*
 * Tree node under the internal-behavior node that shows a behavior's exclusive areas as its
 * children and offers one action to create a new area. The action refers to the create method by
 * its name string "createExclusiveArea". That method builds the element, takes its short name from
 * a dialog, computes its identifiers, adds it to the behavior and then reveals it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveArea;
import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveareaFactory;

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
 * Priority is 100 here, against 200 for the runnables category and 400 for the per-instance-memory
 * category under the same parent.
 */
@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorItem", priority=100)
public class InternalBehaviorExclusiveAreasCategory extends AbstractItem
{
	public static final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorExclusiveAreasCategory";


	/**
	 * The parent must be an InternalBehavior, or the cast fails; the behavior's own exclusive-area
	 * list is returned as the children.
	 */
	@Override
	public Collection<? extends Object> getChildren(Object internalBehaviorObject)
	{
		InternalBehavior internalBehavior = (InternalBehavior) internalBehaviorObject;
		return internalBehavior.getExclusiveAreas();
	}

	@Override
	public List<IAction> getActions(Object internalBehaviorObject)
	{
		return Arrays.asList(action("Create Exclusive Area", "createExclusiveArea"));
	}

	public void createExclusiveArea(InternalBehavior currentInternalBehavior) throws OperationCanceledException
	{
		ExclusiveArea newExclusiveArea = ExclusiveareaFactory.eINSTANCE.createExclusiveArea();
		// The field starts from the new element's default short name and is given the
		// identifiables already held by the behavior.
		TextField fShortName = UiUtil.createShortNameTextField(newExclusiveArea.getShortName(), IdentifiableUtil20
				.getIdentifiables(currentInternalBehavior));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newExclusiveArea,
				currentInternalBehavior, fShortName, this);
		// Nothing is written to the model before this dialog returns; the short name is read from
		// the composite field only afterwards.
		openDialog(1, "Create Exclusive Area", new IField[]{shortNameAndPackageFields});

		newExclusiveArea.setShortName(shortNameAndPackageFields.getValue());

		// compute the PATH and add the new created element to the AUTOSAR File
		IdentifiableUtil20.computeIdentifiers(newExclusiveArea);
		// Adding to the behavior's list is what makes the new area appear through getChildren.
		currentInternalBehavior.getExclusiveAreas().add(newExclusiveArea);

		showObjectsInView(Collections.singleton(newExclusiveArea));
	}

	@Override
	public String getImageName(Object element)
	{
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element)
	{
		return "Exclusive Areas";
	}
}
