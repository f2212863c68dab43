/*
 * Shows a record element in the tree, taking its label from the shared UiUtil text helper and
 * using a fixed record-element icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.datatypes.RecordElement;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = RecordElement.class)
public class RecordElementItem
		extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RecordElementItem";

	@Override
	public String getText(Object object)
	{
		// The object is passed uncast, so the label logic lives entirely in UiUtil.getText.
		return UiUtil.getText(object);
  }

	@Override
	public String getImageName(Object element)
	{
		return "/icons/full/obj16/RecordElement.gif";
	}
}
