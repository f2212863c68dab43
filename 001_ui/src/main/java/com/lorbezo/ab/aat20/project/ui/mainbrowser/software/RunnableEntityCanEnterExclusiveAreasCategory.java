/*
 * Adds a "Can Enter ExclusiveAreas" folder node under runnable entity nodes and lists the
 * runnable's uses-exclusive-area references as children. Its create action shows a checkable list
 * of the behavior's exclusive areas that the runnable does not reference yet. Select All, Deselect
 * All and New buttons sit beside the list, and New creates an exclusive area through a nested
 * short-name dialog. After the dialog closes, the checked areas are added to the behavior's
 * exclusive areas. One reference is then created on the runnable for each checked area.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.RunnableEntity;
import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveArea;
import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveareaFactory;
import autosar20.swcomponent.internalbehavior.exclusivearea.RunnableEntityCanEnterExclusiveArea;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;
import com.geensys.ab.common.ui.dialogs.fields.ListFieldStandardActions;
import com.geensys.ab.common.ui.messages.AatUIMessages;
import com.geensys.ab.common20.ui.treeitems.ShortNameCompositeField;
import com.geensys.ab.common20.ui.treeitems.UiUtil;
import com.geensys.ab.common20.utils.IdentifiableUtil20;
import com.geensys.ab.treeviewer.AbstractDialogTreeItem;
import com.geensys.commons.treeviewer.Tree;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.IAction;

/**
 * Category for RunnableEntityCanEnterExclusiveArea. To be used with RunnableEntity
 * 
 * 
 */
@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityRunnablesItem", priority = 200)
public class RunnableEntityCanEnterExclusiveAreasCategory extends
		AbstractItem {

	public final static String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityCanEnterExclusiveAreasCategory"; //$NON-NLS-1$

	@Override
	public Collection<?> getChildren(Object runnableEntityObject) {
		// Non-runnable parents fall back to the superclass's children instead of failing a cast.
		if (runnableEntityObject instanceof RunnableEntity) {
			RunnableEntity runnableEntity = (RunnableEntity) runnableEntityObject;
			return runnableEntity.getUsesExclusiveAreas();
		}
		return super.getChildren(runnableEntityObject);
	}

	@Override
	public List<IAction> getActions(Object object) {
		return Arrays
				.asList(action(AatUIMessages.createRunnableCanEnterExclusiveArea,
						"createRunnableCanEnterExclusiveArea"));
	}

	public void createRunnableCanEnterExclusiveArea(
			final RunnableEntity runnableEntityObject)
			throws OperationCanceledException {
		// A dynamic list field recomputes its entries through getDynamicValue below rather than
		// holding a fixed list.
		AbstractDialogTreeItem.DynamicListField<ExclusiveArea> fExclusiveArea = new AbstractDialogTreeItem.DynamicListField<ExclusiveArea>(
				this, "Exclusive Area") { //$NON-NLS-1$
			public String getText(ExclusiveArea element) {
				return element.getShortName();
			}

			// Exclusive areas of the behavior not yet used by the runnable
			protected List<ExclusiveArea> getDynamicValue() {
				// Copies the behavior's list so the removals below never touch the model; for
				// example, areas A, B, C with an existing reference to B leave A and C.
				List<ExclusiveArea> list = new ArrayList<ExclusiveArea>( runnableEntityObject
						.getInternalBehavior().getExclusiveAreas() );
				for (RunnableEntityCanEnterExclusiveArea run : runnableEntityObject
						.getUsesExclusiveAreas()) {
					list.remove( run.getExclusiveArea() );
				}
				return list;
			}
		};
		// Checkable, so the chosen areas are read later through getCheckedElements rather than
		// through a selection.
		fExclusiveArea.setCheckable(true);
		// newElement only builds and names the area; it enters the behavior later, through the
		// addAll after the main dialog.
		new ListFieldStandardActions<ExclusiveArea>(fExclusiveArea) {
			@Override
			public ExclusiveArea newElement() {
				try {
					ExclusiveArea newExclArea = ExclusiveareaFactory.eINSTANCE.createExclusiveArea();
					// Short name
					TextField fShortName = UiUtil.createShortNameTextField( runnableEntityObject.getInternalBehavior() );
					// Passes null as the last argument, where the other categories pass their own
					// tree item.
					ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newExclArea, runnableEntityObject, fShortName, null);
					RunnableEntityCanEnterExclusiveAreasCategory.this.getDialogUtil().openDialog(1, "Create Exclusive Area", new IField[] { shortNameAndPackageFields } ); //$NON-NLS-1$
					newExclArea.setShortName(shortNameAndPackageFields.getValue());

					IdentifiableUtil20.computeIdentifiers(newExclArea);
					return newExclArea;
				} catch (OperationCanceledException e) {
					// Cancelling the nested dialog returns null here instead of letting the
					// cancellation reach the outer dialog.
					return null;
				}
			}
		}.addNewButton().addSelectAllButton().addDeselectAllButton();
		
		
		openDialog(1,
				AatUIMessages.createRunnableCanEnterExclusiveArea, new IField[] { fExclusiveArea });
		// Areas created with the New button reach the behavior only through this call, so it must
		// run before references to them are made.
		runnableEntityObject.getInternalBehavior().getExclusiveAreas().addAll(
				fExclusiveArea.getCheckedElements());
		List<RunnableEntityCanEnterExclusiveArea> newList = new ArrayList<RunnableEntityCanEnterExclusiveArea>();
		// One new reference for each checked area; checking A and a newly created D yields two
		// references.
		for (ExclusiveArea exclArea : fExclusiveArea.getCheckedElements()) {
			RunnableEntityCanEnterExclusiveArea temp = ExclusiveareaFactory.eINSTANCE
					.createRunnableEntityCanEnterExclusiveArea();
			temp.setExclusiveArea(exclArea);
			runnableEntityObject.getUsesExclusiveAreas().add(temp);
			newList.add(temp);
		}
		// Shows every reference just created; if nothing was checked, the list is empty.
		showObjectsInView(newList);
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif"; //$NON-NLS-1$
	}

	@Override
	public String getText(Object element) {
		return "Can Enter ExclusiveAreas"; //$NON-NLS-1$
	}

}
