/*
 * Shows a resource consumption in the tree under its short name with a fixed icon; the
 * execution-time and heap-usage categories name this item as their parent.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.ResourceConsumption;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ResourceConsumption.class)
public class ResourceConsumptionItem extends AbstractItem
{

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionItem";

	@Override
	public String getText(Object resourceConsumptionObject)
	{
		// A null short name is returned unchanged as the label.
		return ((ResourceConsumption) resourceConsumptionObject).getShortName();
	}	

	@Override
	public String getImageName(Object element)
	{
		return "/icons/full/obj16/ResourceConsumption.gif";
	}
	
}
