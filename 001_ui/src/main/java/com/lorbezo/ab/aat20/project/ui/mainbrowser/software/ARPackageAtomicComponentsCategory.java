/*
 * Builds the tree category that lists a package's atomic software component types and offers three
 * creation actions on it. Each action handler takes the selected package, or for a project falls
 * back to getPackageFromProject, and hands over to a matching doCreate method. Every doCreate
 * method keeps the same order: make the element from the factory, ask for a short name in a modal
 * dialog, name it, compute its identifiers, add it to the package, then reveal it in the view.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.components.ComponentsFactory;
import autosar20.swcomponent.components.SensorActuatorSoftwareComponentType;
import autosar20.swcomponent.components.ServiceComponentType;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.geensys.ab.common.ui.messages.AatUIMessages;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;

@Tree(parents="com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackagePackagesItem",priority=700)
public class ARPackageAtomicComponentsCategory extends AutosarCategory {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ARPackageAtomicComponentsCategory";

	@Override
	public Collection<?> doGetChildren(Object aRPackageObject) {
		ARPackage aRPackage = (ARPackage) aRPackageObject;
		// Only elements of the atomic component type are listed; the cast assumes the tree passes
		// in an ARPackage and throws ClassCastException otherwise.
		return ARPackageUtil.getElementsForType(aRPackage, AtomicSoftwareComponentType.class);
	}

	@Override
	public List<IAction> getActions(Object aRPackageObject) {
		// Each second string is spelled exactly like one of the handler methods further down, so
		// renaming a handler means changing its string here too.
		return Arrays.asList(action(AatUIMessages.createComponentType_AtomicSoftware, "createAtomicSoftwareComponentType"),
			action(AatUIMessages.createComponentType_SensorActuatorSoftware, "createSensorActuatorSoftwareComponentType"),
			action(AatUIMessages.createComponentType_Service, "createServiceComponentType"));
	}

	public AtomicSoftwareComponentType doCreateAtomicSoftwareComponentType(ARPackage arPackage) throws OperationCanceledException {
		//create a new swc
		AtomicSoftwareComponentType atomicSwComponent = ComponentsFactory.eINSTANCE.createAtomicSoftwareComponentType();

		// The text field is seeded with the new component's current short name and given the
		// identifiables already in the package.
		final TextField fShortName = UiUtil.createShortNameTextField(atomicSwComponent.getShortName(), IdentifiableUtil20.getIdentifiables(arPackage));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(atomicSwComponent, arPackage, fShortName, this);

		// openDialog declares OperationCanceledException; if it is thrown, the component stays
		// unnamed and is never added to the package, because none of the steps below run.
		openDialog(IMessageProvider.INFORMATION, AatUIMessages.createComponentType_AtomicSoftware, new IField[]{shortNameAndPackageFields});

		// The name is read from the composite field, not from fShortName, so whatever the
		// composite returns ends up on the element.
		atomicSwComponent.setShortName(shortNameAndPackageFields.getValue());

		// Identifiers are computed only once the final short name is set and before the component
		// joins the package.
		IdentifiableUtil20.computeIdentifiers(atomicSwComponent);
		arPackage.getElements().add(atomicSwComponent);
		// The view is asked to show the element only after it is in the package's element list.
		showObjectsInView(Collections.singleton(atomicSwComponent));

		return atomicSwComponent;
	}

	/**
	 * Repeats the atomic flow for a sensor/actuator component, with its own factory call and
	 * dialog title.
	 */
	public SensorActuatorSoftwareComponentType doCreateSensorActuatorSoftwareComponentType(ARPackage arPackage) throws OperationCanceledException {
		//create a new swc
		SensorActuatorSoftwareComponentType sensorActuator = ComponentsFactory.eINSTANCE.createSensorActuatorSoftwareComponentType();

		final TextField fShortName = UiUtil.createShortNameTextField(sensorActuator.getShortName(), IdentifiableUtil20.getIdentifiables(arPackage));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(sensorActuator, arPackage, fShortName, this);

		openDialog(IMessageProvider.INFORMATION, AatUIMessages.createComponentType_SensorActuatorSoftware, new IField[]{shortNameAndPackageFields});

		sensorActuator.setShortName(shortNameAndPackageFields.getValue());

		IdentifiableUtil20.computeIdentifiers(sensorActuator);
		arPackage.getElements().add(sensorActuator);
		showObjectsInView(Collections.singleton(sensorActuator));

		return sensorActuator;
	}

	/**
	 * Same flow as the atomic case, for a service component.
	 */
	public ServiceComponentType doCreateServiceComponentType(ARPackage arPackage) throws OperationCanceledException {
		ServiceComponentType service = ComponentsFactory.eINSTANCE.createServiceComponentType();

		final TextField fShortName = UiUtil.createShortNameTextField(service.getShortName(), IdentifiableUtil20.getIdentifiables(arPackage));
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(service, arPackage, fShortName, this);

		openDialog(IMessageProvider.INFORMATION, AatUIMessages.createComponentType_Service, new IField[]{shortNameAndPackageFields});

		service.setShortName(shortNameAndPackageFields.getValue());

		IdentifiableUtil20.computeIdentifiers(service);
		arPackage.getElements().add(service);
		showObjectsInView(Collections.singleton(service));

		return service;
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}
	
	@Override
	public String getText(Object element) {
		// The label is fixed and ignores the element passed in.
		return "Atomic Components";
	}


	/* Actions */

	public void createAtomicSoftwareComponentType(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateAtomicSoftwareComponentType((ARPackage) object);
		}
		else if (object instanceof IProject && getPackageFromProject() != null) {
			// A project selection uses getPackageFromProject; if that returns null nothing
			// happens, and any other selection type is ignored as well.
			doCreateAtomicSoftwareComponentType(getPackageFromProject());
		}
	}

	public void createSensorActuatorSoftwareComponentType(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateSensorActuatorSoftwareComponentType((ARPackage) object);
		}
		else if (object instanceof IProject && getPackageFromProject() != null) {
			doCreateSensorActuatorSoftwareComponentType(getPackageFromProject());
		}
	}

	public void createServiceComponentType(Object object) throws OperationCanceledException {
		if (object instanceof ARPackage) {
			doCreateServiceComponentType((ARPackage) object);
		}
		else if (object instanceof IProject && getPackageFromProject() != null) {
			doCreateServiceComponentType(getPackageFromProject());
		}
	}

}
