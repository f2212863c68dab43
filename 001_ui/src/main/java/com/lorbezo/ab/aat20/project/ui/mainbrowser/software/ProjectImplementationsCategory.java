/*
 * Registers the project's implementations category beneath the project software node at priority
 * 900; apart from its ID, all behaviour comes from ARPackageImplementationsCategory.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory", priority = 900)
public class ProjectImplementationsCategory extends ARPackageImplementationsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectImplementationsCategory";
   
}
