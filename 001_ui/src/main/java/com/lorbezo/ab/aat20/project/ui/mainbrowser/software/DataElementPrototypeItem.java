/*
 * Tree node for DataElementPrototype objects under the default parent. It supplies only the label,
 * taken from UiUtil.getText, and leaves the icon and all other behaviour to AbstractItem.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.DataElementPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = DataElementPrototype.class)
public class DataElementPrototypeItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DataElementPrototypeItem";

	public String getText(Object o) {
		return UiUtil.getText(o);
	}
}
