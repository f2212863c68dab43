/*
 * Adds a folder node under a PPortPrototype that collects the IoHwAbstractionServerAnnotation
 * entries from the port's mixed annotation list. A create action is offered only for ports whose
 * provided interface is a service client-server interface with an operation named GET or SET.
 * Creating an annotation asks for no input: the new annotation is pointed at the port and shown in
 * the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.applicationattributes.ApplicationattributesFactory;
import autosar20.swcomponent.applicationattributes.IoHwAbstractionServerAnnotation;
import autosar20.swcomponent.applicationattributes.PortAnnotation;
import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.portinterface.OperationPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * The last parent entry equals PPortPrototypeItem.ID, and both braced paths end with
 * PPortPrototypeSimpleItem.ID, both declared in this document.
 */
@Tree(parents =
{
    "{com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeSimpleItem}",
    "{com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeSimpleItem}",
    "com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeItem" },
       priority = 100)
public class PPortPrototypeIOHWAbstractionServerAnnotationsCategory extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeIOHWAbstractionServerAnnotationsCategory";

	@Override
	public Collection<?> getChildren( Object pPortPrototypeObject ){
		PPortPrototype pPortPrototype = (PPortPrototype) pPortPrototypeObject;
		List<IoHwAbstractionServerAnnotation> result = new ArrayList<IoHwAbstractionServerAnnotation>();
		// Keeps only IoHwAbstractionServerAnnotation entries, in their original order; other
		// annotation types are skipped, and a port with none yields an empty list.
		for (PortAnnotation pa : pPortPrototype.getAnnotations()) {
			if (pa instanceof IoHwAbstractionServerAnnotation) {
				result.add((IoHwAbstractionServerAnnotation) pa);
			}
		}
		
		return result;
	}

	@Override
	public List<IAction> getActions( Object pPortPrototypeObject ){
		PPortPrototype port = (PPortPrototype) pPortPrototypeObject;
		if (port.getProvidedInterface() != null && port.getProvidedInterface() instanceof ClientServerInterface
				&& port.getProvidedInterface().getIsService()) {
			ClientServerInterface csi = (ClientServerInterface) port.getProvidedInterface();  
			for (OperationPrototype op : csi.getOperations()) {
				// The first operation named exactly GET or SET ends the search; the comparison is
				// case-sensitive, so "get" does not qualify, and at most one action is returned.
				if (op.getShortName().equals("GET") || op.getShortName().equals("SET")){
					return Arrays.asList(action("Create IO HW Abstraction Server Annotation", "createIOHWAbstractionServerAnnotation"));	
				}
			}
		}		
		// Reached when no interface is provided, it is not a service client-server interface, or
		// no GET/SET operation exists; the result is an empty fixed-size list.
		return Arrays.asList(new IAction[0]);
	}

	public void createIOHWAbstractionServerAnnotation( PPortPrototype currentPPortPrototype ){
		final IoHwAbstractionServerAnnotation newIoHwAbstractionServerAnnotation = ApplicationattributesFactory.eINSTANCE.createIoHwAbstractionServerAnnotation();
		// The link is made from the annotation's side through setPortPrototype; no dialog is
		// shown, so this method has no cancel path.
		newIoHwAbstractionServerAnnotation.setPortPrototype(currentPPortPrototype);			
		showObjectsInView(Collections.<Object> singleton(newIoHwAbstractionServerAnnotation));
	}

	@Override
	public String getImageName( Object element ){
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText( Object element ){
		return "IO HW Abstraction Server Annotations";
	}

}
