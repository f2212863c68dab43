/*
 * "Com Specs" folder under an assembly connector. getChildren lists the connector's
 * sender-receiver and client-server com specs. getActions offers one create action, chosen by the
 * kind of interface on the provider P-port. The matching create method builds a new com spec and
 * asks the user for a data element or an operation taken from the requester R-port's required
 * interface. It attaches the com spec to the connector only when a choice is made.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.communication.ClientServerConnectorComSpec;
import autosar20.swcomponent.communication.CommunicationFactory;
import autosar20.swcomponent.communication.ConnectorComSpec;
import autosar20.swcomponent.communication.SenderReceiverConnectorComSpec;
import autosar20.swcomponent.communication.instanceref.ClientServerConnectorComSpecOperation;
import autosar20.swcomponent.communication.instanceref.SenderReceiverConnectorComSpecDataElement;
import autosar20.swcomponent.composition.AssemblyConnectorPrototype;
import autosar20.swcomponent.portinterface.ClientServerInterface;
import autosar20.swcomponent.portinterface.DataElementPrototype;
import autosar20.swcomponent.portinterface.OperationPrototype;
import autosar20.swcomponent.portinterface.PortInterface;
import autosar20.swcomponent.portinterface.SenderReceiverInterface;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.Ops;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * the category contains the @link {@link ConnectorComSpec}s of the 
 * selected @link {@link AssemblyConnectorPrototype}
 */
@Tree(
		parents = { AssemblyConnectorPrototypeItem.ID },
		priority = 200
	)
public class AssemblyConnectorPrototypeComSpecsCategory extends AbstractItem {

    public static final String ID  = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AssemblyConnectorPrototypeComSpecsCategory" ;
    
	@Override
	public Collection<?> getChildren(Object assemblyConnectorPrototypeObject) {
		AssemblyConnectorPrototype assemblyConnectorPrototype = (AssemblyConnectorPrototype) assemblyConnectorPrototypeObject ;
		List<ConnectorComSpec> result = new ArrayList<ConnectorComSpec>() ;
		for(ConnectorComSpec ccs : assemblyConnectorPrototype.getConnectorComSpecs()) {
			if ((ccs instanceof SenderReceiverConnectorComSpec) || (ccs instanceof ClientServerConnectorComSpec)) {
					result.add(ccs) ;
			}
		}
		
		return result ;
	}

	/**
	 * Returns the actions
	 * action to create one of following elements:
	 * SenderReceiverConnectorComSpec
	 * ClientServerConnectorComSpec
	 */
	@Override
	public List<IAction> getActions(Object assemblyConnectorPrototypeObject) {
		// The second string passed to action() is the name of the create method in this class, so
		// renaming either method means changing that string too.
		AssemblyConnectorPrototype ass = (AssemblyConnectorPrototype) assemblyConnectorPrototypeObject ;
		
		// nothing can be done if the provider is not set
		if (ass.getProvider().getPPortPrototype() == null) return Collections.emptyList() ;
		
		// A sender-receiver provided interface yields only the sender-receiver action, and a
		// client-server one only the client-server action.
		if(ass.getProvider().getPPortPrototype().getProvidedInterface() instanceof SenderReceiverInterface) {
			return Arrays.asList(
					action("Create  Sender Receiver Connector Com Spec", "createSenderReceiverConnectorComSpec"));
		} else if (ass.getProvider().getPPortPrototype().getProvidedInterface() instanceof ClientServerInterface) {
			return Arrays.asList(
					action("Create  Client Server Connector Com Spec", "createClientServerConnectorComSpec"));
		} else {
			// Any other interface type, or no provided interface at all (instanceof is false for
			// null), yields no actions.
			return Collections.emptyList() ;
		}
	}
	
	public void createSenderReceiverConnectorComSpec(AssemblyConnectorPrototype currentAssemblyConnectorPrototype)
        throws OperationCanceledException {
        // The com spec is created before the dialog opens but is only added to the connector on
        // the success branch, so a cancelled or empty choice leaves the model unchanged.
        final SenderReceiverConnectorComSpec newSenderReceiverConnectorComSpec = CommunicationFactory.eINSTANCE.createSenderReceiverConnectorComSpec();

        // select a data element
        DataElementPrototype data = null;
        List<DataElementPrototype> datas = new ArrayList<DataElementPrototype>() ;
        // The choices come from the requester's required interface, not from the provider that
        // getActions checked. If that interface is not sender-receiver, the list stays empty and
        // the user can only end up on the cancel branch.
        PortInterface pi = currentAssemblyConnectorPrototype.getRequester().getRPortPrototype().getRequiredInterface() ;
        if((pi instanceof SenderReceiverInterface)) {
        	SenderReceiverInterface sri = (SenderReceiverInterface) pi ;
        	datas.addAll(sri.getDataElements()) ;
        }
        ChoiceField<DataElementPrototype> fDataelements = new ChoiceField<DataElementPrototype>("data elements", data, datas) {
            public String getText(DataElementPrototype d) {
                return AssemblyConnectorPrototypeComSpecsCategory.this.getDialogUtil().print(d);
            }
        };
        
        // The method declares OperationCanceledException, so a cancelled dialog leaves through it
        // before anything is added.
        openDialog(1, "Create  Sender Receiver Connector Com Spec", fDataelements);
        data = fDataelements.getValue() ;
        final boolean val = data == null ;
        // No selection is reported as an info message and the connector is left as it was.
        if(val){
       		Ops.INFO("Canceled : no data provided");
        } else {
        	// The chosen data element is wrapped in its own reference object, which is set on the
        	// com spec before the com spec joins the connector, so the connector never holds an
        	// incomplete entry.
        	final SenderReceiverConnectorComSpecDataElement senderReceiverConnectorComSpecDataElement = Autosar20Factory.eINSTANCE.createSenderReceiverConnectorComSpecDataElement() ;
        	senderReceiverConnectorComSpecDataElement.setDataElementPrototype(data) ;
        	newSenderReceiverConnectorComSpec.setDataElement(senderReceiverConnectorComSpecDataElement) ;
        	currentAssemblyConnectorPrototype.getConnectorComSpecs().add(newSenderReceiverConnectorComSpec) ;
        	// Shows the new com spec in the view.
        	showObjectsInView(Collections.singleton(newSenderReceiverConnectorComSpec)) ;
        }
    }
	
	public void createClientServerConnectorComSpec(AssemblyConnectorPrototype currentAssemblyConnectorPrototype)
        throws OperationCanceledException {
        // Same flow as the sender-receiver case, but the list offers operations and the result is
        // a ClientServerConnectorComSpec.
        final ClientServerConnectorComSpec newClientServerConnectorComSpec = CommunicationFactory.eINSTANCE.createClientServerConnectorComSpec();

        // select an operation
        OperationPrototype op = null ;
        List<OperationPrototype> ops = new ArrayList<OperationPrototype>() ;
        // Only a client-server required interface on the requester fills the operation list;
        // otherwise the list is empty and only the cancel branch can follow.
        PortInterface pi = currentAssemblyConnectorPrototype.getRequester().getRPortPrototype().getRequiredInterface() ;
        if((pi instanceof ClientServerInterface)) {
        	ClientServerInterface csi = (ClientServerInterface) pi ;
        	ops.addAll(csi.getOperations()) ;
        }
        ChoiceField<OperationPrototype> fOperations = new ChoiceField<OperationPrototype>("operations", op, ops) {
            public String getText(OperationPrototype o) {
                return AssemblyConnectorPrototypeComSpecsCategory.this.getDialogUtil().print(o);
            }
        };
        
        openDialog(1, "Create  Client Server Connector Com Spec", fOperations);
        op = fOperations.getValue() ;
        final boolean val = op == null ;
        if(val){
       		Ops.INFO("Canceled : no operation provided");
        } else {
        	// The operation reference is built and set before the com spec is added to the
        	// connector and revealed in the view.
        	final ClientServerConnectorComSpecOperation clientServerConnectorComSpecOperation = Autosar20Factory.eINSTANCE.createClientServerConnectorComSpecOperation() ;
        	clientServerConnectorComSpecOperation.setOperationPrototype(op) ;
        	newClientServerConnectorComSpec.setOperation(clientServerConnectorComSpecOperation) ;
        	currentAssemblyConnectorPrototype.getConnectorComSpecs().add(newClientServerConnectorComSpec) ;
        	showObjectsInView(Collections.singleton(newClientServerConnectorComSpec)) ;
        }
    }
	
	public String getImageName(Object assemblyConnectorPrototypeObject){
    	return "/icons/full/obj16/Folder.gif";
    }
    
    // This fixed label names the folder, while the argument, the connector, supplies only the
    // children and actions.
    public String getText(Object assemblyConnectorPrototypeObject){
    	return "Com Specs" ;
    }

}
