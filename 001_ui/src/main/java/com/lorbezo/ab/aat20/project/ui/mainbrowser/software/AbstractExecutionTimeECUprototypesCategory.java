/*
 * Tree category under an execution time item that shows the execution time's single ECU prototype
 * and lets the user create or replace it. getChildren exposes at most one child, the prototype
 * returned by getEcu. The create action builds a prototype and asks the user to pick one of the
 * ECUs found in the model's root AUTOSAR element. It asks for confirmation before overwriting an
 * existing prototype, then stores the new one on the execution time and reveals it.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.ecuresource.ECU;
import autosar20.swcomponent.resources.executiontime.ECUPrototype;
import autosar20.swcomponent.resources.executiontime.ExecutionTime;
import autosar20.swcomponent.resources.executiontime.ExecutiontimeFactory;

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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * ECU prototypes category
 * 
 * Parent: AbstractExecutionTimeExecutionTimeItem
 * 
 *
 */
@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractExecutionTimeExecutionTimeItem")
public class AbstractExecutionTimeECUprototypesCategory extends AbstractItem {

	/** The Constant ID. */
	static public final String ID="com.lorbezo.ab.aat20.ui.mainBrowser.software.AbstractExecutionTimeECUprototypesCategory";
	
	@Override
	public Collection<?> getChildren(Object abstractExecutionTimeObject) {
		//////////////////////////////////////////////////////////
		// 1. Retrieve the parent model component of the object
		ExecutionTime abstractExecutionTime = (ExecutionTime) abstractExecutionTimeObject;
		//////////////////////////////////////////////////////////
		// 2. Create the children
		List<ECUPrototype> result = new ArrayList<ECUPrototype>();
		// A missing prototype gives an empty list rather than a list holding null.
		if (abstractExecutionTime.getEcu()!=null)
			result.add(abstractExecutionTime.getEcu());
		//////////////////////////////////////////////////////////
		// 3. Result
		return result;
	}


	public List<IAction> getActions(Object abstractExecutionTimeObject) {
		// The action's second argument names the createECUPrototype method that it runs.
		return Arrays.asList(
				action("Create/Replace ECU Prototype","createECUPrototype")
				  );
	}


    /**
     * Create the ECU prototype.
     * If a reference exists to an existing prototype, replaces it.
     */
    public void createECUPrototype(ExecutionTime currentAbstractExecutionTime) throws OperationCanceledException {
        //////////////////////////////////////////////////////////
        // 1. Create empty object
        ECUPrototype newECUPrototype = ExecutiontimeFactory.eINSTANCE.createECUPrototype();
        //////////////////////////////////////////////////////////
        // 2. Dialog for user information
        ECU t_ecu = null;
        // Candidates are reached by walking from the execution time to its resource consumption,
        // then to the implementation, then to the root package, so each link in that chain must be
        // set. Each choice is labelled by its fully qualified name.
        ChoiceField<ECU> fECUs = new ChoiceField<ECU>("ECUs",t_ecu,
                ARPackageUtil.getAllElements(
                        IdentifiableUtil20.getRootPackage(currentAbstractExecutionTime.getResourceConsumption().getImplementation()).getAUTOSAR(),
                        ECU.class)) {
            public String getText(ECU e) {
                return IdentifiableUtil20.getFullyQualifiedName(e);
            }
        };
        // The validator flags an empty choice as an error inside the dialog. The explicit null
        // check after the dialog still cancels with an information message if no ECU comes back.
        fECUs.setValidator(new NotNullValidator("Ecu is mandatory", IMessageProvider.ERROR));
        openDialog(1, "Create/Replace ECU Prototype",new IField[]{fECUs});
        //////////////////////////////////////////////////////////
		// 3. Check exceptions
        t_ecu = fECUs.getValue();
        if(t_ecu == null) {
        	MessageDialog.openInformation(null, "Info", "no ECU : action canceled");
        	return;
        }else {
            // The user is asked about replacement only when a prototype already exists. Declining
            // leaves the old prototype in place and the newly built one is never attached.
            if (currentAbstractExecutionTime.getEcu() != null) {
            	if (!MessageDialog.openQuestion(null, "Replacement", "Do you want to replace the existing ECU prototype ?")) {
            		return;
            	}
            }
        }
        //////////////////////////////////////////////////////////
        // 4. Create the element
        newECUPrototype.setECU(t_ecu);
        // setEcu overwrites the single reference, so getChildren now returns only this new
        // prototype.
        currentAbstractExecutionTime.setEcu(newECUPrototype);
        //////////////////////////////////////////////////////////
        // 5. Show the child
        showObjectsInView(Collections.singleton(newECUPrototype));
    }



	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "ECU prototypes";
	}

	
	
	

}
