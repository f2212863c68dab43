/*
 * Tree item for Implementation objects under the default parent, labelled through UiUtil. Its
 * children are only the optional ResourceConsumption, so the list has zero or one entry. Its one
 * action, createResourceConsumption, makes a new ResourceConsumption, asks before replacing an
 * existing one, collects a short name in a dialog and then sets it on the implementation.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.genericstructure.infrastructure.ARObject;
import autosar20.swcomponent.implementation.Implementation;
import autosar20.swcomponent.resources.ResourceConsumption;
import autosar20.swcomponent.resources.ResourcesFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

@Tree(parents = "default",
      extendedClasses = Implementation.class)
public class ImplementationImplementationsItem extends AbstractItem {

    public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ImplementationImplementationsItem";

    public ImplementationImplementationsItem() {
    }

    public String getText(Object object) {
        return UiUtil.getText(object);
    }

    public Collection<?> getChildren(Object object) {
        Implementation impl = (Implementation)object;
        // A new list is built on each call, so a missing resource consumption gives an empty list
        // rather than a null entry.
        List<ARObject> result = new ArrayList<ARObject>();
        if (impl.getResourceConsumption() != null) {
            result.add(impl.getResourceConsumption());
        }
        return result;
    }

    @Override
    public List<IAction> getActions(Object element) {
        // The second argument is the name of the createResourceConsumption method below.
        return Arrays.asList(new IAction[] { action("Create Resource Consumption", "createResourceConsumption") });
    }

    public void createResourceConsumption(Implementation currentImplementation) throws OperationCanceledException {
        // Created before the question is asked, so the object is simply dropped when the user
        // declines.
        final ResourceConsumption newResourceConsumption = ResourcesFactory.eINSTANCE.createResourceConsumption();

        // Starts as true so that, when no resource consumption exists, the dialog opens without
        // any question; exists false leaves replace true.
        boolean replace = true;
        final boolean exists = currentImplementation.getResourceConsumption() != null;
        if (exists) {
            replace = MessageDialog
                    .openQuestion(null, "Resource exists",
                                  "A resource consumption already exists.\nCreating a new one will replace the current one and its contents will be destroyed.\nDo you confirm ?");
        }
        if (replace) {
            final TextField fShortName = UiUtil.createShortNameTextField(newResourceConsumption.getShortName(),
                    IdentifiableUtil20.getIdentifiables(currentImplementation.getARPackage()));
            final ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newResourceConsumption,
                    currentImplementation, fShortName, this);
            // If this throws OperationCanceledException the lines below are skipped and any
            // existing resource consumption stays in place.
            openDialog(1, "Create Resource Consumption", new IField[] { shortNameAndPackageFields });

            newResourceConsumption.setShortName(shortNameAndPackageFields.getValue());
            IdentifiableUtil20.computeIdentifiers(newResourceConsumption);
            // Setting the single reference replaces the old resource consumption, which the
            // question above warns will be destroyed with its contents.
            currentImplementation.setResourceConsumption(newResourceConsumption);
            showObjectsInView(Collections.singleton(newResourceConsumption));
        }
    }

	public String getImageName(final Object element)
	{
		return "/icons/full/obj16/Implementation.gif";
	}

}
