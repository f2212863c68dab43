/*
 * Tree node under the internal-behavior node that lists a behavior's per-instance memories and
 * creates new ones. Creation first warns when the behavior does not declare support for multiple
 * instantiation. It then asks for a short name, an optional type and an optional multi-line header
 * definition, stores them on the new memory, computes its identifiers and adds it to the behavior.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.perinstancememory.PerInstanceMemory;
import autosar20.swcomponent.internalbehavior.perinstancememory.PerinstancememoryFactory;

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

@Tree(parents = { "com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorItem" }, priority=400)
public class InternalBehaviorPerInstanceMemoriesCategory extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorPerInstanceMemoriesCategory";


    // Casts the parent to InternalBehavior and returns its per-instance memory list.
    @Override
    public Collection<? extends Object> getChildren(Object internalBehaviorObject)
    {
        InternalBehavior internalBehavior = (InternalBehavior) internalBehaviorObject;
        return internalBehavior.getPerInstanceMemories();
    }

    @Override
    public List<IAction> getActions(Object internalBehaviorObject)
    {
        return Arrays.asList(action("Create Per Instance Memory", "createPerInstanceMemory"));
    }

    public void createPerInstanceMemory(InternalBehavior currentInternalBehavior) throws OperationCanceledException
    {
        PerInstanceMemory newPerInstanceMemory = PerinstancememoryFactory.eINSTANCE.createPerInstanceMemory();
        // A null flag counts as unsupported, so the warning appears for both null and false.
        // Declining returns before any dialog, and the memory created above is dropped without
        // being added anywhere.
        if (currentInternalBehavior.getSupportsMultipleInstantiation() == null || !currentInternalBehavior.getSupportsMultipleInstantiation())
            if (!getDialogUtil().confirm("Per Instance Memory is dedicated for Multiple Instanciation of the Atomic Software Component.\n\nDo you want to create it anyway?"))
                return;

        // This short-name field is built from the behavior alone, unlike the sibling creators,
        // which pass the element's default short name and the behavior's identifiables.
        TextField fShortName = UiUtil.createShortNameTextField(currentInternalBehavior);
        ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newPerInstanceMemory, currentInternalBehavior, fShortName, this);
        // Type and header definition start from the new memory's current values and may be left
        // empty; the definition gets a ten-line text area.
        TextField fType = new TextField("type", newPerInstanceMemory.getType());
        fType.setOptional(true);
        TextField fTypeDefinition = new TextField("header definition", newPerInstanceMemory.getTypeDefinition());
        fTypeDefinition.setOptional(true);
        fTypeDefinition.setMultiLine(true);
        fTypeDefinition.setNumLines(10);
        openDialog(1, "Create Per Instance Memory", new IField[]{shortNameAndPackageFields, fType, fTypeDefinition});

        newPerInstanceMemory.setShortName(shortNameAndPackageFields.getValue());
        newPerInstanceMemory.setType(fType.getValue());
        newPerInstanceMemory.setTypeDefinition(fTypeDefinition.getValue());
        // Identifiers are computed before the memory joins the behavior's list.
        IdentifiableUtil20.computeIdentifiers(newPerInstanceMemory);
        currentInternalBehavior.getPerInstanceMemories().add(newPerInstanceMemory);

        showObjectsInView(Collections.singleton(newPerInstanceMemory));
    }

	@Override
	public String getImageName(Object element)
	{
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element)
	{
		return "Per Instance Memories";
	}
}
