/*
 * Tree entry for a PPortPrototype, labelled through UiUtil.getText, whose only possible child is
 * the interface the port provides. Its ID appears in the parent lists of both annotation category
 * items.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.PPortPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Tree(parents = "default", extendedClasses = PPortPrototype.class)
public class PPortPrototypeItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeItem";

  @Override
  public String getText( final Object object ){
    return UiUtil.getText( object );
  }

  @Override
  public Collection<?> getChildren( Object portObject ){
    final List<ARObject> result = new ArrayList<ARObject>();
    PPortPrototype pport = (PPortPrototype) portObject;
    // A port without a provided interface gets an empty list; otherwise the list, built fresh on
    // each call, holds exactly that one interface.
    if (pport.getProvidedInterface() != null){
      result.add(pport.getProvidedInterface() );
    }
    return result;
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/PPortPrototype.gif";
  }

}
