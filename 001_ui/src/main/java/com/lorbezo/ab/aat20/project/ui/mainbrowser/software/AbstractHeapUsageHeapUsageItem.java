/*
 * Tree item registered for heap usage elements. Its label comes from the shared UiUtil text helper
 * and its icon is a fixed HeapUsage image path, with children and actions left to the inherited
 * item behaviour.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.heapusage.HeapUsage;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

/**
 * The Class AbstractHeapUsageHeapUsageItem.
 * 
 *
 */
@Tree(
	parents="default",
	extendedClasses=HeapUsage.class
	)
public class AbstractHeapUsageHeapUsageItem extends AbstractItem {
	
	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractHeapUsageHeapUsageItem";

	/**
	 * Default constructor.
	 */
	public AbstractHeapUsageHeapUsageItem() {
		super();
	}


	

	@Override
	public String getText(Object object) {
		return UiUtil.getText(object);
	}

	@Override
	public String getImageName(Object element) {
		// Every heap usage node gets this same path.
		return "/icons/full/obj16/HeapUsage.gif";
	}



}
