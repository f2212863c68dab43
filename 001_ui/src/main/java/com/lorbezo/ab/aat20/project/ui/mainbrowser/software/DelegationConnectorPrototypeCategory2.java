/*
 * A second empty-labelled folder under DelegationConnectorPrototypeItem. It matches Category1
 * except for priority = 100 in its Tree annotation, which the tree framework reads when arranging
 * the two.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DelegationConnectorPrototypeItem", priority = 100)
public class DelegationConnectorPrototypeCategory2 extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DelegationConnectorPrototypeCategory2";

	public String getText(Object delegationConnectorPrototypeObject) {
		return "";
	}

	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
}
