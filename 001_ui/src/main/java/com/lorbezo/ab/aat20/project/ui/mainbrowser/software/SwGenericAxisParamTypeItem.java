/*
 * Takes the label for any object from UiUtil.getText and inherits everything else from
 * AbstractItem.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;

public class SwGenericAxisParamTypeItem extends AbstractItem {
	@Override
	public String getText(Object o) {
		return UiUtil.getText(o);
	}

}
