/*
 * Shows an Implementation's code descriptors as a folder node labelled "Code Descriptors" below
 * ImplementationImplementationsItem. Its children are the implementation's code descriptor list,
 * and its one action runs createCodeDescriptor. That method asks before replacing, builds a new
 * Code, collects its short name and type in a dialog, then clears the list and adds the new Code,
 * so one descriptor remains after it completes.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.implementation.Code;
import autosar20.swcomponent.implementation.CodeTypeEnum;
import autosar20.swcomponent.implementation.Implementation;
import autosar20.swcomponent.implementation.ImplementationFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

@Tree(parents = ImplementationImplementationsItem.ID)
public class ImplementationCodeDescriptorsCategory extends AbstractItem {

    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ImplementationCodeDescriptorsCategory";

    public ImplementationCodeDescriptorsCategory() {
    }

    public Collection<?> getChildren(final Object implementationObject) {
        final Implementation implementation = (Implementation)implementationObject;
        return implementation.getCodeDescriptors();
    }

    @Override
    public List<IAction> getActions(final Object implementationObject) {
        // The second argument is the name of the createCodeDescriptor method below, so the two
        // must stay in step if either is renamed.
        return Arrays.asList(new IAction[] {
                action("Create Code Descriptor", "createCodeDescriptor") });
    }

    public void createCodeDescriptor(final Implementation currentImplementation) throws OperationCanceledException {

        // The question is asked only when a descriptor already exists; declining returns before
        // anything is created, leaving the list as it was.
        if (!currentImplementation.getCodeDescriptors().isEmpty()) {
            if (!MessageDialog.openConfirm(null, "Code Descriptor creation", "Do you want to replace the existing one ?"))
                return;
        }

        final Code newCode = ImplementationFactory.eINSTANCE.createCode();
        final TextField fShortName = UiUtil.createShortNameTextField(newCode.getShortName(),
                IdentifiableUtil20.getIdentifiables(currentImplementation.getARPackage()));
        final ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newCode, currentImplementation,
                fShortName, this);
        final ChoiceField<CodeTypeEnum> fType = new ChoiceField<CodeTypeEnum>("type", newCode.getType(),
                CodeTypeEnum.VALUES) {
            @Override
            public String getText(final CodeTypeEnum c) {
                return c.toString();
            }

        };
        // The type must be chosen before the dialog can supply a value.
        fType.setOptional(false);
        // If openDialog throws OperationCanceledException, none of the steps below run, so the
        // model changes only after the dialog completes.
        openDialog(1, "Create Code Descriptor", new IField[] { shortNameAndPackageFields, fType });

        newCode.setShortName(shortNameAndPackageFields.getValue());
        newCode.setType(fType.getValue());
        // Runs after setShortName and setType, so it sees the values taken from the dialog.
        IdentifiableUtil20.computeIdentifiers(newCode);
        // Clearing first removes every existing descriptor, not just one; with two old entries the
        // list still ends holding only this Code.
        currentImplementation.getCodeDescriptors().clear();
        currentImplementation.getCodeDescriptors().add(newCode);
        showObjectsInView(Collections.singleton(newCode));
    }

	public String getImageName(Object element)
	{
		return "/icons/full/obj16/Folder.gif";
	}

	public String getText(Object element)
	{
		return "Code Descriptors";
	}
}
