/*
 * Adds a "Per Instance Memory Sizes" folder node under each resource consumption node and lists
 * its per-instance memory sizes as children. The single create action opens a dialog with three
 * fields: a per-instance memory from the implementation's behavior, plus optional integer
 * alignment and size. A new size object is filled from those fields. It is attached to the
 * consumption only when a memory was chosen.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.perinstancememory.PerInstanceMemory;
import autosar20.swcomponent.resources.ResourceConsumption;
import autosar20.swcomponent.resources.perinstancememorysize.PerInstanceMemorySize;
import autosar20.swcomponent.resources.perinstancememorysize.PerinstancememorysizeFactory;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common20.ui.treeitems.DialogUtils;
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
 * Category for PerInstanceMemorySize.
 * 
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionItem", priority = 300)
public class ResourceConsumptionPerInstanceMemorySizesCategory extends
		AbstractItem {

	public final static String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.ResourceConsumptionPerInstanceMemorySizesCategory"; //$NON-NLS-1$

	@Override
	public Collection<?> getChildren(Object resourceConsumptionObject) {
		// Assumes the tree parent is always a ResourceConsumption; any other object throws
		// ClassCastException.
		ResourceConsumption resourceConsumption = (ResourceConsumption) resourceConsumptionObject;
		return resourceConsumption.getPerInstanceMemorySizes();
	}

	@Override
	public List<IAction> getActions(Object resourceConsumptionObject) {
		// The action label's handler is createPerInstanceMemorySize below, matched by name.
		return Arrays
				.asList(action("Create Per Instance Memory Size",
						"createPerInstanceMemorySize"));
	}

	public void createPerInstanceMemorySize(
			ResourceConsumption currentResourceConsumption)
			throws OperationCanceledException {
		PerInstanceMemorySize newPerInstanceMemorySize = PerinstancememorysizeFactory.eINSTANCE
				.createPerInstanceMemorySize();

		// No memory is preselected, so the choice starts empty.
		PerInstanceMemory pim = null;
		// An implementation without a behavior yields an empty choice list rather than a
		// NullPointerException; the implementation itself is assumed non-null.
		ChoiceField<PerInstanceMemory> fPerinstancememory = new ChoiceField<PerInstanceMemory>(
				"per instance memory", pim, //$NON-NLS-1$
				currentResourceConsumption.getImplementation().getBehavior() == null
						? Collections.<PerInstanceMemory> emptyList()
						: currentResourceConsumption.getImplementation().getBehavior()
								.getPerInstanceMemories()) {
			public String getText(PerInstanceMemory element) {
				return element.getShortName();
			}
		};
		// Flags an empty memory choice as an error message in the dialog.
		fPerinstancememory.setValidator(new NotNullValidator(
				"Per instance memory is mandatory", IMessageProvider.ERROR)); //$NON-NLS-1$

		// Alignment and size both use the shared integer validator but are optional, so an empty
		// entry is allowed.
		TextField fAlignment = new TextField("alignment", "", //$NON-NLS-1$ //$NON-NLS-2$
				DialogUtils.getIntegerValidator());
		fAlignment.setOptional(true);

		TextField fSize = new TextField("size", "", //$NON-NLS-1$ //$NON-NLS-2$
				DialogUtils.getIntegerValidator());
		fSize.setOptional(true);

		openDialog(1,
				"Create Per Instance Memory Size", new IField[] { fPerinstancememory, //$NON-NLS-1$
				fAlignment, fSize });
		pim = fPerinstancememory.getValue();
		// Alignment and size are written to the new object before the memory check, but the object
		// is discarded unless a memory was picked.
		newPerInstanceMemorySize.setAlignment(fAlignment
				.getIntegerValue());
		newPerInstanceMemorySize.setSize(fSize.getIntegerValue());
		// With no memory chosen, the new size is dropped silently and the consumption is left
		// unchanged.
		if (pim != null) {
			newPerInstanceMemorySize.setPerInstanceMemory(pim);
			currentResourceConsumption.getPerInstanceMemorySizes().add(
					newPerInstanceMemorySize);
			showObjectsInView(Collections.singleton(newPerInstanceMemorySize));
		}
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif"; //$NON-NLS-1$
	}

	@Override
	public String getText(Object element) {
		return "Per Instance Memory Sizes";
	}

}
