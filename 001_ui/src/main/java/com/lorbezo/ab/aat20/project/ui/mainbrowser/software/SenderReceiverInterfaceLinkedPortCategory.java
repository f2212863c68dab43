/*
 * Lists, under a port-interface node, every P-port that provides the interface and every R-port
 * that requires it. Candidate ports come from ARPackageUtil.getAllElements scoped by the interface
 * and are matched with equals. Before it searches, getChildren counts the
 * ContextItemProvider.getChildren frames on the current call stack.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.portinterface.PortInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Tree(parents = { "com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem", "com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem" })
public class SenderReceiverInterfaceLinkedPortCategory extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory";

	@Override
	public Collection<?> getChildren(final Object portInterfaceObject) {
		int count = 0;
		final List<ARObject> result = new ArrayList<ARObject>();
		// Stop expanding once this category is nested inside itself, to avoid endless recursion in the tree
		for (final StackTraceElement ste : new RuntimeException().getStackTrace()) {
			if (ste.getMethodName().equals("getChildren") && ste.getClassName().equals("com.lorbezo.emf.extras.treeviewer.ContextItemProvider")) {
				count++;
				// With two or more such frames it stops searching. For example, the first
				// expansion sees one frame and lists ports, while a nested expansion sees two and
				// stops.
				if (count >= 2) {
					// The stop result holds a single null element rather than being empty.
					result.add(null);
					return result;
				}
			}
		}
		// The cast to PortInterface covers both registered parents, the sender-receiver item and
		// the client-server item.
		final PortInterface portInterface = (PortInterface) portInterfaceObject;
		for (final PPortPrototype pport : ARPackageUtil.getAllElements(portInterface, PPortPrototype.class)) {
			// The null check skips ports without an interface before equals is called. P-ports are
			// added first, then R-ports, each in the order getAllElements returns them.
			if (pport.getProvidedInterface() != null && pport.getProvidedInterface().equals(portInterfaceObject))
				result.add(pport);
		}
		for (final RPortPrototype rport : ARPackageUtil.getAllElements(portInterface, RPortPrototype.class)) {
			if (rport.getRequiredInterface() != null && rport.getRequiredInterface().equals(portInterfaceObject))
				result.add(rport);
		}
		return result;
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Linked Ports";
	}
}
