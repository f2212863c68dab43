/*
 * Tree item registered for application errors. Its label comes from the shared PrintService
 * instance rather than UiUtil, and its icon is a fixed ApplicationError image path.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.vfberrors.ApplicationError;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.print.PrintService;
import com.geensys.commons.treeviewer.Tree;

/**
 * The Class ApplicationErrorApplicationErrorsItem.
 * 
 *
 */
@Tree(
	parents="default",
	extendedClasses=ApplicationError.class
	)
public class ApplicationErrorApplicationErrorsItem extends AbstractItem {
	
	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.ApplicationErrorApplicationErrorsItem";

	/**
	 * Default constructor.
	 */
	public ApplicationErrorApplicationErrorsItem() {
		super();
	}

	
	@Override
	public String getText(Object object) {
		// The whole object is handed to the print service, which produces the label text.
		return PrintService.instance.print(object);
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/ApplicationError.gif";
	}

	
	
	
}
