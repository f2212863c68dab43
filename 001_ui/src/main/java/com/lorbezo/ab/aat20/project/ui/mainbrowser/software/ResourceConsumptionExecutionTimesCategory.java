/*
 * Groups the execution times of a resource consumption under a folder node labelled "Execution
 * Times" and offers five actions, one for each kind of execution time. Every create method follows
 * the same steps: make the object with ExecutiontimeFactory, build a short-name field from its
 * default short name and the existing execution times, and wrap it in a ShortNameCompositeField.
 * It then opens the dialog, sets the name, computes identifiers, adds the object to the
 * execution-times list and shows it. The node's input object is the ResourceConsumption itself,
 * not a separate model element.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.resources.ResourceConsumption;
import autosar20.swcomponent.resources.executiontime.ExecutionTime;
import autosar20.swcomponent.resources.executiontime.ExecutiontimeFactory;
import autosar20.swcomponent.resources.executiontime.MeasuredExecutionTime;
import autosar20.swcomponent.resources.executiontime.RoughEstimateOfExecutionTime;
import autosar20.swcomponent.resources.executiontime.SimulatedExecutionTime;
import autosar20.swcomponent.resources.executiontime.WorstCaseExecutionTime;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * Each method casts its argument to ResourceConsumption, so this category only works beneath an
 * item whose object is one; the parent named here is ResourceConsumptionItem.
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionItem")
public class ResourceConsumptionExecutionTimesCategory
		extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionExecutionTimesCategory";

	@Override
	public Collection<?> getChildren(Object resourceConsumptionObject)
	{
		ResourceConsumption resourceConsumption = (ResourceConsumption) resourceConsumptionObject;
		// The consumption's own execution-time list is returned, so additions from the create
		// methods show up here.
		return resourceConsumption.getExecutionTimes();
	}

	@Override
	public List<IAction> getActions(Object resourceConsumptionObject)
	{
		// Each action's second argument matches a create method name below; labels can change
		// freely, but these strings have to stay in step with the method names.
		return Arrays.asList(action("Create Execution Time", "createExecutionTime"), 
		                     action("Create Measured Execution Time", "createMeasuredExecutionTime"),
		                     action("Create Roughest Estimate of Execution Time", "createRoughestEstimateofExecutionTime"),
		                     action("Create Simulated Execution Time", "createSimulatedExecutionTime"),
		                     action("Create Worst Case Execution Time", "createWorstCaseExecutionTime")
		                     );
	}

	public void createExecutionTime(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		ExecutionTime newExecutionTime = ExecutiontimeFactory.eINSTANCE.createExecutionTime();
		// The field starts from the new object's default short name and is given the existing
		// execution times, the siblings the new name will sit among.
		TextField fShortName = UiUtil.createShortNameTextField(newExecutionTime.getShortName(), currentResourceConsumption.getExecutionTimes());
		// The composite takes the new object, its future owner and this item; its value, not
		// fShortName's, supplies the name used after the dialog.
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newExecutionTime, currentResourceConsumption, fShortName, this);
		openDialog(1, "Create Execution Time", new IField[] { shortNameAndPackageFields });

		newExecutionTime.setShortName(shortNameAndPackageFields.getValue());
		// Identifiers are computed after the short name is set and before the object joins the
		// list.
		IdentifiableUtil20.computeIdentifiers(newExecutionTime);
		// This add is the only step that puts the new object into the consumption.
		currentResourceConsumption.getExecutionTimes().add(newExecutionTime);

		showObjectsInView(Collections.singleton(newExecutionTime));
	}

	public void createMeasuredExecutionTime(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		// Same steps as createExecutionTime, with MeasuredExecutionTime as the created kind.
		MeasuredExecutionTime newMeasuredExecutionTime = ExecutiontimeFactory.eINSTANCE.createMeasuredExecutionTime();
		TextField fShortName = UiUtil.createShortNameTextField(newMeasuredExecutionTime.getShortName(), currentResourceConsumption.getExecutionTimes());
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newMeasuredExecutionTime, currentResourceConsumption, fShortName, this);
		openDialog(1, "Create Measured Execution Time", new IField[] { shortNameAndPackageFields });

		newMeasuredExecutionTime.setShortName(shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newMeasuredExecutionTime);
		currentResourceConsumption.getExecutionTimes().add(newMeasuredExecutionTime);

		showObjectsInView(Collections.singleton(newMeasuredExecutionTime));
	}

	public void createRoughestEstimateofExecutionTime(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		// The action label, dialog title and method name say "Roughest" while the created type is
		// RoughEstimateOfExecutionTime; the method name is what the action string refers to.
		RoughEstimateOfExecutionTime newRoughEstimateOfExecutionTime = ExecutiontimeFactory.eINSTANCE.createRoughEstimateOfExecutionTime();
		TextField fShortName = UiUtil.createShortNameTextField(newRoughEstimateOfExecutionTime.getShortName(), currentResourceConsumption.getExecutionTimes());
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newRoughEstimateOfExecutionTime, currentResourceConsumption, fShortName, this);
		openDialog(1, "Create Roughest Estimate of Execution Time", new IField[] { shortNameAndPackageFields });

		newRoughEstimateOfExecutionTime.setShortName(shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newRoughEstimateOfExecutionTime);
		currentResourceConsumption.getExecutionTimes().add(newRoughEstimateOfExecutionTime);

		showObjectsInView(Collections.singleton(newRoughEstimateOfExecutionTime));
	}

	public void createSimulatedExecutionTime(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		// Same steps again, for SimulatedExecutionTime.
		SimulatedExecutionTime newSimulatedExecutionTime = ExecutiontimeFactory.eINSTANCE.createSimulatedExecutionTime();
		TextField fShortName = UiUtil.createShortNameTextField(newSimulatedExecutionTime.getShortName(), currentResourceConsumption.getExecutionTimes());
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newSimulatedExecutionTime, currentResourceConsumption, fShortName, this);
		openDialog(1, "Create Simulated Execution Time", new IField[] { shortNameAndPackageFields });

		newSimulatedExecutionTime.setShortName(shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newSimulatedExecutionTime);
		currentResourceConsumption.getExecutionTimes().add(newSimulatedExecutionTime);

		showObjectsInView(Collections.singleton(newSimulatedExecutionTime));
	}

	public void createWorstCaseExecutionTime(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		// Same steps again, for WorstCaseExecutionTime.
		WorstCaseExecutionTime newWorstCaseExecutionTime = ExecutiontimeFactory.eINSTANCE.createWorstCaseExecutionTime();
		TextField fShortName = UiUtil.createShortNameTextField(newWorstCaseExecutionTime.getShortName(), currentResourceConsumption.getExecutionTimes());
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newWorstCaseExecutionTime, currentResourceConsumption, fShortName, this);
		openDialog(1, "Create Worst Case Execution Time", new IField[] { shortNameAndPackageFields });

		newWorstCaseExecutionTime.setShortName(shortNameAndPackageFields.getValue());
		IdentifiableUtil20.computeIdentifiers(newWorstCaseExecutionTime);
		currentResourceConsumption.getExecutionTimes().add(newWorstCaseExecutionTime);

		showObjectsInView(Collections.singleton(newWorstCaseExecutionTime));
	}

	@Override
	public String getImageName(Object element)
	{
		// The folder icon and the fixed label below mark this as a grouping node rather than a
		// model element.
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element)
	{
		return "Execution Times";
	}
}
