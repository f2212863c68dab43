/*
 * Tree node for DataWriteAccess objects under the default parent. It adds only its own icon and
 * inherits the label and the rest of its behaviour from the shared AbstractAccessItem base.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.dataelements.DataWriteAccess;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = DataWriteAccess.class)
public class DataWriteAccessDatawriteaccessesItem extends AbstractAccessItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DataWriteAccessDatawriteaccessesItem";

	public String getImageName(Object element) {
		return "/icons/full/obj16/DataWriteAccess.gif";
	}
}
