/*
 * Shows a receiver port prototype as a tree entry whose label joins its short name with the name
 * of its component type in parentheses, under a fixed icon.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.RPortPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;

/**
 * Two parent paths are listed, each pairing an interface item (sender-receiver or client-server)
 * with the linked-port category.
 */
@Tree(parents = { "{com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory}",
                  "{com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory}" }, extendedClasses = RPortPrototype.class, priority = 100)
public class RPortPrototypeSimpleItem
		extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeSimpleItem";
	
	@Override
	public String getText(Object object)
	{
		RPortPrototype rport = (RPortPrototype)object;
		// For example, short name "inA" with a component type gives "inA (" plus that type's ref
		// name plus ")", and with no component type gives "inA (?)"; a null short name prints as
		// "null" through String.valueOf.
		return new StringBuilder(String.valueOf(rport.getShortName())).append(" (")
			.append(rport.getComponentType() != null ? IdentifiableUtil20.getRefName(rport.getComponentType()) : "?").append(")").toString();
	}

	@Override
	public String getImageName(Object element)
	{
		return "/icons/full/obj16/RPortPrototype.gif";
	}
}
