/*
 * Tree entry for MemorySectionLocation elements. The label comes from UiUtil.getText, and every
 * element gets the same fixed icon path whatever argument is passed. No children or actions are
 * overridden here.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.executiontime.MemorySectionLocation;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = MemorySectionLocation.class)
public class MemorySectionLocationItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.MemorySectionLocationItem";

  @Override
  public String getText( Object o ){
    return UiUtil.getText( o );
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/MemorySectionLocation.gif";
  }

}
