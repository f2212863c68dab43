/*
 * Registers the project's composite components category beneath the project software node at
 * priority 1000; apart from its ID, all behaviour comes from ARPackageCompositeComponentsCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 1000)
public class ProjectCompositeComponentsCategory extends ARPackageCompositeComponentsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectCompositeComponentsCategory";
   
}
