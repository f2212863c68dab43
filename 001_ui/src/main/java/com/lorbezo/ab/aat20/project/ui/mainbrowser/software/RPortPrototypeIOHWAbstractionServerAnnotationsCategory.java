/*
 * Adds an "IO HW Abstraction Server Annotations" folder under required ports that lists the port's
 * IoHwAbstractionServerAnnotation entries. A creation action is offered only when the port
 * requires a service client-server interface that has a GET or SET operation. Choosing the action
 * calls createIOHWAbstractionServerAnnotation, which links a new annotation to the port and shows
 * it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.RPortPrototype;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

@Tree(parents = {
        "{com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeSimpleItem}",
        "{com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeSimpleItem}",
        "com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeItem" }, 
priority=100)
public class RPortPrototypeIOHWAbstractionServerAnnotationsCategory extends AbstractItem {

   public final static String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeIOHWAbstractionServerAnnotationsCategory";

   @Override
   public Collection<?> getChildren(Object rPortPrototypeObject) {
		autosar20.swcomponent.components.RPortPrototype rPortPrototype = (autosar20.swcomponent.components.RPortPrototype) rPortPrototypeObject;

		List<autosar20.swcomponent.applicationattributes.IoHwAbstractionServerAnnotation> result = new ArrayList<autosar20.swcomponent.applicationattributes.IoHwAbstractionServerAnnotation> ();
		// Filters the port's annotations by type and keeps their order; other annotation kinds are
		// left to other categories, such as the receiver annotations one.
		for(autosar20.swcomponent.applicationattributes.PortAnnotation pa : rPortPrototype.getAnnotations())
			if(pa instanceof autosar20.swcomponent.applicationattributes.IoHwAbstractionServerAnnotation)
				result.add((autosar20.swcomponent.applicationattributes.IoHwAbstractionServerAnnotation)pa);
		return result;
	}
	
	@Override
	public List<IAction> getActions(Object rPortPrototypeObject) {
		autosar20.swcomponent.components.RPortPrototype port = 
			(autosar20.swcomponent.components.RPortPrototype) rPortPrototypeObject;

		if(port.getRequiredInterface() != null) {
			if(port.getRequiredInterface() instanceof autosar20.swcomponent.portinterface.ClientServerInterface) {
				// All three checks must pass: the interface is non-null, is of client-server kind
				// and is flagged as a service.
				if(port.getRequiredInterface().getIsService()) {
					autosar20.swcomponent.portinterface.ClientServerInterface csi = 
						(autosar20.swcomponent.portinterface.ClientServerInterface) port.getRequiredInterface();
					// The first operation whose short name is exactly GET or SET, compared
					// case-sensitively, returns the action; an interface with operations "Init"
					// and "SET" qualifies, while one with only "get" does not.
					for(autosar20.swcomponent.portinterface.OperationPrototype op : csi.getOperations())
						if(op.getShortName().equals("GET") || op.getShortName().equals("SET"))
						{
							return Arrays.asList(action("Create IO HW Abstraction Server Annotation", 
							"createIOHWAbstractionServerAnnotation"));
						}
				}
			}
		}
		// When no interface or operation qualifies, the result is an empty action list.
		return Arrays.asList();
	}

	// The action refers to this method by the string "createIOHWAbstractionServerAnnotation", so
	// the method's name and parameter must stay in step with that call.
	public void createIOHWAbstractionServerAnnotation(RPortPrototype currentRPortPrototype) {
		autosar20.swcomponent.applicationattributes.IoHwAbstractionServerAnnotation newIoHwAbstractionServerAnnotation = 
			autosar20.swcomponent.applicationattributes.ApplicationattributesFactory.eINSTANCE.createIoHwAbstractionServerAnnotation();
		// No dialog is shown for this kind; the annotation is only linked to the port before it is
		// passed to showObjectsInView.
		newIoHwAbstractionServerAnnotation.setPortPrototype(currentRPortPrototype);
		showObjectsInView(Collections.singleton(newIoHwAbstractionServerAnnotation));
	}
	
	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "IO HW Abstraction Server Annotations";
	}
   
}
