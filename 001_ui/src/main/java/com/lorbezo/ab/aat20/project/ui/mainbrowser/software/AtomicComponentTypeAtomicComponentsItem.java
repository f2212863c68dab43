/*
 * Tree node for an atomic software component type. Its children are the internal behaviors whose
 * component reference points back to it. One action creates a new behavior through a short-name
 * dialog and links it to the component. The other picks an existing, not yet linked behavior and
 * links it. Both show up as children only because getChildren recomputes the list from those
 * component references.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.InternalbehaviorFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

@Tree(
		parents = {"default"},
		extendedClasses = {AtomicSoftwareComponentType.class}
	)
public class AtomicComponentTypeAtomicComponentsItem extends AbstractItem{

	public static final String ID  = "com.lorbezo.ab.aat20.ui.mainBrowser.software.AtomicComponentTypeAtomicComponentsItem" ;
	/**
	 * returns the @link {@link InternalBehavior}s whose component is the given atomic component
	 * if no value is found, returns an empty list
	 */
	public Collection<?> getChildren(Object object) {
		// Every InternalBehavior that ARPackageUtil finds from the component is scanned, so the
		// cost grows with the number of behaviors in the model.
		AtomicSoftwareComponentType atom = (AtomicSoftwareComponentType) object ;
		List<InternalBehavior> result = new ArrayList<InternalBehavior>(); 
		for(InternalBehavior ib : ARPackageUtil.getAllElements(atom, InternalBehavior.class )) {
			// Behaviors with no component are skipped before equals is called, which avoids a null
			// dereference.
			if((ib.getComponent() != null) && (ib.getComponent().equals(atom))) {
				result.add(ib) ;
			}
		}
		return result ;
	}
	
	public String getText(Object object) {
		AtomicSoftwareComponentType atom = (AtomicSoftwareComponentType) object ;
		return atom.getShortName() ;
		}
	
	// The second string of each action is the name of the method it runs here.
	public List<IAction> getActions(Object element) {
		return Arrays.asList(
				action("Associate Internal Behavior", "associateInternalBehavior"),
				action("Create Internal Behavior", "createInternalBehavior")
				);
	}
	public void createInternalBehavior(AtomicSoftwareComponentType currentAtomic) throws OperationCanceledException{
		final InternalBehavior newInternalBehavior = InternalbehaviorFactory.eINSTANCE.createInternalBehavior() ;
		// for the new instance: value shortname and package are set
		// package is pre-set with the package of the current element
		TextField fShortName = UiUtil.createShortNameTextField(currentAtomic.getARPackage());
		// The composite field couples the short-name text field, pre-set from the component's
		// package, with the new behavior and its context.
		ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newInternalBehavior, currentAtomic, fShortName, this);
    	// A cancelled dialog throws OperationCanceledException, so none of the settings below are
    	// applied.
    	openDialog(1, "Create Internal Behavior", shortNameAndPackageFields);
    	IdentifiableUtil20.setShortName(newInternalBehavior, shortNameAndPackageFields.getValue());    	
    	IdentifiableUtil20.computeIdentifiers(newInternalBehavior);
    	// Linking the component is what makes the new behavior appear in getChildren.
    	newInternalBehavior.setComponent(currentAtomic);
    	newInternalBehavior.setShortName(shortNameAndPackageFields.getValue());
    	// The behavior is placed in the same AR package as the component.
    	newInternalBehavior.setARPackage(currentAtomic.getARPackage());
    	
    	// update data model and display
    	showObjectsInView(Collections.singleton(newInternalBehavior)) ;
	}
	public void associateInternalBehavior(AtomicSoftwareComponentType currentAtomic) throws OperationCanceledException{
		InternalBehavior internalBehavior = null ;
        List<InternalBehavior> allElements = ARPackageUtil.getAllElements(currentAtomic, InternalBehavior.class) ;
        // Behaviors already linked to this component are removed from the choices. Behaviors
        // linked to another component stay in the list, and choosing one moves it to this
        // component.
        allElements.removeAll(getChildren(currentAtomic)); 
        ChoiceField<InternalBehavior> fBehavior = new ChoiceField<InternalBehavior>("behavior", internalBehavior, allElements) {
            @Override
            public String getText(InternalBehavior ib) {
                // Each choice shows its short name followed by its fully qualified name in
                // brackets, so behaviors with equal short names in different packages can be told
                // apart.
                return ib.getShortName()+"   ["+IdentifiableUtil20.getFullyQualifiedName(ib)+"]";
            }
        };
        openDialog(1, "Associate Internal Behavior", fBehavior);
        internalBehavior = fBehavior.getValue() ;
        // An empty choice leaves every behavior unchanged.
        if (internalBehavior != null) {
        	internalBehavior.setComponent(currentAtomic);
        }
    	// The refresh runs in both cases so the tree rebuilds the children from the current
    	// component links.
    	refreshContainer(currentAtomic) ;
	}
	
	public String getImageName(Object element){
    	return "/icons/full/obj16/AtomicSoftwareComponentType.gif";
    }

}
