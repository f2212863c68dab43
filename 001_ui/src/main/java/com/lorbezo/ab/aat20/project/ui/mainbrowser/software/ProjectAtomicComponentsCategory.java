/*
 * Registers the project's atomic components category beneath the project software node at priority
 * 700; apart from its ID, all behaviour comes from ARPackageAtomicComponentsCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 700)
public class ProjectAtomicComponentsCategory extends ARPackageAtomicComponentsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectAtomicComponentsCategory";
   
}
