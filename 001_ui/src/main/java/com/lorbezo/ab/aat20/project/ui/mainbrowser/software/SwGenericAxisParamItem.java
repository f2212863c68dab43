/*
 * Declares no members, so all of its behavior comes from AbstractItem.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;

public class SwGenericAxisParamItem extends AbstractItem {
}
