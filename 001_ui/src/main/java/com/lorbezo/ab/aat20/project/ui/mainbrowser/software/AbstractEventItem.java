/*
 * Tree item registered for RTE events. It labels each event through the shared UiUtil text helper
 * and shows a fixed RTEEvent icon, adding no children or actions of its own.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.rteevents.RTEEvent;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

/**
 * The Class AbstractEventItem.
 * 
 *
 */
@Tree(
	parents="default",
	extendedClasses=RTEEvent.class
	)
public class AbstractEventItem extends AbstractItem {
	
	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractEventItem";

	/**
	 * Default constructor.
	 */
	public AbstractEventItem() {
		super();
	}


	

	@Override
	public String getText(Object object) {
		return UiUtil.getText(object);
	}

	@Override
	public String getImageName(Object element) {
		// The same icon path is returned for every event.
		return "/icons/full/obj16/RTEEvent.gif";
	}



}
