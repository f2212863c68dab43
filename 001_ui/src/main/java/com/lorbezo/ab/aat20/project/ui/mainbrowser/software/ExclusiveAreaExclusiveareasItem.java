/*
 * Tree item for ExclusiveArea objects under the default parent, labelled by short name with a
 * fixed icon path.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveArea;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default",
        extendedClasses = ExclusiveArea.class)
public class ExclusiveAreaExclusiveareasItem extends AbstractItem {

    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ExclusiveAreaExclusiveareasItem";

    @Override
    public String getText(Object object) {
        // The cast is unchecked, so any object that is not an ExclusiveArea throws
        // ClassCastException.
        return ((ExclusiveArea)object).getShortName();
    }
    
    public String getImageName(Object element) {
        return "/icons/full/obj16/ExclusiveArea.gif";
    }
}
