/*
 * "Provided Ports" folder under an atomic component type. getChildren picks the P-ports out of the
 * component's port list. A create action asks for a short name, which must be unique among the
 * component's identifiables, and an interface, then adds the new port to the component. A list
 * editor shows the current P-ports, lets the user delete them, and reuses the same create dialog
 * through a menu.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.components.ComponentsFactory;
import autosar20.swcomponent.components.PPortPrototype;
import autosar20.swcomponent.components.PortPrototype;
import autosar20.swcomponent.portinterface.PortInterface;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common.ui.messages.AatUIMessages;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.ab.treeviewer.AbstractDialogTreeItem;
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

@Tree(parents = { AtomicComponentTypeAtomicComponentsItem.ID})
public class AtomicComponentTypeProvidedPortsCategory extends AbstractItem {

	public static final String ID  = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AtomicComponentTypeProvidedPortsCategory" ;
    
	public Collection<?> getChildren(Object atomicSoftwareComponentType){
    	// Eclipse's Assert throws an AssertionFailedException when no component is given.
    	Assert.isNotNull(atomicSoftwareComponentType);
        List<PPortPrototype> result = new ArrayList<PPortPrototype>();
        // R-ports and other port kinds in the same list are skipped, and the order of the P-ports
        // is kept.
        for (PortPrototype port : ((AtomicSoftwareComponentType)atomicSoftwareComponentType).getPorts()) {
            if (port instanceof PPortPrototype){
                result.add((PPortPrototype) port);
            }
        }

        return result;
    }
	
	public List<IAction> getActions(Object atomicComponentTypeObject) {
    	List<IAction> actions = new ArrayList<IAction>();
        actions.add(action(AatUIMessages.createPPortProto, "createProvidedPortPrototype"));
        // The edit action carries the extra "(non-compliant)" suffix in its menu label.
        actions.add(action(AatUIMessages.editPPortProtos + " (non-compliant)", "editProvidedPortPrototypes"));
        return actions;
    }
	
	public void createProvidedPortPrototype(AtomicSoftwareComponentType atomicSoftwareComponentType) throws OperationCanceledException {
        final PPortPrototype providedPort = ComponentsFactory.eINSTANCE.createPPortPrototype();

        /*
         * The short name must be unique in the PortPrototype in the AtomicSoftwareComponentType
         */
        //To Do: between PPortPrototype and RPortPrototype
        final TextField fShortName = UiUtil.createShortNameTextField(null, IdentifiableUtil20.getIdentifiables(atomicSoftwareComponentType));
        final ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(providedPort,  atomicSoftwareComponentType, fShortName, this);
        // The interface list holds every PortInterface found from the component, sorted and of any
        // kind, and shows each one by its fully qualified name.
        List<PortInterface> typeList = ARPackageUtil.getAllIdentifiablesSorted(atomicSoftwareComponentType, PortInterface.class);
        ChoiceField<PortInterface> fInterface = new ChoiceField<PortInterface>("Interface", null, typeList){
    		@Override
    		public String getText(PortInterface element) {
    			return IdentifiableUtil20.getFullyQualifiedName(element);
    		}
        };
        // Cancelling throws OperationCanceledException and the new port is never added.
        openDialog(1, AatUIMessages.createPPortProto, shortNameAndPackageFields, fInterface);
        // The name, identifiers and interface are all set before the port joins the component's
        // port list, so the list never holds an incomplete port.
        providedPort.setShortName(shortNameAndPackageFields.getValue());
        IdentifiableUtil20.computeIdentifiers(providedPort);
        providedPort.setProvidedInterface(fInterface.getValue());
        atomicSoftwareComponentType.getPorts().add(providedPort);
        // Shows the new port in the view.
        showObjectsInView(Collections.singleton(providedPort));
    }
	
	// The component's P-ports as they stand: Delete removes a port at once, the menu creates one.
	public void editProvidedPortPrototypes(final AtomicSoftwareComponentType atomicSoftwareComponentType) throws OperationCanceledException {
		// The field rebuilds its rows from the component's live port list through getDynamicValue,
		// so ports removed by its delete menu or added by the create menu show up without further
		// wiring.
		DynamicListField<PPortPrototype> fPorts = new DynamicListField<PPortPrototype>(this, "provided ports") {
			@Override
			protected List<PPortPrototype> getDynamicValue() {
				return filter(atomicSoftwareComponentType.getPorts(), PPortPrototype.class);
			}

			@Override
			public String getText(PPortPrototype element) {
				return UiUtil.getText(element);
			}
		}.withDeleteMenu();
		// This menu runs the same create dialog as the tree action, and the new port then shows up
		// in the list through getDynamicValue.
		new AbstractDialogTreeItem.Menu(AatUIMessages.createPPortProto) {
			@Override
			protected void doRun() throws OperationCanceledException {
				createProvidedPortPrototype(atomicSoftwareComponentType);
			}
		}.forField(fPorts);
		// A single dialog hosts the list, and all changes are made directly on the model while it
		// is open.
		openDialog(1, AatUIMessages.editPPortProtos, fPorts);
	}

	public String getImageName(Object element){
    	return "/icons/full/obj16/Folder.gif";
    }
    
    public String getText(Object element){
    	return "Provided Ports" ;
    }

}
