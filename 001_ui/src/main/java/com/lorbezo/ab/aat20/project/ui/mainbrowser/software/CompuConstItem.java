/*
 * Tree node for a CompuConst that overrides only the label, taken from UiUtil.getText, and a fixed
 * CompuConst icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.computationmethod.CompuConst;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = CompuConst.class)
public class CompuConstItem extends AbstractItem {

  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompuConstItem";

  @Override
  public String getText(Object o) {
    return UiUtil.getText(o);
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/CompuConst.gif";
  }

}
