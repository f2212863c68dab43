/*
 * "Required Ports" folder under an atomic component type. getChildren picks the R-ports from the
 * component's port list, keeping their order. The only action opens a dialog for a short name,
 * which must be unique among the component's identifiables, and an interface. It then adds the new
 * R-port to the component and reveals it.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.components.ComponentsFactory;
import autosar20.swcomponent.components.PortPrototype;
import autosar20.swcomponent.components.RPortPrototype;
import autosar20.swcomponent.portinterface.PortInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common.ui.messages.AatUIMessages;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(
		parents = { AtomicComponentTypeAtomicComponentsItem.ID },
		priority = 100
	)
public class AtomicComponentTypeRequiredPortsCategory extends AbstractItem {

	public static final String ID  = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AtomicComponentTypeRequiredPortsCategory" ;
    
	public Collection<?> getChildren(Object atomicSoftwareComponentType){
    	// Eclipse's Assert throws an AssertionFailedException for a null component.
    	Assert.isNotNull(atomicSoftwareComponentType);
        List<RPortPrototype> result = new ArrayList<RPortPrototype>();
        // P-ports and any other port kinds are skipped, so a component that has only P-ports gives
        // an empty list.
        for (PortPrototype port : ((AtomicSoftwareComponentType)atomicSoftwareComponentType).getPorts()) {
             if (port instanceof RPortPrototype){
                 result.add((RPortPrototype) port);
             }
        }
        
        return result;
    }
	
	public List<IAction> getActions(Object atomicComponentTypeObject) {
    	List<IAction> actions = new ArrayList<IAction>();
        // "createRequiredPortPrototype" is the name of the method below that the action runs, so
        // the two must stay in step.
        actions.add(action(AatUIMessages.createRPortProto, "createRequiredPortPrototype" ));
        return actions;
    }
	
	public void createRequiredPortPrototype(AtomicSoftwareComponentType atomicSoftwareComponentType) throws OperationCanceledException {
        final RPortPrototype requiredPort = ComponentsFactory.eINSTANCE.createRPortPrototype();

        /*
         * The short name must be unique in the PortPrototype in the AtomicSoftwareComponentType
         */
        // To Do : between PPortPrototype and RPortPrototype
        final TextField fShortName = UiUtil.createShortNameTextField(null, IdentifiableUtil20.getIdentifiables(atomicSoftwareComponentType));
        final ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(requiredPort, atomicSoftwareComponentType, fShortName, this);
        // The interface list holds every PortInterface reachable from the component, sorted and of
        // any kind.
        List<PortInterface> typeList = ARPackageUtil.getAllIdentifiablesSorted(atomicSoftwareComponentType, PortInterface.class);
        ChoiceField<PortInterface> fInterface = new ChoiceField<PortInterface>("Interface", null, typeList){
    		@Override
    		public String getText(PortInterface element) {
    			return IdentifiableUtil20.getFullyQualifiedName(element);
    		}
        };
        // A cancelled dialog throws OperationCanceledException before the port is configured or
        // added.
        openDialog(1, AatUIMessages.createRPortProto, shortNameAndPackageFields, fInterface);
        // The fields are set on the detached port first, and adding it to the component's ports
        // comes last.
        requiredPort.setShortName(shortNameAndPackageFields.getValue());
        IdentifiableUtil20.computeIdentifiers(requiredPort);
        requiredPort.setRequiredInterface(fInterface.getValue());
        atomicSoftwareComponentType.getPorts().add(requiredPort);
        // Shows the new port in the view.
        showObjectsInView(Collections.singleton(requiredPort));
    }
	
	public String getImageName(Object element){
    	return "/icons/full/obj16/Folder.gif";
    }
    
    // This fixed folder label does not depend on the component passed in.
    public String getText(Object element){
    	return "Required Ports" ;
    }

}
