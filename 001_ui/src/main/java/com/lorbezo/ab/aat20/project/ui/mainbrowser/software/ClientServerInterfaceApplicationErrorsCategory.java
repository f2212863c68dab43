/*
 * Shows a client-server interface's possible application errors as children of a fixed
 * "Application Errors" folder and offers one action to create a new error. getChildren hands back
 * the interface's own possibleErrors list. createApplicationError appends to that same list after
 * its dialog, so the new error appears under this folder.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.vfberrors.ApplicationError;
import autosar20.swcomponent.vfberrors.VfberrorsFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.DialogUtils;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * Registered under the client-server interface item, so every Object argument reaching this
 * category is that interface, and the casts below depend on it.
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem", priority = 100)
public class ClientServerInterfaceApplicationErrorsCategory extends
		AbstractItem {
	// unique identifier of this item
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfaceApplicationErrorsCategory";

	@Override
	public Collection<?> getChildren(Object clientServerInterfaceObject) {
		ClientServerInterface clientServerInterface = (ClientServerInterface) clientServerInterfaceObject;
		return clientServerInterface.getPossibleErrors();
	}

	@Override
	public List<IAction> getActions(Object clientServerInterfaceObject) {
		return Arrays.asList(action("Create Application Error",
				"createApplicationError"));
	}

	/**
	 * Runs the dialog before touching the model. The error then gets its short name and error
	 * code, has its identifiers computed, and only after that is added to the interface and shown
	 * in the view, so a dialog that throws leaves the interface unchanged.
	 */
	public void createApplicationError(
			ClientServerInterface currentClientServerInterface)
			throws OperationCanceledException {
		ApplicationError newApplicationError = VfberrorsFactory.eINSTANCE.createApplicationError();
		// The short name field starts with the new error's default name and is given the
		// identifiables already present under the interface.
		TextField fShortName = UiUtil
				.createShortNameTextField(
						newApplicationError.getShortName(),
						IdentifiableUtil20
								.getIdentifiables(currentClientServerInterface));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(
				newApplicationError, currentClientServerInterface, fShortName,
				this);
		// Optional integer field that starts empty; the integer validator restricts what may be
		// entered.
		TextField fErrorCode = new TextField("Error code", "", DialogUtils.getIntegerValidator());
		fErrorCode.setOptional(true);
		
		openDialog(1, "Create Application Error",
				new IField[] { shortNameAndPackageFields,fErrorCode });
		newApplicationError.setShortName(shortNameAndPackageFields.getValue());
		newApplicationError.setErrorCode(fErrorCode.getIntegerValue());
		IdentifiableUtil20.computeIdentifiers(newApplicationError);
		currentClientServerInterface.getPossibleErrors().add(newApplicationError);
		
		showObjectsInView(Collections.singleton(newApplicationError));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {

		return "Application Errors";
	}

}
