/*
 * Registers the project's units and dimensions category beneath the project software node; no
 * priority is given, so the annotation's default applies.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory")
public class ProjectUnitsDimensionsCategory extends ARPackageUnitsDimensionsCategory {

   public final static String ID = "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectUnitsDimensionsCategory";
   
}
