/*
 * Labels every SenderReceiverConnectorComSpec node with a fixed type name and a matching icon, and
 * uses the base class's text for any other object.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.communication.SenderReceiverConnectorComSpec;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = SenderReceiverConnectorComSpec.class)
public class SenderReceiverConnectorComSpecItem extends AbstractItem {
    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverConnectorComSpecItem";

    @Override
    public String getText(Object object) {
        // Every instance gets the same label, so sibling comspecs cannot be told apart by text.
        if (object instanceof SenderReceiverConnectorComSpec)
            return "SenderReceiverConnectorComSpec";
        return super.getText(object);
    }

    @Override
    public String getImageName(final Object element) {
        return "/icons/full/obj16/SenderReceiverConnectorComSpec.gif";
    }
}
