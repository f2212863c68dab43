/*
 * Registers the tree item for WaitPoint objects; everything except the wait-point icon comes from
 * AbstractAccessItem.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.rteevents.WaitPoint;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = { WaitPoint.class })
public class WaitPointWaitpointsItem extends AbstractAccessItem {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.WaitPointWaitpointsItem";

	@Override
	public String getImageName(final Object element) {
		return "/icons/full/obj16/WaitPoint.gif";
	}
}
