/*
 * Shows each Unit in the tree under its short name, with the unit icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.units.Unit;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

@Tree(parents = "default", extendedClasses = Unit.class)
public class UnitUnitsItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.UnitUnitsItem";

	@Override
	public String getText(final Object unitObject) {
		// The cast is unchecked; only the Tree registration for Unit keeps other objects from
		// reaching this method.
		final Unit unit = (Unit) unitObject;
		return unit.getShortName();
	}

	@Override
	public String getImageName(final Object element) {
		return "/icons/full/obj16/Unit.gif";
	}
}
