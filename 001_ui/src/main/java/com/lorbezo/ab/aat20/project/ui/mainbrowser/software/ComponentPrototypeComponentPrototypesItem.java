/*
 * Shows a component prototype labelled with its name and its type, and gives it at most one child:
 * the component type it refers to.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.composition.ComponentPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.Collection;
import java.util.Collections;

/**
 * Component prototype within a composition type, showing its type as child.
 * 
 */
@Tree(parents = "default", extendedClasses = ComponentPrototype.class)
public class ComponentPrototypeComponentPrototypesItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ComponentPrototypeComponentPrototypesItem";

	@Override
	public Collection<?> getChildren(Object object) {
		ComponentPrototype cp=(ComponentPrototype)object;
		// An unset type yields no children at all, instead of a null entry inside a singleton
		// list.
		return cp.getType()==null? Collections.emptyList():Collections.singletonList(cp.getType());
	}

	@Override
	public String getText(Object object) {
		ComponentPrototype cp=(ComponentPrototype)object;
		// For example, prototype fl typed by Wheel reads "fl : Wheel"; with no type set it reads
		// "fl : ?".
		return cp.getShortName()+" : "+(cp.getType()==null?"?":cp.getType().getShortName());
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/ComponentPrototype.gif";
	}
}
