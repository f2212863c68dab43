/*
 * Labels an invalid-value node by putting "invalid value: " before UiUtil's text; unlike its
 * neighbours it carries no @Tree annotation.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;

public class INVALIDVALUETypeInvalidValuesItem extends AbstractItem {

    public INVALIDVALUETypeInvalidValuesItem() {
    }

    @Override
    public String getText(Object object) {
        return "invalid value: " + UiUtil.getText(object);
    }

}
