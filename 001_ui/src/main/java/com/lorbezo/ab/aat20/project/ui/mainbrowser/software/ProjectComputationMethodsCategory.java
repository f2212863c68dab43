/*
 * Registers the project's computation methods category beneath the project software node at
 * priority 100; apart from its ID, all behaviour comes from ARPackageComputationMethodsCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 100)
public class ProjectComputationMethodsCategory extends ARPackageComputationMethodsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectComputationMethodsCategory";
   
}
