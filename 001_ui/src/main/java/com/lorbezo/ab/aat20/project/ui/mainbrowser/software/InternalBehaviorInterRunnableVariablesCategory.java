/*
 * Tree node under the internal-behavior node that lists a behavior's inter-runnable variables. It
 * creates new ones through a dialog that asks for short name, datatype and communication approach.
 * It also holds an initialization routine for variables the user picks. For each one, the routine
 * finds or builds a constant specification in the behavior's package and a value specification for
 * the variable's datatype, then sets that value as the initial value. Constants are matched only
 * by the names ConstantSpecificationUtil derives from each variable.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.datatype.constants.ConstantSpecification;
import autosar20.swcomponent.datatype.constants.ValueSpecification;
import autosar20.swcomponent.datatype.datatypes.Datatype;
import autosar20.swcomponent.implementation.InterRunnableVariable;
import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.interrunnablecommunication.CommunicationApproachType;
import autosar20.util.Autosar20Factory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.ConstantSpecificationUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.RadioButtonRowField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(parents = { "com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorItem" })
public class InternalBehaviorInterRunnableVariablesCategory extends AbstractItem {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorInterRunnableVariablesCategory";

	// Casts the parent to InternalBehavior and returns its inter-runnable variable list directly.
	@Override
	public Collection<? extends Object> getChildren(Object internalBehaviorObject) {
		InternalBehavior internalBehavior = (InternalBehavior) internalBehaviorObject;
		return internalBehavior.getInterRunnableVariables();
	}

	@Override
	public List<IAction> getActions(Object internalBehaviorObject) {
		return Arrays.asList(action("Create Inter Runnable Variable", "createInterRunnableVariable"));
	}

	// Only variables the user selects are changed; a selected variable whose type is null is
	// skipped without any message.
	public void interRunnableVariablesInitializationWizard(InternalBehavior currentInternalBehavior)
	{
		List<ConstantSpecification> constantSpecs = ARPackageUtil.getElementsForType(currentInternalBehavior.getARPackage(), ConstantSpecification.class);
		
		// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		// Selecting inter runnables
		List<String> constantSpecNames = new ArrayList<String>();
		for (ConstantSpecification cs : constantSpecs)
			constantSpecNames.add(cs.getShortName());
		
		List<InterRunnableVariable> irvs = new ArrayList<InterRunnableVariable>();
		for (InterRunnableVariable irv : currentInternalBehavior.getInterRunnableVariables())
		{
			// A variable is offered when it has no initial value, or when its derived constant
			// name matches no constant in the package. Because of the short-circuit, the derived
			// name is only looked up for variables that already carry an initial value.
			if ((irv.getInitValue() == null || !constantSpecNames.contains(ConstantSpecificationUtil.getCSpecInitName(irv)))) // unset values, or values assigned to non existing values 
					irvs.add(irv);
		}
		List<InterRunnableVariable> selectedIrvs = getDialogUtil().inputfrommlist(irvs, "Select Inter Runnable Variables");
    	
		// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
		// Processing Selection
	    for (InterRunnableVariable irv : selectedIrvs)
	    {
	    	Datatype dataTyp = irv.getType();
	    	if (dataTyp != null)
	    	{
	    		// Example: a selected variable whose derived constant name matches a package
	    		// constant, and whose derived value name matches that constant's value, reuses the
	    		// value and nothing is created. If the constant exists but its value name differs,
	    		// a new value is built on that constant. If no constant matches, both are created.
	    		ConstantSpecification existingCSpec = null;
	    		ValueSpecification   existingVSpec = null;
				for (ConstantSpecification cspec : constantSpecs) 
				{
					if (ConstantSpecificationUtil.getCSpecInitName(irv).equals(cspec.getShortName()))
					{	// CSPEC exists with right name
						existingCSpec = cspec;
						if (cspec.getValue() != null && ConstantSpecificationUtil.getValueInitName(irv).equals(cspec.getValue().getShortName()))
						{
							existingVSpec = cspec.getValue();
							irv.setInitValue(cspec.getValue());
					        System.out.println(cspec.getValue().getClass().getSimpleName() + " '" + cspec.getValue().getShortName() + "' assigned as initial value of inter runnable variable '"+irv.getShortName()+"'");
						}
						// The search stops at the first constant with the derived name, so later
						// constants sharing that name are never inspected.
						break;
					}
				}
	    		if (existingCSpec == null)
	    		{	// create CSPEC
					existingCSpec = Autosar20Factory.eINSTANCE.createConstantSpecification();
					existingCSpec.setShortName(ConstantSpecificationUtil.getCSpecInitName(irv));
					// A newly created constant is placed in the same package as the behavior.
					existingCSpec.setARPackage(currentInternalBehavior.getARPackage());
	    		}
	    		if (existingVSpec == null)
	    		{	// create VSPEC
		    		// The value is instantiated from the variable's datatype and linked back to
		    		// its constant before it becomes the initial value.
		    		existingVSpec = ConstantSpecificationUtil.instanciateConstantFrom(dataTyp, existingCSpec);
		    		existingVSpec.setConstantSpecification(existingCSpec);
					existingVSpec.setShortName(ConstantSpecificationUtil.getValueInitName(irv));	
					irv.setInitValue(existingVSpec);
			        System.out.println("CONSTANT-SPECIFICATION '"+existingCSpec.getShortName()+"' and "+existingVSpec.getClass().getSimpleName() + " '" + existingVSpec.getShortName() + "' created in current package"
			        		+ " and assigned as initial value of inter runnable variable '"+irv.getShortName()+"'"); 
	    		}
	    	}
	    }

	}

	// The new variable's fields are set only after the dialog returns; it joins the behavior last,
	// once its identifiers are computed.
	public void createInterRunnableVariable(InternalBehavior currentInternalBehavior) throws OperationCanceledException {
		InterRunnableVariable newInterRunnableVariable = Autosar20Factory.eINSTANCE.createInterRunnableVariable();
		Datatype selectedType = null;
		TextField fShortName = UiUtil.createShortNameTextField(newInterRunnableVariable.getShortName(), IdentifiableUtil20.getIdentifiables(currentInternalBehavior)); 
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newInterRunnableVariable, currentInternalBehavior, fShortName, this);
		// Datatype choices come from the whole AUTOSAR model reached through the behavior's
		// package, not only from that package; the field starts with no selection.
		ChoiceField<Datatype> fType = new ChoiceField<Datatype>("type", selectedType, ARPackageUtil.getAllElements(currentInternalBehavior.getARPackage().getAUTOSAR(), Datatype.class)) {
			@Override
			public String getText(Datatype d) {
				// Short name followed by the fully qualified name in brackets, which tells apart
				// datatypes that share a short name across packages.
				return d.getShortName() + "   [" + IdentifiableUtil20.getFullyQualifiedName(d) + "]";
			}
		};		RadioButtonRowField<CommunicationApproachType> frb = new RadioButtonRowField<CommunicationApproachType>("communication approach", CommunicationApproachType.VALUES);
		
		// The radio row offers every CommunicationApproachType value; its selection becomes the
		// variable's communication approach.
		openDialog(1, "Create Inter Runnable Variable", new IField[]{shortNameAndPackageFields, fType, frb});
		newInterRunnableVariable.setShortName(shortNameAndPackageFields.getValue());
		selectedType = fType.getValue();
		newInterRunnableVariable.setType(selectedType);
		newInterRunnableVariable.setCommunicationApproach(frb.getSelection());

		IdentifiableUtil20.computeIdentifiers(newInterRunnableVariable);
		currentInternalBehavior.getInterRunnableVariables().add(newInterRunnableVariable);

		showObjectsInView(Collections.singleton(newInterRunnableVariable));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		return "Inter RunnableVariables";
	}
}
