/*
 * Flattens a runnable's accesses, points and variables into one child list, in a fixed order.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.RunnableEntity;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Folder under a runnable: its data accesses and points, its server call and wait points, then
 * the inter-runnable variables it reads or writes (labelled by their RTE access there).
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityRunnablesItem", priority = 400)
public class RunnableEntityPointsAccessesCategory extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityPointsAccessesCategory";

	@Override
	public Collection<?> getChildren(Object runnableEntityObject) {
		RunnableEntity runnable = (RunnableEntity) runnableEntityObject;
		List<Object> result = new ArrayList<Object>();
		// The six access and point lists are added without checks, so an object held in two of
		// them appears twice.
		result.addAll(runnable.getDataReadAccess());
		result.addAll(runnable.getDataWriteAccess());
		result.addAll(runnable.getDataSendPoints());
		result.addAll(runnable.getDataReceivePoints());
		result.addAll(runnable.getServerCallPoints());
		result.addAll(runnable.getWaitPoints());
		// Variables are checked against everything gathered so far, so a variable that is both
		// read and written shows once, at its place among the read ones. contains is a linear
		// search, so the cost grows with the product of the list sizes.
		for (Object variable : runnable.getReadVariables()) {
			if (!result.contains(variable))
				result.add(variable);
		}
		for (Object variable : runnable.getWrittenVariables()) {
			if (!result.contains(variable))
				result.add(variable);
		}
		return result;
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Points and Accesses";
	}
}
