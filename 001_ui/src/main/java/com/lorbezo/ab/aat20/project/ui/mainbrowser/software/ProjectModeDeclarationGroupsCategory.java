/*
 * Registers the project's mode declaration groups category beneath the project software node at
 * priority 500; apart from its ID, all behaviour comes from
 * ARPackageModeDeclarationGroupsCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 500)
public class ProjectModeDeclarationGroupsCategory extends ARPackageModeDeclarationGroupsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectModeDeclarationGroupsCategory";
   
}
