/*
 * Renders each ServerComSpec node with the shared UiUtil text and its own icon; it declares no
 * children or actions of its own.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.communication.ServerComSpec;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ServerComSpec.class)
public class ServerComSpecItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ServerComSpecItem";

	@Override
	public String getText(final Object object) {
		return UiUtil.getText(object);
	}

	@Override
	public String getImageName(final Object element) {
		return "/icons/full/obj16/ServerComSpec.gif";
	}

}
