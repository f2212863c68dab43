/*
 * Tree node for DataReceivePoint objects under the default parent. It adds only its own icon and
 * inherits the label and the rest of its behaviour from the shared AbstractAccessItem base.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.dataelements.DataReceivePoint;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = DataReceivePoint.class)
public class DataReceivePointDatareceivepointsItem extends AbstractAccessItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.DataReceivePointDatareceivepointsItem";

	public String getImageName(Object element) {
		return "/icons/full/obj16/DataReceivePoint.gif";
	}
}
