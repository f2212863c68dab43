/*
 * Contributes the tree node for PhysicalDimension objects under the default parent, showing each
 * dimension by its short name with one fixed icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.units.PhysicalDimension;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = PhysicalDimension.class)
public class PhysicalDimensionPhysicaldimensionsItem extends AbstractItem {

    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.PhysicalDimensionPhysicaldimensionsItem";

    @Override
    public String getText(final Object physicalDimensionObject) {
        // The cast relies on the tree passing only PhysicalDimension objects, as the
        // extendedClasses entry declares; any other object throws ClassCastException here.
        final PhysicalDimension phy = (PhysicalDimension) physicalDimensionObject;
        return phy.getShortName();
    }

    public String getImageName(final Object element) {
        return "/icons/full/obj16/PhysicalDimension.gif";
    }
}
