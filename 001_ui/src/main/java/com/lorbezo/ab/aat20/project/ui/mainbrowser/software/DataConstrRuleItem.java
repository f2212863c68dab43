/*
 * Tree item whose label comes entirely from UiUtil.getText; it declares no Tree annotation and no
 * ID.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;

public class DataConstrRuleItem extends AbstractItem {
	public String getText(Object o) {
		return UiUtil.getText(o);
	}
}
