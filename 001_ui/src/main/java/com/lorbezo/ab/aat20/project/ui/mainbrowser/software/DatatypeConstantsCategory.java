/*
 * Groups under one folder the constants that fit a datatype. getChildren asks
 * ConstantSpecification_ExtendedApi for the compatible ConstantSpecifications and shows each one's
 * value. The single menu action creates a new constant for the datatype through the same API and
 * then reveals it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;
import autosar20.swcomponent.datatype.datatypes.Datatype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.aat20.ui.extendedapi.swcomponent.ConstantSpecification_ExtendedApi;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * Folder node labelled "Constants" under AbstractTypeTypesItem and RecordTypeItem nodes. The object
 * it receives must be a Datatype, since getChildren and createConstant treat it as one.
 */
@Tree(parents = { "com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractTypeTypesItem", "com.lorbezo.ab.aat20.ui.mainBrowser.software.RecordTypeItem" })
public class DatatypeConstantsCategory extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DatatypeConstantsCategory";

	// The datatype is passed as both arguments of the lookup. The children are the
	// ValueSpecifications held by the constants, in the order the lookup returns them, not the
	// constants themselves.
	public Collection<?> getChildren(Object datatypeObject) {
		final Datatype datatype = (Datatype) datatypeObject;
		final List<ConstantSpecification> constants = ConstantSpecification_ExtendedApi
				.getAllCompatibleConstantSpecifications(datatype, datatype);
		List<ValueSpecification> values = new ArrayList<ValueSpecification>();
		for (ConstantSpecification oneConstant : constants) {
			values.add(oneConstant.getValue());
		}
		return values;
	}

	// The argument is ignored, so the menu always holds this one action. Its second string names
	// createConstant below.
	public List<IAction> getActions(Object constantSpecificationObject) {
		return Arrays.asList(new IAction[] { action("Create Constant", "createConstant") });
	}

	// Creation is left entirely to the extended API. showObjectsInView then reveals the one new
	// constant.
	public void createConstant(Datatype datatype) throws OperationCanceledException {
		final ConstantSpecification newObject = ConstantSpecification_ExtendedApi.createConstantSpecification(datatype);
		showObjectsInView(Collections.singleton(newObject));
	}

	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	public String getText(Object element) {
		return "Constants";
	}
}
