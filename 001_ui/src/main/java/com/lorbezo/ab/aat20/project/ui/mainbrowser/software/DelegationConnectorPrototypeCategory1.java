/*
 * Folder node with an empty label placed under DelegationConnectorPrototypeItem nodes, because its
 * Tree parents string equals that item's ID. It overrides neither children nor actions.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DelegationConnectorPrototypeItem")
public class DelegationConnectorPrototypeCategory1 extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DelegationConnectorPrototypeCategory1";

	public String getText(Object delegationConnectorPrototypeObject) {
		return "";
	}

	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
}
