/*
 * Labels and expands value-specification nodes by inspecting their model class reflectively rather
 * than by Java type. Any class with a "value" feature gets its value appended to the label, and
 * only record specifications have children.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.constants.RecordSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Tree node for the value of a constant: a literal shows "name = value", a record specification
 * has its element values as children.
 */
@Tree(parents = "default", extendedClasses = ValueSpecification.class)
public class AbstractLiteralValuesItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractLiteralValuesItem";

	@Override
	public String getText(Object valueObject) {
		ValueSpecification value = (ValueSpecification) valueObject;
		// Looking the feature up by name covers every literal kind with one branch. For example, a
		// value labelled "x" holding 5 reads "x = 5", and one holding null reads "x = null".
		EStructuralFeature literal = value.eClass().getEStructuralFeature("value");
		return literal == null ? UiUtil.getText(value) : UiUtil.getText(value) + " = " + value.eGet(literal);
	}

	@Override
	public Collection<?> getChildren(Object valueObject) {
		if (valueObject instanceof RecordSpecification)
			return ((RecordSpecification) valueObject).getElements();
		return Collections.emptyList();
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/ConstantSpecification.gif";
	}
}
