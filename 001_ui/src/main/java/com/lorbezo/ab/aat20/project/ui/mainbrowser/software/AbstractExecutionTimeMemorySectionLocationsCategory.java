/*
 * Tree category under an execution time item that lists its memory section locations and creates
 * new ones. getChildren returns the same collection that the create action appends to. Creation
 * offers two mandatory choices: a provided memory segment taken from all ECUs in the model, and an
 * object file section taken from the execution time's own resource consumption. Both choices are
 * stored on a new location, which is then added and revealed.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.ecuresource.ECU;
import autosar20.ecuresource.HWElement;
import autosar20.ecuresource.memory.ProvidedMemorySegment;
import autosar20.swcomponent.resources.executiontime.ExecutionTime;
import autosar20.swcomponent.resources.executiontime.ExecutiontimeFactory;
import autosar20.swcomponent.resources.executiontime.MemorySectionLocation;
import autosar20.swcomponent.resources.objectfilesection.ObjectFileSection;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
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
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Memory Section Locations category
 * 
 * Parent: AbstractExecutionTimeExecutionTimeItem
 * 
 *
 */
@Tree(
		parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractExecutionTimeExecutionTimeItem",
		priority=100
	 )
public class AbstractExecutionTimeMemorySectionLocationsCategory extends AbstractItem {

	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractExecutionTimeMemorySectionLocationsCategory";



	@Override
	public Collection<?> getChildren(Object abstractExecutionTimeObject) {
		//////////////////////////////////////////////////////////
		// 1. Retrieve the parent model component of the object
		ExecutionTime abstractExecutionTime = (ExecutionTime) abstractExecutionTimeObject;
		//////////////////////////////////////////////////////////
		// 2. Create the children
		return abstractExecutionTime.getMemorySectionLocations();
	}


	public List<IAction> getActions(Object abstractExecutionTimeObject) {
		return Arrays.asList(
				action("Create Memory Section Location","createMemorySectionLocation")
				  );
	}


    /**
     * Create a memory section location.
     */
    public void createMemorySectionLocation(ExecutionTime currentAbstractExecutionTime) throws OperationCanceledException {
        //////////////////////////////////////////////////////////
        // 1. Create empty object
        MemorySectionLocation newMemorySectionLocation = ExecutiontimeFactory.eINSTANCE.createMemorySectionLocation();
        //////////////////////////////////////////////////////////
        // 2. Dialog for user information
        ProvidedMemorySegment provMem = null;
        ObjectFileSection softMem = null;
        //possible ProvidedMemeries-> from all ECU
        List<ProvidedMemorySegment> memories = new ArrayList<ProvidedMemorySegment> ();
        // ECUs are found from the root AUTOSAR element, reached through the resource consumption's
        // implementation, so that chain must be set. Only contained hardware elements that are
        // ProvidedMemorySegment instances become choices, so an ECU with none contributes nothing.
        for(ECU ecu:ARPackageUtil.getAllElements(
                        IdentifiableUtil20.getRootPackage(currentAbstractExecutionTime.getResourceConsumption().getImplementation()).getAUTOSAR(),
                        ECU.class)) {
        	for(HWElement hw: ecu.getContainedElements()) {
        		if (hw instanceof ProvidedMemorySegment)
        			memories.add((ProvidedMemorySegment) hw);
        	}
        }
        ChoiceField<ProvidedMemorySegment> fProvidedmemory = new ChoiceField<ProvidedMemorySegment>("provided memory",provMem,memories) {
            public String getText(ProvidedMemorySegment e) {
                return IdentifiableUtil20.getFullyQualifiedName(e);
            }
            // Adds an error only when the base validation found nothing, the field is not optional
            // and no value is chosen. A message from super.validate is returned unchanged.
            public IMessageProvider validate() {
            	IMessageProvider msg = super.validate();
            	if ((msg == null) && (!optional) && (value==null)) {
            		msg = new IMessageProvider() {
            			public String getMessage() {
            				return "Field is mandatory";
            			}
            			public int getMessageType() {
            				return IMessageProvider.ERROR;
            			}
            		};
            	}
            	return msg;
            }
        };
        
        //possible ObjectFileSection -> from current abstractExecutionTime
        ChoiceField<ObjectFileSection> fSoftwarememorysection = new ChoiceField<ObjectFileSection>("software memory section",softMem,currentAbstractExecutionTime.getResourceConsumption().getObjectFileSections()) {
            // Choices are the object file sections of this execution time's resource consumption,
            // labelled by short name rather than by fully qualified name.
            public String getText(ObjectFileSection o) {
                return o.getShortName();
            }
            // Follows the same mandatory rule as the provided memory field. For example, a
            // required field with no selection and no base message yields the error "Field is
            // mandatory".
            public IMessageProvider validate() {
            	IMessageProvider msg = super.validate();
            	if ((msg == null) && (!optional) && (value==null)) {
            		msg = new IMessageProvider() {
            			public String getMessage() {
            				return "Field is mandatory";
            			}
            			public int getMessageType() {
            				return IMessageProvider.ERROR;
            			}
            		};
            	}
            	return msg;
            }
        };
        

        // Both fields share one dialog, and their values are read only after openDialog returns.
        openDialog(1, "Create Memory Section Location",new IField[]{fProvidedmemory,fSoftwarememorysection});
        provMem = fProvidedmemory.getValue();
        softMem = fSoftwarememorysection.getValue();
  
        //////////////////////////////////////////////////////////
		// 3. Check exceptions
        //No Exceptions
        //////////////////////////////////////////////////////////
        // 4. Create the element
        newMemorySectionLocation.setProvidedMemory(provMem);
        // Both references are set before the location is added, so it enters the execution time
        // with both choices already in place.
        newMemorySectionLocation.setSoftwareMemorySection(softMem);
        
        // Appending to this list is what makes the new location appear in getChildren.
        currentAbstractExecutionTime.getMemorySectionLocations().add(newMemorySectionLocation);
        //////////////////////////////////////////////////////////
        // 5. Show the child
        showObjectsInView(Collections.singleton(newMemorySectionLocation));
    }



	@Override
	public String getImageName(Object element) {
		// Uses the same folder icon as the ECU prototypes category.
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Memory Section Locations";
	}



}
