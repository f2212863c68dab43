/*
 * Presents a receiver annotation in the tree: its label comes from the shared UiUtil text helper
 * and its children are its external annotations. Its one action opens a dialog for a name and a
 * value, then builds a new external annotation from them and shows it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.applicationattributes.ApplicationattributesFactory;
import autosar20.swcomponent.applicationattributes.ExtAnnotation;
import autosar20.swcomponent.applicationattributes.ReceiverAnnotation;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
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

@Tree(parents = "default", extendedClasses = ReceiverAnnotation.class)
public class ReceiverAnnotationItem
		extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ReceiverAnnotationItem";

	@Override
	public String getText(Object receiverAnnotationObject)
	{
		return UiUtil.getText(receiverAnnotationObject);
	}
	
	@Override
	public Collection<?> getChildren(Object receiverAnnotationObject)
	{
		ReceiverAnnotation receiverAnnotation = (ReceiverAnnotation)receiverAnnotationObject;
		// The model's own list of external annotations is returned, not a copy.
		return receiverAnnotation.getExtAnnotations(); 
	}

	@Override
	public List<IAction> getActions(Object receiverAnnotationObject)
	{
		// The second argument matches the name of the create method below, so the two must be
		// renamed together.
		return Arrays.asList(action("Create External Annotation", "createExternalAnnotation"));
	}

	public void createExternalAnnotation(ReceiverAnnotation currentReceiverAnnotation) throws OperationCanceledException
	{
		ExtAnnotation newExtAnnotation = ApplicationattributesFactory.eINSTANCE.createExtAnnotation();
		// Both fields start from the fresh object's own name and value and are optional, so either
		// may be left empty.
		TextField fName = new TextField("name", newExtAnnotation.getName());
		fName.setOptional(true);
		TextField fValue = new TextField("value", newExtAnnotation.getValue());
		fValue.setOptional(true);
		
		// The annotation stays unattached until the dialog returns; only then are the entered
		// values copied in.
		openDialog(1, "Create External Annotation", new IField[] { fName, fValue });
		
		newExtAnnotation.setName(fName.getValue());
		newExtAnnotation.setValue(fValue.getValue());
		// Attachment happens through this back-reference rather than through an explicit add to
		// the list that getChildren returns.
		newExtAnnotation.setSenderReceiverAnnotation(currentReceiverAnnotation);

		showObjectsInView(Collections.singleton(newExtAnnotation));
	}

	@Override
	public String getImageName(Object element)
	{
		return "/icons/full/obj16/ReceiverAnnotation.gif";
	}
}
