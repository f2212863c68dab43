/*
 * Groups the heap usages of a resource consumption under a folder node labelled "Heap Usages" and
 * offers three actions, one per kind of heap usage. Each create method makes the object with
 * HeapusageFactory, lists the ECUs under the AUTOSAR root of the package that holds the
 * consumption's implementation, and asks the user to pick one. A chosen ECU is set on the new heap
 * usage, which is then added to the consumption's heap-usage list and shown. No short name is
 * asked for, and computeIdentifiers is not called.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.ecuresource.ECU;
import autosar20.swcomponent.resources.ResourceConsumption;
import autosar20.swcomponent.resources.heapusage.HeapusageFactory;
import autosar20.swcomponent.resources.heapusage.MeasuredHeapUsage;
import autosar20.swcomponent.resources.heapusage.RoughEstimateHeapUsage;
import autosar20.swcomponent.resources.heapusage.WorstCaseHeapUsage;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;
import com.geensys.eclipse.dialogs.validators.ValueValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.IMessageProvider;

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionItem", priority = 100)
public class ResourceConsumptionHeapUsagesCategory
		extends AbstractItem
{
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionHeapUsagesCategory";

	@Override
	public Collection<?> getChildren(Object resourceConsumptionObject)
	{
		ResourceConsumption resourceConsumption = (ResourceConsumption) resourceConsumptionObject;
		// The consumption's own heap-usage list is returned, so additions from the create methods
		// show up here.
		return resourceConsumption.getHeapUsages();
	}

	@Override
	public List<IAction> getActions(Object resourceConsumptionObject)
	{
		// Second arguments match the create method names below; keep the two in step when
		// renaming.
		return Arrays.asList(action("Create Measured Heap Usage", "createMeasuredHeapUsage"), 
		                     action("Create Roughest Estimate Heap Usage", "createRoughestEstimateHeapUsage"),
		                     action("Create Worst Case Heap Usage", "createWorstCaseHeapUsage")
		                     );
	}

	public void createMeasuredHeapUsage(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		MeasuredHeapUsage newMeasuredHeapUsage = HeapusageFactory.eINSTANCE.createMeasuredHeapUsage();
		
		ECU ecu = null; 
		// The candidate ECUs come from the root package of the consumption's implementation,
		// reached through getAUTOSAR, and each is labelled by its short name.
		ListField<ECU> fECUs = new ListField<ECU>("ECUs", ARPackageUtil.getAllElements(IdentifiableUtil20.getRootPackage(currentResourceConsumption.getImplementation()).getAUTOSAR(), ECU.class))
		{
			@Override
			public String getText(ECU e)
			{
				return e.getShortName();
			}
		};
		// fECUs is captured by this anonymous validator, so the variable must stay effectively
		// final.
		fECUs.setValidator(new ValueValidator<List<ECU>>("Ecu is mandatory", IMessageProvider.ERROR)
		{
			@Override
			public boolean isValid(List<ECU> value)
			{
				// Validity is read from the field's current selection, not from the value
				// argument; while nothing is selected, the validator reports "Ecu is mandatory" at
				// error level.
				if (fECUs.getSelection() != null)
				{
					return true;
				}
				return false;
			}
		});
		
		openDialog(1, "Create Measured Heap Usage", new IField[] { fECUs });
		
		// The selection is a single ECU. Without one, an informational message is shown
		// and nothing is added.
		ecu = fECUs.getSelection();
		if (ecu == null)
		{
			MessageDialog.openInformation(null, "Info", "no ECU : action canceled");
		}
		else
		{
			// The heap usage is attached to the consumption only in this branch, after its ECU is
			// set.
			newMeasuredHeapUsage.setEcu(ecu);
			
			currentResourceConsumption.getHeapUsages().add(newMeasuredHeapUsage);
			showObjectsInView(Collections.singleton(newMeasuredHeapUsage));
		}
	}
	
	@SuppressWarnings("unchecked")
	public void createRoughestEstimateHeapUsage(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		RoughEstimateHeapUsage newRoughEstimateHeapUsage = HeapusageFactory.eINSTANCE.createRoughEstimateHeapUsage();
		
		ECU ecu = null; 
		// Same ECU list and labelling as in createMeasuredHeapUsage.
		ListField<ECU> fECUs = new ListField<ECU>("ECUs", ARPackageUtil.getAllElements(IdentifiableUtil20.getRootPackage(currentResourceConsumption.getImplementation()).getAUTOSAR(), ECU.class))
		{
			@Override
			public String getText(ECU e)
			{
				return e.getShortName();
			}
		};
		// Same selection-based check as in createMeasuredHeapUsage.
		fECUs.setValidator(new ValueValidator<List<ECU>>("Ecu is mandatory", IMessageProvider.ERROR)
		{
			@Override
			public boolean isValid(List<ECU> value)
			{
				if (fECUs.getSelection() != null)
				{
					return true;
				}
				return false;
			}
		});
		
		openDialog(1, "Create Roughest Estimate Heap Usage", new IField[] { fECUs });
		
		ecu = fECUs.getSelection();
		// A missing ECU ends the action with the same informational message and no change to the
		// model.
		if (ecu == null)
		{
			MessageDialog.openInformation(null, "Info", "no ECU : action canceled");
		}
		else
		{
			newRoughEstimateHeapUsage.setEcu(ecu);
			
			currentResourceConsumption.getHeapUsages().add(newRoughEstimateHeapUsage);
			showObjectsInView(Collections.singleton(newRoughEstimateHeapUsage));
		}
	}
	
	public void createWorstCaseHeapUsage(ResourceConsumption currentResourceConsumption) throws OperationCanceledException
	{
		WorstCaseHeapUsage newWorstCaseHeapUsage = HeapusageFactory.eINSTANCE.createWorstCaseHeapUsage();
		
		ECU ecu = null; 
		// Same ECU list, check and outcome as the other two heap-usage actions; only the created
		// type and dialog title differ.
		ListField<ECU> fECUs = new ListField<ECU>("ECUs", ARPackageUtil.getAllElements(IdentifiableUtil20.getRootPackage(currentResourceConsumption.getImplementation()).getAUTOSAR(), ECU.class))
		{
			@Override
			public String getText(ECU e)
			{
				return e.getShortName();
			}
		};
		fECUs.setValidator(new ValueValidator<List<ECU>>("Ecu is mandatory", IMessageProvider.ERROR)
		{
			@Override
			public boolean isValid(List<ECU> value)
			{
				if (fECUs.getSelection() != null)
				{
					return true;
				}
				return false;
			}
		});
		
		openDialog(1, "Create Worst Case Heap Usage", new IField[] { fECUs });
		
		ecu = fECUs.getSelection();
		if (ecu == null)
		{
			MessageDialog.openInformation(null, "Info", "no ECU : action canceled");
		}
		else
		{
			newWorstCaseHeapUsage.setEcu(ecu);
			
			currentResourceConsumption.getHeapUsages().add(newWorstCaseHeapUsage);
			showObjectsInView(Collections.singleton(newWorstCaseHeapUsage));
		}
	}

	@Override
	public String getImageName(Object element)
	{
		// The folder icon and the fixed "Heap Usages" label below make this a grouping node rather
		// than a model element.
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element)
	{
		return "Heap Usages";
	}
}
