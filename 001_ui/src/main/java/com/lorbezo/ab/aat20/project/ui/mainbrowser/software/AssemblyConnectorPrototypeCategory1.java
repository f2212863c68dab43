/*
 * Tree category attached under the assembly connector prototype item that labels a connector from
 * its provider side and shows a folder icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.composition.AssemblyConnectorPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

/**
 * The Class AssemblyConnectorPrototypeCategory1.
 * 
 *
 */
@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.AssemblyConnectorPrototypeItem")
public class AssemblyConnectorPrototypeCategory1 extends AbstractItem {

	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AssemblyConnectorPrototypeCategory1";
	
	@Override
	public String getText(Object assemblyConnectorPrototypeObject) {
		AssemblyConnectorPrototype assemblyConnectorPrototype = (AssemblyConnectorPrototype) assemblyConnectorPrototypeObject;
		// The label is the provider's P-port short name, a dash, that same short name again, then
		// " : PROV (" with the provided interface's short name, or the word null when no interface
		// is set. The provider and its P-port are dereferenced without checks, so both must be
		// present.
		return assemblyConnectorPrototype.getProvider().getPPortPrototype().getShortName()+" - "+assemblyConnectorPrototype.getProvider().getPPortPrototype().getShortName()+" : PROV ("+((assemblyConnectorPrototype.getProvider().getPPortPrototype().getProvidedInterface()!=null) ? assemblyConnectorPrototype.getProvider().getPPortPrototype().getProvidedInterface().getShortName() : "null")+")";
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
}
