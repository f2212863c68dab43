/*
 * Registers the tree item for SynchronousServerCallPoint objects. It takes its label, children and
 * actions from AbstractAccessItem and supplies only the call-point icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.servercall.SynchronousServerCallPoint;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = { SynchronousServerCallPoint.class })
public class SynchronousServerCallPointSynchronousservercallpointsItem extends AbstractAccessItem {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.SynchronousServerCallPointSynchronousservercallpointsItem";

	@Override
	public String getImageName(final Object element) {
		return "/icons/full/obj16/SynchronousServerCallPoint.gif";
	}
}
