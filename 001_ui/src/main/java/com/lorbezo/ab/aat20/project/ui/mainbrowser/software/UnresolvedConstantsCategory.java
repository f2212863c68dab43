/*
 * Adds an "Unresolved Constants" folder under each package node. The folder lists the values of
 * the constant specifications that ConstantSpecification_ExtendedApi reports as unresolved for
 * that package. It overrides AutosarCategory's doGetChildren rather than getChildren.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.aat20.ui.extendedapi.swcomponent.ConstantSpecification_ExtendedApi;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Tree(parents = { "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem" }, priority = 400)
public class UnresolvedConstantsCategory extends AutosarCategory {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.UnresolvedConstantsCategory";

	@Override
	public Collection<?> doGetChildren(final Object arpackageObject) {
		final ARPackage arp = (ARPackage) arpackageObject;
		final List<ConstantSpecification> constants = ConstantSpecification_ExtendedApi.getAllUnresolvedConstantSpecifications(arp);
		final List<ValueSpecification> values = new ArrayList<ValueSpecification>();
		// The children are the ValueSpecification objects, not the constants. They keep the order
		// of the returned list, and a constant without a value adds a null entry.
		for (final ConstantSpecification oneConstant : constants) {
			values.add(oneConstant.getValue());
		}
		return values;
	}

	@Override
	public String getImageName(final Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(final Object element) {
		return "Unresolved Constants";
	}
}
