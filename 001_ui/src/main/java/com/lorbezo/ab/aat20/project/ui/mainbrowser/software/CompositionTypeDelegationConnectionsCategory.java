/*
 * Folder node under a composition that filters the composition's connectors down to the delegation
 * ones, keeping their order; every other connector kind is skipped.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.composition.CompositionType;
import autosar20.swcomponent.composition.ConnectorPrototype;
import autosar20.swcomponent.composition.DelegationConnectorPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Folder under a composition node that lists its delegation connectors, after the assembly
 * connections (200).
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem", priority = 300)
public class CompositionTypeDelegationConnectionsCategory extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeDelegationConnectionsCategory";

	@Override
	public Collection<?> getChildren(Object compositionTypeObject) {
		CompositionType compositionType = (CompositionType) compositionTypeObject;
		// A fresh list is built on each call, so changing it does not change the composition. It
		// is empty when the composition has no delegation connectors.
		List<DelegationConnectorPrototype> result = new ArrayList<DelegationConnectorPrototype>();
		for (ConnectorPrototype cp : compositionType.getConnectors()) {
			if (cp instanceof DelegationConnectorPrototype)
				result.add((DelegationConnectorPrototype) cp);
		}
		return result;
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Delegation Connections";
	}
}
