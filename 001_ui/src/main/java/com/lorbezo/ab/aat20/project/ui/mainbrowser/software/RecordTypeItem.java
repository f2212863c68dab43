/*
 * Shows a record type in the tree with its elements as children and one action that creates a new
 * element. The action asks for a short name and a datatype, then builds the element, computes its
 * identifiers, links it to the record type and shows it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.datatypes.Datatype;
import autosar20.swcomponent.datatype.datatypes.DatatypesFactory;
import autosar20.swcomponent.datatype.datatypes.RecordElement;
import autosar20.swcomponent.datatype.datatypes.RecordType;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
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

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = "default", extendedClasses = RecordType.class)
public class RecordTypeItem
		extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RecordTypeItem";

	@Override
	public String getText(Object object)
	{
		return UiUtil.getText(object);
	}
	
	@Override
	public Collection<RecordElement> getChildren(Object object)
	{
		RecordType record = (RecordType)object;
		// The record type's own element list is returned rather than a copy.
		return record.getElements();
	}

	@Override
	public List<IAction> getActions(Object element)
	{
		return Arrays.asList(action("Create Record Element", "createRecordElement"));
	}

	public void createRecordElement(RecordType currentRecordType) throws OperationCanceledException
	{
		TextField shortName = UiUtil.createShortNameTextField(currentRecordType);
		// The type choice starts with no selection and offers the Datatype objects that
		// ARPackageUtil gathers from the record type, in sorted order.
		ChoiceField<Datatype> type = UiUtil.createChoiceField("type", null, ARPackageUtil.getAllIdentifiablesSorted(currentRecordType, Datatype.class));

		openDialog(1, "Create Record Element", new IField[] { shortName, type });

		// The element is created only after openDialog returns, so nothing is built while the
		// dialog is open.
		RecordElement newElement = DatatypesFactory.eINSTANCE.createRecordElement();
		newElement.setShortName(shortName.getValue());
		// Identifiers are computed after the short name is set and before the element is linked to
		// its record type.
		IdentifiableUtil20.computeIdentifiers(newElement);
		newElement.setType(type.getValue());
		newElement.setRecordType(currentRecordType);

		showObjectsInView(Collections.singleton(newElement));
	}
}
