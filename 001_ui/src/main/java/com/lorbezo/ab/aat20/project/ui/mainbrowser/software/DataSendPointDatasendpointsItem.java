/*
 * Tree node for DataSendPoint objects under the default parent. It adds only its own icon and
 * inherits the label and everything else from the shared AbstractAccessItem base.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.dataelements.DataSendPoint;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = DataSendPoint.class)
public class DataSendPointDatasendpointsItem extends AbstractAccessItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DataSendPointDatasendpointsItem";

	public String getImageName(Object element) {
		return "/icons/full/obj16/DataSendPoint.gif";
	}
}
