/*
 * Labels ModeDeclarationGroupPrototype elements in the tree with their plain short name. The
 * object handed in is cast directly, so it must be a ModeDeclarationGroupPrototype. No icon,
 * children or actions are overridden here.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.ModeDeclarationGroupPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = ModeDeclarationGroupPrototype.class)
public class ModeDeclarationGroupPrototypeModeDeclarationGroupPrototypesItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ModeDeclarationGroupPrototypeModeDeclarationGroupPrototypesItem";

  @Override
  public String getText( final Object object ){
    final ModeDeclarationGroupPrototype modeDeclarationGroupPrototype = (ModeDeclarationGroupPrototype) object;
    return modeDeclarationGroupPrototype.getShortName();
  }

}
