/*
 * Tree item whose label comes from UiUtil.getText; it has no @Tree annotation.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;

public class CalprmElementPrototypeItem extends AbstractItem {

	public String getText(Object o) {
		return UiUtil.getText(o) ;
	}
}
