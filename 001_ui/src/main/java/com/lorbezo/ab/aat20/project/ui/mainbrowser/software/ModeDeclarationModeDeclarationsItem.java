/*
 * Tree entry for ModeDeclaration elements, the kind of child that
 * ModeDeclarationGroupModeDeclarationGroupsItem lists. The label is the declaration's short name,
 * read after a direct cast, and every declaration gets the same fixed icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.modedeclaration.ModeDeclaration;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ModeDeclaration.class)
public class ModeDeclarationModeDeclarationsItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ModeDeclarationModeDeclarationsItem";

  @Override
  public String getText( final Object object ){
    final ModeDeclaration modeDeclaration = (ModeDeclaration) object;
    return modeDeclaration.getShortName();
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/ModeDeclaration.gif";
  }

}
