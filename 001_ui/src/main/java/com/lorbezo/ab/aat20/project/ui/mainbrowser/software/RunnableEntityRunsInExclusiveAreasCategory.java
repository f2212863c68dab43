/*
 * Supplies the folder node that lists a runnable entity's exclusive-area links and the action that
 * adds new links. getChildren returns the runnable's RunnableEntityRunsInExclusiveArea entries.
 * getActions exposes a single action whose second argument names
 * createRunnableRunsInsideExclusiveArea. That method offers, as a checkable list, the internal
 * behavior's exclusive areas the runnable does not yet reference, and lets the user create new
 * areas through a nested dialog. It then adds every checked area to the internal behavior, links
 * each one to the runnable and reveals the new links.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import autosar20.swcomponent.internalbehavior.RunnableEntity;
import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveArea;
import autosar20.swcomponent.internalbehavior.exclusivearea.ExclusiveareaFactory;
import autosar20.swcomponent.internalbehavior.exclusivearea.RunnableEntityRunsInExclusiveArea;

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

@Tree(parents = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityRunnablesItem", priority = 300)
public class RunnableEntityRunsInExclusiveAreasCategory extends AbstractItem {
	public static final String ID = "com.lorbezo.ab.aat20.ui.mainBrowser.software.RunnableEntityRunsInExclusiveAreasCategory";

	@Override
	public Collection<?> getChildren(Object runnableEntityObject) {
		// Objects other than a runnable entity fall back to the base class's children.
		if (runnableEntityObject instanceof RunnableEntity) {
			final RunnableEntity runnableEntity = (RunnableEntity) runnableEntityObject;
			return runnableEntity.getInsideExclusiveAreas();
		}
		return super.getChildren(runnableEntityObject);
	}

	@Override
	public List<IAction> getActions(Object object) {
		// The string argument repeats the name of the public creation method below, so the two
		// must be kept in step when either is renamed.
		return Arrays.asList(new IAction[] { action(AatUIMessages.createRunnableRunsInsideExclusiveArea, "createRunnableRunsInsideExclusiveArea") });
	}

	public void createRunnableRunsInsideExclusiveArea(final RunnableEntity runnableEntityObject) throws OperationCanceledException {
		// The candidate list is computed by getDynamicValue rather than fixed at construction, and
		// each row is labelled by the area's short name.
		final AbstractDialogTreeItem.DynamicListField<ExclusiveArea> fExclusiveArea = new AbstractDialogTreeItem.DynamicListField<ExclusiveArea>(this, "Exclusive Area") {
			@Override
			public String getText(ExclusiveArea element) {
				return element.getShortName();
			}

			@Override
			protected List<ExclusiveArea> getDynamicValue() {
				// Copies the behavior's area list so the removals below never touch the model,
				// then drops each area already referenced by a link; e.g. areas A, B and C with A
				// already linked leave B and C.
				final List<ExclusiveArea> list = new ArrayList<ExclusiveArea>(runnableEntityObject.getInternalBehavior().getExclusiveAreas());
				for (final RunnableEntityRunsInExclusiveArea run : runnableEntityObject.getInsideExclusiveAreas()) {
					list.remove(run.getExclusiveArea());
				}
				return list;
			}
		};
		// Checkable rows let several areas be chosen at once; only the checked elements are used
		// after the dialog closes.
		fExclusiveArea.setCheckable(true);
		// Adds New, Select All and Deselect All buttons to the list; the New button obtains its
		// element from newElement.
		new ListFieldStandardActions<ExclusiveArea>(fExclusiveArea) {
			@Override
			public ExclusiveArea newElement() {
				try {
					// The new area is not attached to any container here; it only joins the model
					// if it is checked and the dialog is confirmed.
					final ExclusiveArea newExclArea = ExclusiveareaFactory.eINSTANCE.createExclusiveArea();
					// The short-name field is built against the runnable's internal behavior, the
					// container that will later receive the new area.
					final TextField fShortName = UiUtil.createShortNameTextField(runnableEntityObject.getInternalBehavior());
					final ShortNameCompositeField shortNameAndPackageFields = new ShortNameCompositeField(newExclArea, runnableEntityObject, fShortName, null);
					// A cancel surfaces as OperationCanceledException, which is caught below, so
					// newElement returns null and nothing is added.
					RunnableEntityRunsInExclusiveAreasCategory.this.getDialogUtil().openDialog(1, "Create Exclusive Area", new IField[] { shortNameAndPackageFields });
					newExclArea.setShortName(shortNameAndPackageFields.getValue());
					// Runs after setShortName, so the new area already carries the chosen name
					// when its identifiers are computed.
					IdentifiableUtil20.computeIdentifiers(newExclArea);
					return newExclArea;
				}
				catch (final OperationCanceledException e) {
					// cancel action
				}
				return null;
			}
		}.addNewButton().addSelectAllButton().addDeselectAllButton();
		// If this dialog is cancelled the exception leaves the method, and neither the behavior
		// nor the runnable is changed.
		openDialog(1, AatUIMessages.createRunnableRunsInsideExclusiveArea, new IField[] { fExclusiveArea });
		// Areas made through New exist only inside the field until this line adds the checked
		// areas to the internal behavior.
		runnableEntityObject.getInternalBehavior().getExclusiveAreas().addAll(fExclusiveArea.getCheckedElements());

		final List<RunnableEntityRunsInExclusiveArea> newList = new ArrayList<RunnableEntityRunsInExclusiveArea>();
		// Creates one link per checked area and adds it to the runnable. Each link is also
		// collected so that only the new links are revealed.
		for (final ExclusiveArea exclArea : fExclusiveArea.getCheckedElements()) {
			final RunnableEntityRunsInExclusiveArea temp = ExclusiveareaFactory.eINSTANCE.createRunnableEntityRunsInExclusiveArea();
			temp.setExclusiveArea(exclArea);
			runnableEntityObject.getInsideExclusiveAreas().add(temp);
			newList.add(temp);
		}
		showObjectsInView(newList);
	}

	@Override
	public String getImageName(Object element) {
		return "/icons/full/obj16/Folder.gif";
	}

	@Override
	public String getText(Object element) {
		// The label is the same for every runnable, so the folder is told apart only by its
		// position in the tree.
		return "Runs Inside ExclusiveAreas";
	}
}
