/*
 * Tree node for InternalBehavior model objects; the exclusive-area, runnable, per-instance-memory
 * and inter-runnable-variable category nodes name its ID as their parent. Its direct children are
 * the Implementations that point back to this behavior, so the link runs from implementation to
 * behavior. Both actions work by setting that link. One creates a new Implementation in the
 * behavior's package with chosen processors; the other re-points an existing Implementation from
 * the package at this behavior.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.ecuresource.ECU;
import autosar20.ecuresource.HWElement;
import autosar20.ecuresource.processingunit.ProcessingUnit;
import autosar20.swcomponent.implementation.Implementation;
import autosar20.swcomponent.implementation.ImplementationFactory;
import autosar20.swcomponent.internalbehavior.InternalBehavior;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.ARPackageUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * Attached to the default tree and used for every object of type InternalBehavior.
 */
@Tree(parents = "default", extendedClasses = { InternalBehavior.class })
public class InternalBehaviorItem extends AbstractItem
{
    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.InternalBehaviorItem";

    @Override
    public String getText(Object o)
    {
        return UiUtil.getText(o);
    }


    // Scans the Implementations that ARPackageUtil.getAllElements returns for this behavior and
    // keeps those whose behavior equals it. The null check skips implementations with no behavior
    // before equals is called.
    @Override
    public Collection< ? > getChildren(Object internalBehaviorObject)
    {
        InternalBehavior inter = (InternalBehavior) internalBehaviorObject;
        List<Implementation> result = new ArrayList<Implementation>();
        for (Implementation impl : ARPackageUtil.getAllElements(inter, Implementation.class))
        {
            if (impl.getBehavior() != null && impl.getBehavior().equals(inter))
                result.add(impl);
        }
        return result;
    }

    public void createRunnableDiagram(InternalBehavior currentInternalBehavior) throws OperationCanceledException
    {
    }

    @Override
    public List<IAction> getActions(Object internalObject)
    {
        return Arrays.asList(action("Associate Implementation", "associateImplementation"), action("Create Implementation", "createImplementation"));
    }

    // The short-name field receives the identifiables of the behavior's package rather than of the
    // behavior, matching where the implementation is stored below.
    public void createImplementation(InternalBehavior currentInternal) throws OperationCanceledException
    {
        Implementation newImplementation = ImplementationFactory.eINSTANCE.createImplementation();
        List<ProcessingUnit> pus = new ArrayList<ProcessingUnit>();
        
        TextField fShortName = UiUtil.createShortNameTextField(newImplementation.getShortName(), IdentifiableUtil20.getIdentifiables(currentInternal.getARPackage()));
        ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newImplementation, currentInternal, fShortName, this);
        // Only ProcessingUnits held directly in an ECU's contained elements are offered; other
        // hardware elements are ignored.
        for (ECU ecu : ARPackageUtil.getAllElements(currentInternal, ECU.class))
        {
            for (HWElement hw : ecu.getContainedElements())
            {
                if (hw instanceof ProcessingUnit)
                {
                    pus.add((ProcessingUnit) hw);
                }
            }
        }
        ListField<ProcessingUnit> fProcessors = new ListField<ProcessingUnit>("processors", pus)
        {
            @Override
            public String getText(ProcessingUnit pu)
            {
                return pu.getShortName() + "   [" + IdentifiableUtil20.getFullyQualifiedName(pu) + "]";
            }
        };
        // Lets the user pick several processors at once.
        fProcessors.setMultiple(true);
        openDialog(1, "Create Implementation", new IField[]{shortNameAndPackageFields, fProcessors});
        newImplementation.setShortName(shortNameAndPackageFields.getValue());
        // From here on pus holds only the chosen processors, not every unit found above.
        pus = fProcessors.getSelections();

        // compute the PATH and add the new created element to the AUTOSAR
        // File
        IdentifiableUtil20.computeIdentifiers(newImplementation);
        newImplementation.setBehavior(currentInternal);
        // An empty selection leaves the processor list untouched.
        if (!pus.isEmpty())
            newImplementation.getProcessors().addAll(pus);
        // The implementation is added to the package, not to the behavior; it appears under this
        // node only because setBehavior above links it.
        currentInternal.getARPackage().getElements().add(newImplementation);

        showObjectsInView(Collections.singleton(newImplementation));
    }

    // Offers only Implementations in the behavior's own package, whereas getChildren scans with
    // getAllElements. Choosing one re-points its behavior, so it leaves the node of any behavior
    // it was linked to before and appears here.
    public void associateImplementation(InternalBehavior currentInternal) throws OperationCanceledException
    {
        Implementation implementation = null;
        ChoiceField<Implementation> fImplementation = new ChoiceField<Implementation>("behavior", implementation, ARPackageUtil.getElementsForType(currentInternal.getARPackage(), Implementation.class))
        {
            @Override
            public String getText(Implementation impl)
            {
                return impl.getShortName();
            }
        };
        openDialog(1, "Create Internal Behavior", new IField[]{fImplementation});
        implementation = fImplementation.getValue();
        // With no choice made, the model stays unchanged.
        if (implementation != null)
            implementation.setBehavior(currentInternal);
    }

    
    @Override
    public String getImageName(Object element)
    {
        return "/icons/full/obj16/InternalBehavior.gif";
    }
}
