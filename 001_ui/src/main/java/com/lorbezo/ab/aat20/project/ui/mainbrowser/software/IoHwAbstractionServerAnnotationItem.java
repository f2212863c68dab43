/*
 * Tree node for IoHwAbstractionServerAnnotation objects in the default tree. It overrides only the
 * label, which comes from UiUtil.getText, and a fixed icon path.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.applicationattributes.IoHwAbstractionServerAnnotation;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = { "default" }, extendedClasses = { IoHwAbstractionServerAnnotation.class })
public class IoHwAbstractionServerAnnotationItem extends AbstractItem {

    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.IoHwAbstractionServerAnnotationItem";

    @Override
    public String getText(Object o) {
        return UiUtil.getText(o);
    }

    @Override
    public String getImageName(Object element) {
        return "/icons/full/obj16/IoHwAbstractionServerAnnotation.gif";
    }
}
