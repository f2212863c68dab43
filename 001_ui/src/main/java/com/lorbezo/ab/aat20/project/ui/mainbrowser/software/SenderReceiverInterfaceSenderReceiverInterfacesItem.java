/*
 * Represents each SenderReceiverInterface in the tree, labelled by its short name, with its data
 * element prototypes as children. The single action passes this item, the interface's package and
 * the interface to ARPackagePortInterfacesCategory.createDataElement, and then reveals the element
 * that comes back.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.DataElementPrototype;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = "default", extendedClasses = SenderReceiverInterface.class)
public class SenderReceiverInterfaceSenderReceiverInterfacesItem extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem";

	@Override
	public String getText(final Object object) {
		// The cast is unchecked; only the Tree registration for SenderReceiverInterface keeps
		// other objects out of this method and getChildren.
		final SenderReceiverInterface senderReceiverInterfaceObject = (SenderReceiverInterface) object;
		return senderReceiverInterfaceObject.getShortName();
	}

	@Override
	public Collection<?> getChildren(final Object senderReceiverInterfaceObject) {
		final SenderReceiverInterface senderReceiverInterface = (SenderReceiverInterface) senderReceiverInterfaceObject;
		return senderReceiverInterface.getDataElements();
	}

	@Override
	public List<IAction> getActions(Object senderReceiverInterfaceObject) {
		return Arrays.asList(new IAction[] { action("Create Data Element Prototype", "createDataElementPrototype") });
	}

	public void createDataElementPrototype(final SenderReceiverInterface currentSenderReceiverInterface) throws OperationCanceledException {
		// A cancel inside the helper propagates as OperationCanceledException, so
		// showObjectsInView is never reached.
		final DataElementPrototype newDataElement = ARPackagePortInterfacesCategory.createDataElement(this, currentSenderReceiverInterface.getARPackage(), currentSenderReceiverInterface);
		showObjectsInView(Collections.singleton(newDataElement));
	}

	@Override
	public String getImageName(final Object element) {
		return "/icons/full/obj16/SenderReceiverInterface.gif";
	}
}
