/*
 * Shows the port interface referenced by a provided or required port as a child node, either
 * directly under the port items or under port items reached through a composition's port
 * categories. The label is the interface's short name, and the icon is picked by interface kind.
 * getDefinitionParentContexts names where new nodes of this kind are defined: the project's port
 * interfaces category inside its software category.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.Identifiable;
import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.portinterface.PortInterface;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractReferenceItem;
import com.geensys.commons.treeviewer.Tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Tree(parents = {"com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeItem", "com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeItem", "{com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeProvidedPortsCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeItem}", "{com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeRequiredPortsCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeItem}"}, extendedClasses={PortInterface.class})
public class PortPrototypeSenderReceiverInterfaceItem extends AbstractReferenceItem {

   public final static String ID = "com.geensys.ab.aat30.ui.mainBrowser.software.PortPrototypeSenderReceiverInterfaceItem";

   @Override
   public String getText(final Object object) {
       return ((Identifiable) object).getShortName();
   }
 
   @Override
   public String getImageName(final Object element) {
      // Sender-receiver and client-server interfaces get their own icons; any other PortInterface
      // subtype falls through to an empty image name.
      if (element instanceof SenderReceiverInterface) {
            return "/icons/full/obj16/SenderReceiverInterface.gif";
      } else if (element instanceof ClientServerInterface) {
            return "/icons/full/obj16/ClientServerInterface.gif";
      }
      return "";
   }

   /*
    * Returns the list of valid context(s) for the node definition
    */
   @Override
   protected List<String> getDefinitionParentContexts() {
      final List<String> contexts = new ArrayList<String>();
      // The context is a single string made of the two category IDs joined by File.pathSeparator,
      // so it reads "software category ID:port interfaces category ID" on Unix-like systems and
      // uses ';' instead on Windows.
      contexts.add(new StringBuilder( //
         "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory") //
         .append(File.pathSeparator) //
         .append("com.geensys.ab.aat20.ui.mainBrowser.software.ProjectPortInterfacesCategory") //
         .toString());
      return contexts;
   }
}
