/*
 * Adds a "Stack Usages" folder node under each resource consumption node and lists its stack
 * usages as children. It offers three create actions, one each for measured, rough estimate and
 * worst-case stack usage, and all three follow the same flow. Each collects every ECU in the
 * AUTOSAR model that holds the implementation, plus the runnables of the implementation's
 * behavior. It shows both in one dialog and requires an ECU. The runnable is optional, and the
 * resulting stack usage is appended to the consumption and shown.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.ecuresource.ECU;
import autosar20.swcomponent.internalbehavior.RunnableEntity;
import autosar20.swcomponent.resources.ResourceConsumption;
import autosar20.swcomponent.resources.stackusage.MeasuredStackUsage;
import autosar20.swcomponent.resources.stackusage.RoughEstimateStackUsage;
import autosar20.swcomponent.resources.stackusage.StackusageFactory;
import autosar20.swcomponent.resources.stackusage.WorstCaseStackUsage;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Category for StackUsage.
 * 
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionItem", priority = 200)
public class ResourceConsumptionStackUsagesCategory extends AbstractItem {

	public final static String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionStackUsagesCategory"; //$NON-NLS-1$

	@Override
	public Collection<?> getChildren(Object resourceConsumptionObject) {
		// Assumes the tree parent is always a ResourceConsumption; any other object throws
		// ClassCastException.
		ResourceConsumption resourceConsumption = (ResourceConsumption) resourceConsumptionObject;
		return resourceConsumption.getStackUsages();
	}

	@Override
	public List<IAction> getActions(Object resourceConsumptionObject) {
		// Three entries, one per stack usage kind, each naming its handler method below.
		return Arrays
				.asList(action("Create Measured Stack Usage",
						"createMeasuredStackUsage"),
						action("Create Roughest Estimate Stack Usage",
								"createRoughestEstimateStackUsage"),
						action("Create Worst Case Stack Usage",
								"createWorstCaseStackUsage"));
	}

	public void createMeasuredStackUsage(
			ResourceConsumption currentResourceConsumption)
			throws OperationCanceledException {
		MeasuredStackUsage newMeasuredStackUsage = StackusageFactory.eINSTANCE
				.createMeasuredStackUsage();

		// The ECU starts as null and stays null unless the dialog returns a selection.
		ECU ecu = null;
		// Offers every ECU in the whole AUTOSAR model reached through the implementation's root
		// package, not just those related to this consumption.
		ListField<ECU> fECUs = new ListField<ECU>("ECUs", ARPackageUtil //$NON-NLS-1$
						.getAllElements(IdentifiableUtil20.getRootPackage(
								currentResourceConsumption.getImplementation())
								.getAUTOSAR(), ECU.class)) {
			public String getText(ECU element) {
				return element.getShortName();
			}
		};

		// Starts as an empty list so that an implementation without a behavior shows no runnables
		// instead of failing.
		List<RunnableEntity> runs = new ArrayList<RunnableEntity>();
		if (currentResourceConsumption.getImplementation().getBehavior() != null) {
			runs = currentResourceConsumption.getImplementation()
					.getBehavior().getRunnables();
		}

		ListField<RunnableEntity> fRunnables = new ListField<RunnableEntity>(
				"Runnables", runs) { //$NON-NLS-1$
			public String getText(RunnableEntity element) {
				return element.getShortName();
			}
		};
		// Single selection, so getSelection yields one runnable or null.
		fRunnables.setMultiple(false);

		openDialog(1, "Create Measured Stack Usage", new IField[] { fECUs, //$NON-NLS-1$
				fRunnables });
		// The ECU is read only after openDialog returns normally.
		ecu = fECUs.getSelection();

		// Without an ECU, an information box replaces the creation and the method returns
		// normally; the new stack usage is discarded and the model is unchanged.
		if (ecu == null) {
			MessageDialog.openInformation(null, "Info", "no ECU : action canceled"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			newMeasuredStackUsage.setEcu(ecu);

			// The runnable is optional; with none selected, the stack usage keeps no runnable
			// reference.
			if (fRunnables.getSelection() != null) {
				newMeasuredStackUsage
						.setRunnable(fRunnables.getSelection());
			}

			// The stack usage joins the model only after the ECU check has passed.
			currentResourceConsumption.getStackUsages().add(
					newMeasuredStackUsage);
			showObjectsInView(Collections.singleton(newMeasuredStackUsage));
		}
	}

	/**
	 * Same flow as createMeasuredStackUsage; only the created type and the dialog title differ.
	 */
	public void createRoughestEstimateStackUsage(
			ResourceConsumption currentResourceConsumption)
			throws OperationCanceledException {
		RoughEstimateStackUsage newRoughEstimateStackUsage = StackusageFactory.eINSTANCE
				.createRoughEstimateStackUsage();

		ECU ecu = null;
		// The same model-wide ECU list as in the measured case.
		ListField<ECU> fECUs = new ListField<ECU>("ECUs", ARPackageUtil //$NON-NLS-1$
						.getAllElements(IdentifiableUtil20.getRootPackage(
								currentResourceConsumption.getImplementation())
								.getAUTOSAR(), ECU.class)) {
			public String getText(ECU element) {
				return element.getShortName();
			}
		};

		// An empty default again covers an implementation without a behavior.
		List<RunnableEntity> runs = new ArrayList<RunnableEntity>();
		if (currentResourceConsumption.getImplementation().getBehavior() != null) {
			runs = currentResourceConsumption.getImplementation()
					.getBehavior().getRunnables();
		}

		ListField<RunnableEntity> fRunnables = new ListField<RunnableEntity>(
				"Runnables", runs) { //$NON-NLS-1$
			public String getText(RunnableEntity element) {
				return element.getShortName();
			}
		};
		// Single selection, so getSelection yields one runnable or null.
		fRunnables.setMultiple(false);

		openDialog(1,
				"Create Roughest Estimate Stack Usage", new IField[] { fECUs, //$NON-NLS-1$
				fRunnables });
		ecu = fECUs.getSelection();

		// Missing ECU: inform the user and leave the model unchanged.
		if (ecu == null) {
			MessageDialog.openInformation(null, "Info", "no ECU : action canceled"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			newRoughEstimateStackUsage.setEcu(ecu);

			if (fRunnables.getSelection() != null) {
				newRoughEstimateStackUsage
						.setRunnable(fRunnables.getSelection());
			}

			currentResourceConsumption.getStackUsages().add(
					newRoughEstimateStackUsage);
			showObjectsInView(Collections
					.singleton(newRoughEstimateStackUsage));
		}
	}

	/**
	 * Same flow as the other two creators, producing a worst-case stack usage.
	 */
	public void createWorstCaseStackUsage(
			ResourceConsumption currentResourceConsumption)
			throws OperationCanceledException {
		WorstCaseStackUsage newWorstCaseStackUsage = StackusageFactory.eINSTANCE
				.createWorstCaseStackUsage();

		ECU ecu = null;
		ListField<ECU> fECUs = new ListField<ECU>("ECUs", ARPackageUtil //$NON-NLS-1$
						.getAllElements(IdentifiableUtil20.getRootPackage(
								currentResourceConsumption.getImplementation())
								.getAUTOSAR(), ECU.class)) {
			public String getText(ECU element) {
				return element.getShortName();
			}
		};

		List<RunnableEntity> runs = new ArrayList<RunnableEntity>();
		if (currentResourceConsumption.getImplementation().getBehavior() != null) {
			runs = currentResourceConsumption.getImplementation()
					.getBehavior().getRunnables();
		}

		ListField<RunnableEntity> fRunnables = new ListField<RunnableEntity>(
				"Runnables", runs) { //$NON-NLS-1$
			public String getText(RunnableEntity element) {
				return element.getShortName();
			}
		};
		// Single selection, so getSelection yields one runnable or null.
		fRunnables.setMultiple(false);

		openDialog(1,
				"Create Worst Case Stack Usage", new IField[] { fECUs, fRunnables }); //$NON-NLS-1$
		ecu = fECUs.getSelection();

		// Missing ECU: inform the user and leave the model unchanged.
		if (ecu == null) {
			MessageDialog.openInformation(null, "Info", "no ECU : action canceled"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			newWorstCaseStackUsage.setEcu(ecu);

			if (fRunnables.getSelection() != null) {
				newWorstCaseStackUsage
						.setRunnable(fRunnables.getSelection());
			}

			currentResourceConsumption.getStackUsages().add(
					newWorstCaseStackUsage);
			showObjectsInView(Collections.singleton(newWorstCaseStackUsage));
		}
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif"; //$NON-NLS-1$
	}

	@Override
	public String getText(Object element) {
		return "Stack Usages";
	}

}
