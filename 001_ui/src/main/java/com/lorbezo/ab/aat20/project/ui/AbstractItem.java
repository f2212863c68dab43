/*
 * Common base type that every item class of the main browser extends; it adds no state or
 * behaviour to the framework's dialog tree item.
 */
package com.lorbezo.ab.aat20.project.ui;

import com.geensys.ab.treeviewer.AbstractDialogTreeItem;

/**
 * Base of every item of the AUTOSAR 2.0 main browser. The tree framework's dialog item gives what
 * the items use: menu actions calling a method of the item by name, the item's dialogs, showing
 * and refreshing objects in the view, and the node's place in the tree.
 */
public abstract class AbstractItem extends AbstractDialogTreeItem {

	public AbstractItem() {
		super();
	}
}
