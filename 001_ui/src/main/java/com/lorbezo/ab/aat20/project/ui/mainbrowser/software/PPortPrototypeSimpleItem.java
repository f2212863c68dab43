/*
 * Compact tree entry for a PPortPrototype that labels the port by its short name followed by its
 * component type's reference name in parentheses, and uses the port icon. Its own ID is the last
 * step in the braced parent paths of both annotation category items.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.PPortPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents =
{
    "{com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory}",
    "{com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory}" }, extendedClasses = PPortPrototype.class)
public class PPortPrototypeSimpleItem extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeSimpleItem";

  @Override
  public String getText( final Object object ){
    PPortPrototype rport = (PPortPrototype) object;
    // Example: a port P on a component type whose reference name is C shows as "P (C)"; with no
    // component type it shows as "P (?)".
    return rport.getShortName() + " (" + ( rport.getComponentType() != null ? IdentifiableUtil20.getRefName(rport.getComponentType()) : "?" ) + ")";
  }

  @Override
  public String getImageName( Object element ){
    return "/icons/full/obj16/PPortPrototype.gif";
  }

}
