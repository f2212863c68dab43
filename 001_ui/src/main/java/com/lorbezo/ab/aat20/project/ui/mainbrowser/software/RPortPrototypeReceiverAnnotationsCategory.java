/*
 * Adds a "Receiver Annotations" folder under required ports that lists the port's
 * ReceiverAnnotation entries. For a port whose required interface is set and is not client-server,
 * it offers an action that runs createReceiverAnnotation. That method's dialog asks for a
 * mandatory data element prototype and an optional component prototype. It then links a new
 * annotation that refers to them to the port and shows it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.applicationattributes.instanceref.SenderReceiverAnnotationDataElement;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.composition.ComponentPrototype;
import autosar20.swcomponent.portinterface.DataElementPrototype;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.validators.NotNullValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;

@Tree(parents = {
        "{com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeSimpleItem}",
        "{com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeSimpleItem}",
"com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeItem"})
public class RPortPrototypeReceiverAnnotationsCategory extends AbstractItem {

   public final static String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RPortPrototypeReceiverAnnotationsCategory";

	@Override
	public Collection<?> getChildren(Object rPortPrototypeObject) {
		autosar20.swcomponent.components.RPortPrototype rPortPrototype = (autosar20.swcomponent.components.RPortPrototype) rPortPrototypeObject;

		List<autosar20.swcomponent.applicationattributes.ReceiverAnnotation> result = new ArrayList<autosar20.swcomponent.applicationattributes.ReceiverAnnotation> ();
		// Only ReceiverAnnotation instances are kept, in the port's annotation order.
		for(autosar20.swcomponent.applicationattributes.PortAnnotation pa : rPortPrototype.getAnnotations())
			if(pa instanceof autosar20.swcomponent.applicationattributes.ReceiverAnnotation)
				result.add((autosar20.swcomponent.applicationattributes.ReceiverAnnotation)pa);
		return result;
	}
	
	@Override
	public List<IAction> getActions(Object rPortPrototypeObject) {
		autosar20.swcomponent.components.RPortPrototype currentRPortPrototype = 
			(autosar20.swcomponent.components.RPortPrototype)rPortPrototypeObject;

		if(currentRPortPrototype.getRequiredInterface() != null) {
			// Every non-null interface that is not client-server gets the action, so
			// sender-receiver interfaces qualify; a port with no interface gets no action.
			if(!(currentRPortPrototype.getRequiredInterface() instanceof autosar20.swcomponent.portinterface.ClientServerInterface)) {
				return Arrays.asList(
						action("Create Receiver Annotation", "createReceiverAnnotation"));
			}
		}
		return new ArrayList<IAction>();
	}

	public void createReceiverAnnotation(RPortPrototype currentRPortPrototype) throws OperationCanceledException  {
		// Starts empty so that, when the interface is not sender-receiver, the data element field
		// offers no choices instead of failing.
		List<DataElementPrototype> choices = Collections.emptyList();
		if(currentRPortPrototype.getRequiredInterface() instanceof SenderReceiverInterface) {
			choices = ((SenderReceiverInterface)(currentRPortPrototype.getRequiredInterface())).getDataElements();
		}
		ChoiceField<DataElementPrototype> fDataelementprototype = UiUtil.createChoiceField("data element prototype", null, choices);
		// Gathers every ComponentPrototype under the AUTOSAR root that is reached from the port's
		// component type through its package.
		List<ComponentPrototype> componentPrototypes = 
			ARPackageUtil.getAllElements(currentRPortPrototype.getComponentType()
				.getARPackage().getAUTOSAR(), ComponentPrototype.class);
		// Keeps only prototypes whose type owns this port, removing through the iterator to avoid
		// ConcurrentModificationException. For example, with prototype A of a type that holds the
		// port and prototype B of another type, only A stays.
		for(Iterator<ComponentPrototype> i = componentPrototypes.iterator() ; i.hasNext() ; ) {
			ComponentPrototype cp = i.next();
			if(!cp.getType().getPorts().contains(currentRPortPrototype))
				i.remove();
		}
		ChoiceField<ComponentPrototype> fComponentprototype = 
			UiUtil.createChoiceField("component prototype", null, componentPrototypes);
		// The component prototype may stay empty, while the data element field gets a validator
		// that reports an error when it has no value.
		fComponentprototype.setOptional(true);
		fDataelementprototype.setValidator(new NotNullValidator("Field is mandatory", IMessageProvider.ERROR));
		// Nothing after this call checks a result, so the annotation is built whenever openDialog
		// returns normally.
		openDialog(1, "Create Receiver Annotation", new IField[]{ //
				fDataelementprototype, //
				fComponentprototype, //
		});
		{
			autosar20.swcomponent.applicationattributes.ReceiverAnnotation newReceiverAnnotation = 
				autosar20.swcomponent.applicationattributes.ApplicationattributesFactory.eINSTANCE.createReceiverAnnotation();
			// With an empty data element, this check leaves the annotation without a data element
			// reference rather than giving it one with a null prototype.
			if(fDataelementprototype.getValue() != null) {
				SenderReceiverAnnotationDataElement value = 
					autosar20.util.Autosar20Factory.eINSTANCE.createSenderReceiverAnnotationDataElement();
				value.setDataElementPrototype(fDataelementprototype.getValue());
				// The component prototype is stored as chosen, which can be null because its field
				// is optional.
				value.setComponentPrototype(fComponentprototype.getValue());
				newReceiverAnnotation.setDataElement(value);
			}
			// Linking to the port is the only attachment made here before the new annotation is
			// passed to showObjectsInView.
			newReceiverAnnotation.setPortPrototype(currentRPortPrototype);
			showObjectsInView(Collections.singleton(newReceiverAnnotation));
		}
   }
   
   @Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Receiver Annotations";
	}

}
