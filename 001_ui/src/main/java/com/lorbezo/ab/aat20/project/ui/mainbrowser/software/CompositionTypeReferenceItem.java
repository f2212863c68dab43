/*
 * Tree node for a composition type reached through a component prototype, labelled with the type's
 * short name and shown with a composition icon. getDefinitionParentContexts returns one context
 * path, made of the software category and composite-components category IDs joined together.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.composition.CompositionType;

import com.lorbezo.ab.aat20.project.ui.AbstractReferenceItem;
import com.geensys.commons.treeviewer.Tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ComponentPrototypeComponentPrototypesItem", extendedClasses = CompositionType.class)
public class CompositionTypeReferenceItem extends AbstractReferenceItem {
  public static final String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.CompositionTypeReferenceItem";

  @Override
  public String getText(Object object) {
    CompositionType ct = (CompositionType) object;
    return ct.getShortName();
  }

  @Override
  public String getImageName(Object element) {
    return "/icons/full/obj16/CompositionType.gif";
  }

  @Override
  protected List<String> getDefinitionParentContexts() {
    List<String> contexts = new ArrayList<String>();
    // File.pathSeparator depends on the platform (':' on Unix, ';' on Windows), so the joined
    // context string differs between them.
    contexts.add("com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory"
        + File.pathSeparator + "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectCompositeComponentsCategory");
    return contexts;
  }

}
