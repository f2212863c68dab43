/*
 * Groups a sender-receiver interface's mode declaration group prototypes under a folder node. The
 * folder is registered beneath the interface item directly and beneath paths that go through a
 * P-port or R-port item. Its single action hands creation to
 * ARPackagePortInterfacesCategory.createModeDeclarationGroupPrototype, passing this item, the
 * interface's package and the interface, and then reveals the new prototype.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.ModeDeclarationGroupPrototype;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = { "com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem",
		"{com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem}",
		"{com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem}" }, priority = 100)
public class SenderReceiverInterfaceModeDeclarationGroupPrototypesCategory extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceModeDeclarationGroupPrototypesCategory";

	@Override
	public Collection<?> getChildren(Object senderReceiverInterfaceObject) {
		// Casts without a check, so any object that is not a SenderReceiverInterface throws
		// ClassCastException here.
		final SenderReceiverInterface senderReceiverInterface = (SenderReceiverInterface) senderReceiverInterfaceObject;
		return senderReceiverInterface.getModeGroups();
	}

	@Override
	public List<IAction> getActions(Object senderReceiverInterfaceObject) {
		return Arrays.asList(new IAction[] { action("Create Mode Declaration Group Prototype", "createModeDeclarationGroupPrototype") });
	}

	public void createModeDeclarationGroupPrototype(SenderReceiverInterface currentSenderReceiverInterface) throws OperationCanceledException {
		// If the helper throws OperationCanceledException, the exception leaves this method and
		// nothing is revealed.
		ModeDeclarationGroupPrototype declarationGroupPrototype = ARPackagePortInterfacesCategory.createModeDeclarationGroupPrototype(this, currentSenderReceiverInterface.getARPackage(),
				currentSenderReceiverInterface);
		showObjectsInView(Collections.singleton(declarationGroupPrototype));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Mode Declaration Group Prototypes";
	}
}
