/*
 * Tree node for ECUPrototype objects under the default parent, labelled through UiUtil.getText.
 * Its icon file name uses the spelling EcuPrototype, not the class name's ECUPrototype.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.executiontime.ECUPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ECUPrototype.class)
public class ECUPrototypeItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ECUPrototypeItem";

	public String getText(Object o) {
		return UiUtil.getText(o);
	}

	public String getImageName(Object element) {
		return "/icons/full/obj16/EcuPrototype.gif";
	}
}
