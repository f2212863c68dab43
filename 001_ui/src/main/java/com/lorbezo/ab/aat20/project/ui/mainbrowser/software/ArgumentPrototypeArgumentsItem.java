/*
 * Tree item registered for argument prototypes. Its label comes from the shared UiUtil text helper
 * and its icon is a fixed ArgumentPrototype image path, with children and actions inherited.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.ArgumentPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

/**
 * The Class ArgumentPrototypeArgumentsItem.
 * 
 *
 */
@Tree(
	parents="default",
	extendedClasses=ArgumentPrototype.class
	)
public class ArgumentPrototypeArgumentsItem extends AbstractItem {
	
	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.ArgumentPrototypeArgumentsItem";

	/**
	 * Default constructor.
	 */
	public ArgumentPrototypeArgumentsItem() {
		super();
	}

	

	@Override
	public String getText(Object object) {
		return UiUtil.getText(object);
	}

	@Override
	public String getImageName(Object element) {
		// Every argument prototype node gets this same path.
		return "/icons/full/obj16/ArgumentPrototype.gif";
	}


	
	
	
}
