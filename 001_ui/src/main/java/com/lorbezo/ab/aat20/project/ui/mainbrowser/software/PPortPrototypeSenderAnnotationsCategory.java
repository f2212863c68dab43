/*
 * Adds a Sender Annotations folder under a PPortPrototype that lists only the SenderAnnotation
 * entries from the port's annotation list. For ports whose provided interface is set and is not
 * client-server, it offers a create action. That action builds two mandatory choice fields: one
 * over the interface's data elements, and one over every component prototype of every composition
 * in the model. It then wires the chosen pair into a new SenderReceiverAnnotationDataElement that
 * the new annotation holds.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.applicationattributes.ApplicationattributesFactory;
import autosar20.swcomponent.applicationattributes.PortAnnotation;
import autosar20.swcomponent.applicationattributes.SenderAnnotation;
import autosar20.swcomponent.applicationattributes.instanceref.SenderReceiverAnnotationDataElement;
import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.composition.ComponentPrototype;
import autosar20.swcomponent.composition.CompositionType;
import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.portinterface.DataElementPrototype;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.validators.NotNullValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * The braced paths end in PPortPrototypeSimpleItem.ID twice and PPortPrototypeItem.ID once, both
 * IDs declared in this document.
 */
@Tree(parents =
{
    "{com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceSenderReceiverInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeSimpleItem}",
    "{com.lorbezo.ab.aat20.ui.mainBrowser.software.ClientServerInterfacePortInterfacesItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.SenderReceiverInterfaceLinkedPortCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeSimpleItem}", "{com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem,com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeProvidedPortsCategory,com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeItem}" })
public class PPortPrototypeSenderAnnotationsCategory extends AbstractItem {
  public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.PPortPrototypeSenderAnnotationsCategory";

  @Override
  public Collection<?> getChildren( Object pPortPrototypeObject ){
    PPortPrototype pPortPrototype = (PPortPrototype) pPortPrototypeObject;
    List<SenderAnnotation> result = new ArrayList<SenderAnnotation>();
    // The order of the port's annotations is kept, entries of any other annotation type are
    // skipped, and a port without sender annotations yields an empty list.
    for (PortAnnotation pa : pPortPrototype.getAnnotations()) {
      if (pa instanceof SenderAnnotation){
        result.add((SenderAnnotation) pa);
      }
    }
    return result;
  }

  @Override
  public List<IAction> getActions( Object pPortPrototypeObject ){
    PPortPrototype currentPPortPrototype = (PPortPrototype) pPortPrototypeObject;
    // A sender-receiver interface passes this test, and so does any other interface type that is
    // not client-server; a port with no provided interface or with a client-server one gets no
    // action.
    if (currentPPortPrototype.getProvidedInterface() != null && !(currentPPortPrototype.getProvidedInterface() instanceof ClientServerInterface)){
      return Arrays.asList(action("Create Sender Annotation", "createSenderAnnotation"));
    }
    // A new empty ArrayList, so callers get a modifiable list here, unlike the fixed-size
    // single-action list above.
    return new ArrayList<IAction>();
  }

  // Asks the user for a data element and a component prototype, then attaches a new
  // SenderAnnotation whose data element reference points at the chosen data element in the chosen
  // component prototype. If the dialog throws OperationCanceledException, the port is left
  // unchanged, because the annotation is added only after openDialog returns.
  public void createSenderAnnotation( final PPortPrototype currentPPortPrototype ) throws OperationCanceledException{
    // The annotation object exists from the start but stays detached from the port until the
    // dialog has returned.
    final SenderAnnotation newSenderAnnotation = ApplicationattributesFactory.eINSTANCE.createSenderAnnotation();

      // Both start as null, so neither choice field has a preselected value and the mandatory
      // checks require a pick in each.
      DataElementPrototype dep = null;
      ComponentPrototype cp = null;
      List<ComponentPrototype> cps = new ArrayList<ComponentPrototype>();
      // Data element choices come from the provided interface only when it is a
      // SenderReceiverInterface; for any other interface type the field offers nothing to pick.
      ChoiceField<DataElementPrototype> fDataelementprototype = new ChoiceField<DataElementPrototype>("data element prototype", dep, (currentPPortPrototype.getProvidedInterface() instanceof SenderReceiverInterface ? ( (SenderReceiverInterface) currentPPortPrototype.getProvidedInterface() ).getDataElements() : new ArrayList<DataElementPrototype>())){
    	  
    	  // Entries read as the short name, three spaces, then the fully qualified name in
    	  // brackets, e.g. short name S with qualified name Q shows as "S   [Q]", which separates
    	  // elements that share a short name.
    	  public String getText( DataElementPrototype d ){
    		  return d.getShortName() + "   [" + IdentifiableUtil20.getFullyQualifiedName(d) + "]";
    	  };
    	  
    	  // Runs the inherited check first and keeps its message if there is one; only when that
    	  // passes does it add a mandatory error for a non-optional field with no value.
    	  public IMessageProvider validate() {
    	        IMessageProvider msg = super.validate();
    	        if (msg == null){
    	          if (!optional && value == null){
    	            msg = new IMessageProvider() {
    	              public int getMessageType(){
    	                return IMessageProvider.ERROR;
    	              }
    	              public String getMessage(){
    	                return "Field is mandatory";
    	              }
    	            };
    	          }
    	        }
    	        return msg;
    	      };
    	  
      	};
      // A NotNullValidator with the same mandatory text and ERROR level is also set on the field,
      // alongside the overridden validate.
      fDataelementprototype.setValidator(new NotNullValidator("Field is mandatory", IMessageProvider.ERROR));
      
      // Collects component prototypes from every CompositionType that ARPackageUtil finds under
      // the AUTOSAR root of the package of the port's component type, so the port must have a
      // component type and the choice is model-wide. For example, two compositions with three and
      // two components give five choices, in the order the compositions are found.
      for( CompositionType ct : ARPackageUtil.getAllElements(currentPPortPrototype.getComponentType().getARPackage().getAUTOSAR(), CompositionType.class)){
    	  cps.addAll(ct.getComponents());
      }
      
      // The component prototype field uses the same label format and mandatory check as the data
      // element field.
      ChoiceField<ComponentPrototype> fComponentprototype = new ChoiceField<ComponentPrototype>("component prototype", cp, cps){
    	  public String getText( ComponentPrototype c ){
    		  return c.getShortName() + "   [" + IdentifiableUtil20.getFullyQualifiedName(c) + "]";
    	  };
    	  
    	  public IMessageProvider validate() {
    	        IMessageProvider msg = super.validate();
    	        if (msg == null){
    	          if (!optional && value == null){
    	            msg = new IMessageProvider() {
    	              public int getMessageType(){
    	                return IMessageProvider.ERROR;
    	              }
    	              public String getMessage(){
    	                return "Field is mandatory";
    	              }
    	            };
    	          }
    	        }
    	        return msg;
    	      };
    	      
      };
      // The chosen values are read back only after the dialog returns; until then dep and cp are
      // still null.
      openDialog(1, "Create Sender Annotation", new IField[] { fDataelementprototype, fComponentprototype });
      dep = fDataelementprototype.getValue();
      cp = fComponentprototype.getValue();
    
    
    // The annotation is added to the port first; its data element reference is created and filled
    // afterwards.
    currentPPortPrototype.getAnnotations().add(newSenderAnnotation);
    // The reference is a separate object that pairs the chosen data element with the chosen
    // component prototype and is held by the annotation.
    final SenderReceiverAnnotationDataElement senderReceiverAnnotationDataElement = Autosar20Factory.eINSTANCE.createSenderReceiverAnnotationDataElement();
    newSenderAnnotation.setDataElement(senderReceiverAnnotationDataElement);
    senderReceiverAnnotationDataElement.setDataElementPrototype(dep);
    senderReceiverAnnotationDataElement.setComponentPrototype(cp);
    
    // Hands the fully wired annotation to showObjectsInView as a one-element set.
    showObjectsInView(Collections.<Object> singleton(newSenderAnnotation));
  }

  @Override
  public String getImageName( Object element ){
    // Every folder node uses the same folder icon, regardless of the element.
    return "/icons/full/obj16/Folder.gif";
  }

  @Override
  public String getText( Object element ){
    // Fixed folder label, the same for every port.
    return "Sender Annotations";
  }

}
