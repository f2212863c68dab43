/*
 * Tree item for ClientComSpec objects: the label comes from the shared PrintService printer, and
 * every node gets the same fixed ClientComSpec icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.communication.ClientComSpec;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.print.PrintService;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ClientComSpec.class)
public class ClientComSpecItem extends AbstractItem {
    // unique identifier of this item
    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientComSpecItem";

    @Override
    public String getText(Object object) {
        // All text is delegated to PrintService.instance, so label changes belong in that printer
        // rather than here.
        return PrintService.instance.print(object);
    }

    @Override
    public String getImageName(Object element) {
        return "/icons/full/obj16/ClientComSpec.gif";
    }
}
