/*
 * Labels a Code element in the tree by its short name and type literal, with a fixed Code icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.implementation.Code;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = Code.class)
public class CodeCodesItem extends AbstractItem {
	// unique identifier of this item
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CodeCodesItem";

	@Override
	public String getText(Object object) {
		Code code=(Code)object;
		// For example, short name main with type literal X gives the label "main (X)".
		return code.getShortName()+" ("+code.getType().getLiteral()+")";
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Code.gif";
	}
}
