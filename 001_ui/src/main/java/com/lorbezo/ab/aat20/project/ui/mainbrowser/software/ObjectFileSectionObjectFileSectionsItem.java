/*
 * Tree entry for ObjectFileSection elements. The label is the section's short name, read after a
 * direct cast, so any other object type fails the cast. Every section gets the same fixed icon
 * regardless of the element passed.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.objectfilesection.ObjectFileSection;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ObjectFileSection.class)
public class ObjectFileSectionObjectFileSectionsItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ObjectFileSectionObjectFileSectionsItem";

  @Override
  public String getText( final Object object ){
    final ObjectFileSection objectFileSection = (ObjectFileSection) object;
    return objectFileSection.getShortName();
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/ObjectFileSection.gif";
  }

}
