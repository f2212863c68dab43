/*
 * Tree node for DelegationConnectorPrototype objects under the default parent, labelled through
 * UiUtil.getText. Its ID is the parents value used by both DelegationConnectorPrototypeCategory
 * classes, which is what places those empty folders beneath it.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.composition.DelegationConnectorPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = DelegationConnectorPrototype.class)
public class DelegationConnectorPrototypeItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DelegationConnectorPrototypeItem";

	public String getText(Object o) {
		return UiUtil.getText(o);
	}

	public String getImageName(Object element) {
		return "/icons/full/obj16/DelegationConnectorPrototype.gif";
	}
}
