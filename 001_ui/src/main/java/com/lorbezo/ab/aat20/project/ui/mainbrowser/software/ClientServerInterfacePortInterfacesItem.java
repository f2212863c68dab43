/*
 * Displays a client-server interface by its short name, with its operations as children. Its
 * Create Operation action delegates to the shared operation routine of the port interfaces
 * category and passes the interface's own package.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.ClientServerInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * Attached to every ClientServerInterface under the default parents; the application errors
 * category names this item's ID as its parent.
 */
@Tree(parents = "default", extendedClasses = ClientServerInterface.class, priority = 300)
public class ClientServerInterfacePortInterfacesItem extends AbstractItem {
	// unique identifier of this item
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem";

	@Override
	public String getText(Object clientServerInterfaceObject) {
		ClientServerInterface csi = (ClientServerInterface) clientServerInterfaceObject;
		return csi.getShortName();
	}

	@Override
	public Collection<?> getChildren(Object clientServerInterfaceObject) {
		ClientServerInterface clientServerInterface = (ClientServerInterface) clientServerInterfaceObject;
		return clientServerInterface.getOperations();
	}

	@Override
	public List<IAction> getActions(Object clientServerInterfaceObject) {
		return Arrays.asList(action("Create Operation", "createOperation"));
	}

	public void createOperation(
			ClientServerInterface currentClientServerInterface)
			throws OperationCanceledException {
		// Reuses the static creation routine of ARPackagePortInterfacesCategory together with this
		// item's dialog util, so both entry points go through one routine.
		ARPackagePortInterfacesCategory.createOperationPrototype(
				getDialogUtil(), currentClientServerInterface.getARPackage(),
				currentClientServerInterface);
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/ClientServerInterface.gif";
	}
}
