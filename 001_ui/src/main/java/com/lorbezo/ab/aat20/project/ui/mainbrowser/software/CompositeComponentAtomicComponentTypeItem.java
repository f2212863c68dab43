/*
 * Renders an atomic component type when it appears beneath a component prototype node. It labels
 * the type by its short name and picks an icon name by the type's concrete kind.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.components.SensorActuatorSoftwareComponentType;

import com.lorbezo.ab.aat20.project.ui.AbstractReferenceItem;
import com.geensys.commons.treeviewer.Tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Atomic component type referenced by a component prototype.
 * 
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ComponentPrototypeComponentPrototypesItem", extendedClasses = AtomicSoftwareComponentType.class)
public class CompositeComponentAtomicComponentTypeItem extends
		AbstractReferenceItem {
	// unique identifier of this item
	public static final String ID = "com.geensys.ab.aat30.ui.mainBrowser.software.CompositeComponentAtomicComponentTypeItem";

	@Override
	public String getText(Object object) {
		return ((AtomicSoftwareComponentType) object).getShortName();
	}

	@Override
	protected String getImageName(Object obj) {

		// Checked first because a SensorActuatorSoftwareComponentType that is also an
		// AtomicSoftwareComponentType would otherwise take the next branch.
		if (obj instanceof SensorActuatorSoftwareComponentType) {
			return "SensorActuatorSoftwareComponentType";
		} else if (obj instanceof AtomicSoftwareComponentType) {
			return "ApplicationSoftwareComponentType";
		} else {
			return super.getImageName(obj);
		}
	}

	@Override
	protected List<String> getDefinitionParentContexts() {
		List<String> contexts = new ArrayList<>();
		// Builds a single context string from the two category IDs joined by File.pathSeparator.
		// That separator is ':' on Unix-like systems and ';' on Windows, so the value differs
		// between platforms.
		contexts
				.add("com.geensys.ab.aat20.ui.mainBrowser.software.ProjectSoftwareCategory"
						+ File.pathSeparator
						+ "com.geensys.ab.aat20.ui.mainBrowser.software.ProjectAtomicComponentsCategory");
		return contexts;
	}
}
