/*
 * Folder node labelled "Types" that lists a package's Datatype elements as collected by
 * ARPackageUtil; it defines no actions of its own.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.datatype.datatypes.Datatype;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.commons.treeviewer.Tree;

import java.util.Collection;

/**
 * The package's data types, shown by AbstractTypeTypesItem; priority 200 places them right after
 * computation methods (100).
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem", priority = 200)
public class ARPackageTypesCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageTypesCategory";

	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		// The cast assumes a package. Under a project node, AutosarCategory.getChildren has
		// already substituted the project's working package.
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		return ARPackageUtil.getElementsForType(aRPackage, Datatype.class);
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Types";
	}
}
