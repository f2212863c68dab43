/*
 * Shows a SenderAnnotation in the tree with its ExtAnnotations as children and offers one action
 * that creates another ExtAnnotation. createExternalAnnotation passes this item's dialog toolkit
 * to the static doCreateExternalAnnotation and then reveals the result. Because the static form
 * accepts any DialogToolkit, the same name-and-value dialog can be driven from outside this item.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.applicationattributes.ApplicationattributesFactory;
import autosar20.swcomponent.applicationattributes.ExtAnnotation;
import autosar20.swcomponent.applicationattributes.SenderAnnotation;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = "default", extendedClasses = SenderAnnotation.class)
public class SenderAnnotationItem extends AbstractItem {
    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderAnnotationItem";

    @Override
    public String getText(Object object) {
        return UiUtil.getText(object);
    }

    @Override
    public Collection<?> getChildren(Object senderAnnotationObject) {
        // The cast is unchecked, so any object that is not a SenderAnnotation throws
        // ClassCastException; only the Tree registration keeps such objects away.
        final SenderAnnotation senderAnnotation = (SenderAnnotation) senderAnnotationObject;
        return senderAnnotation.getExtAnnotations();
    }

    @Override
    public List<IAction> getActions(Object senderAnnotationObject) {
        return Arrays.asList(new IAction[] { action("Create External Annotation", "createExternalAnnotation") });
    }

    public void createExternalAnnotation(final SenderAnnotation currentSenderAnnotation) throws OperationCanceledException {
        final ExtAnnotation newExternalAnnotation = doCreateExternalAnnotation(getDialogUtil(), currentSenderAnnotation);
        showObjectsInView(Collections.singleton(newExternalAnnotation));
    }

    /**
     * Both fields are optional, so the dialog can be confirmed without filling either one.
     */
    public static ExtAnnotation doCreateExternalAnnotation(final DialogToolkit tk, final SenderAnnotation currentSenderAnnotation) throws OperationCanceledException {
        final TextField fName = new TextField("name", "");
        fName.setOptional(true);
        final TextField fValue = new TextField("value", "");
        fValue.setOptional(true);
        // A cancel throws here, before any ExtAnnotation is created, so nothing is built or
        // linked.
        tk.openDialog(1, "Create External Annotation", new IField[] { fName, fValue });
        final ExtAnnotation newExtAnnotation = ApplicationattributesFactory.eINSTANCE.createExtAnnotation();
        newExtAnnotation.setName(fName.getValue());
        newExtAnnotation.setValue(fValue.getValue());
        // The only link made to the sender annotation is through this setter; the method never
        // adds the new object to getExtAnnotations itself.
        newExtAnnotation.setSenderReceiverAnnotation(currentSenderAnnotation);
        return newExtAnnotation;
    }

    @Override
    public String getImageName(final Object element) {
        return "/icons/full/obj16/SenderAnnotation.gif";
    }
}
