/*
 * Registers the project's port interfaces category beneath the project software node at priority
 * 600; its ID also forms the second half of PortPrototypeSenderReceiverInterfaceItem's definition
 * context.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 600)
public class ProjectPortInterfacesCategory extends ARPackagePortInterfacesCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectPortInterfacesCategory";
   
}
