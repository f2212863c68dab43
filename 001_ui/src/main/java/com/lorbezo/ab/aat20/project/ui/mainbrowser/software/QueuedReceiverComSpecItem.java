/*
 * Labels a QueuedReceiverComSpec node with the text that PrintService's shared instance prints for
 * the object and keeps AbstractItem's other behaviour.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.print.PrintService;

/**
 * Redefine QueuedReceiverComSpec node representation
 *
 */
public class QueuedReceiverComSpecItem extends AbstractItem {

	@Override
	public String getText(Object object) {
		return PrintService.instance.print(object);
	}

}
