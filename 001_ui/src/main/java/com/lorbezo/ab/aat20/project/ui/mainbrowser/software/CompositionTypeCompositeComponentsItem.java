/*
 * Shows a composition type by its short name, with its component prototypes as children, and
 * offers an action that creates a new prototype. createComponentPrototype builds the prototype and
 * asks in one dialog for its name and for a component type. The type is picked from all types
 * found from the composition. It then sets both, computes identifiers, adds the prototype to the
 * composition and reveals it.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.ComponentType;
import autosar20.swcomponent.composition.ComponentPrototype;
import autosar20.swcomponent.composition.CompositionFactory;
import autosar20.swcomponent.composition.CompositionType;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.validators.NotNullValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A tree node for CompositionType: its component prototypes, then the port and connector
 * categories that name this ID as their parent.
 */
@Tree(parents = "default", extendedClasses = CompositionType.class)
public class CompositionTypeCompositeComponentsItem extends AbstractItem {

	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.CompositionTypeCompositeComponentsItem";

	@Override
	public Collection<?> getChildren(Object compositionTypeObject) {
		return ((CompositionType) compositionTypeObject).getComponents();
	}

	@Override
	public String getText(Object compositionTypeObject) {
		return ((CompositionType) compositionTypeObject).getShortName();
	}

	@Override
	public List<IAction> getActions(Object compositionTypeObject) {
		// Replaces the inherited actions; the method name given must match
		// createComponentPrototype.
		return Arrays.asList(action("Create Component Prototype", "createComponentPrototype"));
	}

	/** Asks for a short name and the (mandatory) component type, then adds the prototype to the composition. */
	public void createComponentPrototype(CompositionType currentCompositionType) throws OperationCanceledException {
		ComponentPrototype newPrototype = CompositionFactory.eINSTANCE.createComponentPrototype();
		TextField fShortName = UiUtil.createShortNameTextField(currentCompositionType);
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newPrototype, currentCompositionType, fShortName, this);
		// The composition itself is removed from the candidates, so it cannot be offered as the
		// type of its own prototype.
		List<ComponentType> types = ARPackageUtil.getAllElements(currentCompositionType, ComponentType.class);
		types.remove(currentCompositionType);
		ChoiceField<ComponentType> fType = UiUtil.createChoiceField("type", null, types);
		// The choice starts at null, and the validator reports an error while it stays null.
		fType.setValidator(new NotNullValidator("A component type is required", IMessageProvider.ERROR));
		openDialog(1, "Create Component Prototype", new IField[] { shortNameAndPackageFields, fType });
		newPrototype.setShortName(shortNameAndPackageFields.getValue());
		newPrototype.setType(fType.getValue());
		IdentifiableUtil20.computeIdentifiers(newPrototype);
		// The prototype joins the composition only after the dialog, so an exception from
		// openDialog leaves the model unchanged.
		currentCompositionType.getComponents().add(newPrototype);
		showObjectsInView(Collections.singleton(newPrototype));
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/CompositionType.gif";
	}
}
