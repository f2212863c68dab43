/*
 * Tree item registered for execution times. It labels each node with the execution time's short
 * name and a fixed ExecutionTime icon. Its ID is the parent that the ECU prototypes and memory
 * section locations categories name in their registrations.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.executiontime.ExecutionTime;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

/**
 * The Class AbstractExecutionTimeExecutionTimeItem.
 * 
 *
 */
@Tree(
		parents="default",
		extendedClasses=ExecutionTime.class
		)
public class AbstractExecutionTimeExecutionTimeItem extends AbstractItem {
	
	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractExecutionTimeExecutionTimeItem";

	/**
	 * Default constructor.
	 */
	public AbstractExecutionTimeExecutionTimeItem() {
		super();
	}


	@Override
	public String getText(Object object) {
		// The cast assumes the node's object is an ExecutionTime.
		ExecutionTime abstractExecutionTime = (ExecutionTime) object;
		return abstractExecutionTime.getShortName();
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/ExecutionTime.gif";
	}


}
