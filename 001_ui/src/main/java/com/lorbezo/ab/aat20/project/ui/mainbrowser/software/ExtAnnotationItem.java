/*
 * Tree item for ExtAnnotation objects under the default parent; its label comes from
 * UiUtil.getText and its icon is a fixed path.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.applicationattributes.ExtAnnotation;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default",
        extendedClasses = ExtAnnotation.class)
public class ExtAnnotationItem extends AbstractItem {

    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ExtAnnotationItem";

    public ExtAnnotationItem() {
    }

    public String getText(Object object) {
        // No cast is done here, so the label text is left entirely to UiUtil.
        return UiUtil.getText(object);
    }


    public String getImageName(Object element) {
        return "/icons/full/obj16/ExtAnnotation.gif";
    }

}
