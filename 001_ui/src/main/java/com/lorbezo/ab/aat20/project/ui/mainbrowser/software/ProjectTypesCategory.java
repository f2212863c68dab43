/*
 * Registers the project's types category beneath the project software node at priority 200; apart
 * from its ID, all behaviour comes from ARPackageTypesCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 200)
public class ProjectTypesCategory extends ARPackageTypesCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectTypesCategory";
   
}
