/*
 * Tree entry for PerInstanceMemory elements. The label comes from UiUtil.getText, and every
 * element gets the same PerInstanceMemory icon whatever element is passed in. No children or
 * actions are overridden here.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.perinstancememory.PerInstanceMemory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = PerInstanceMemory.class)
public class PerInstanceMemoryCodesItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.PerInstanceMemoryCodesItem";

  @Override
  public String getText( Object o ){
    return UiUtil.getText( o );
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/PerInstanceMemory.gif";
  }

}
