/*
 * Registers the project's constants category beneath the project software node at priority 300;
 * apart from its ID, all behaviour comes from ARPackageConstantsCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 300)
public class ProjectConstantsCategory extends ARPackageConstantsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectConstantsCategory";
   
}
