/*
 * Tree item registered for stack usage elements. Its label comes from the shared UiUtil text
 * helper and its icon is a fixed StackUsage image path, with children and actions left to the
 * inherited item behaviour.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.stackusage.StackUsage;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

/**
 * The Class AbstractStackUsageStackUsageItem.
 * 
 *
 */
@Tree(
	parents="default",
	extendedClasses=StackUsage.class
	)
public class AbstractStackUsageStackUsageItem extends AbstractItem {
	
	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractStackUsageStackUsageItem";

	/**
	 * Default constructor.
	 */
	public AbstractStackUsageStackUsageItem() {
		super();
	}


	

	@Override
	public String getText(Object object) {
		return UiUtil.getText(object);
	}

	@Override
	public String getImageName(Object element) {
		// Every stack usage node gets this same path.
		return "/icons/full/obj16/StackUsage.gif";
	}



}
