/*
 * Tree item for ClientServerConnectorComSpec objects that labels each one with its fixed type name
 * and shows a matching fixed icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.communication.ClientServerConnectorComSpec;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ClientServerConnectorComSpec.class)
public class ClientServerConnectorComSpecItem extends AbstractItem {
    // unique identifier of this item
    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerConnectorComSpecItem";

    @Override
    public String getText(Object object) {
        // Only instances of the extended class get this literal label, never their own name or
        // content; any other object falls back to the AbstractItem text.
        if (object instanceof ClientServerConnectorComSpec) {
            return "ClientServerConnectorComSpec";
        }
        return super.getText(object);
    }

    @Override
    public String getImageName(Object element) {
        return "/icons/full/obj16/ClientServerConnectorComSpec.gif";
    }
}
