/*
 * Contributes the tree node for PerInstanceMemorySize objects under the default parent, with a
 * label from UiUtil.getText and one fixed icon path for every element.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.perinstancememorysize.PerInstanceMemorySize;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = PerInstanceMemorySize.class)
public class PerInstanceMemorySizePerInstanceMemorySizesItem extends
		AbstractItem {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.PerInstanceMemorySizePerInstanceMemorySizesItem";

	public String getText(final Object object) {
		// The label is whatever UiUtil derives from the object; this class adds no formatting of
		// its own.
		return UiUtil.getText(object);
	}

	public String getImageName(final Object element) {
		return "/icons/full/obj16/PerInstanceMemorySize.gif";
	}

}
