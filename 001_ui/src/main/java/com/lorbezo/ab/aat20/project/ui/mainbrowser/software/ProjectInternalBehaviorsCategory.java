/*
 * Registers the project's internal behaviors category beneath the project software node at
 * priority 800; apart from its ID, all behaviour comes from ARPackageInternalBehaviorsCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 800)
public class ProjectInternalBehaviorsCategory extends ARPackageInternalBehaviorsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectInternalBehaviorsCategory";
   
}
