/*
 * Stand-in for the tool's tree framework: the base of the main browser's AUTOSAR items. Context
 * menu actions call a public method of the item with the node's model object, in a write
 * transaction of its editing domain (see WriteTransaction); the item's dialogs are made of the
 * dialog framework's fields, dynamic ones among them, with menus that nest dialogs.
 */
package com.geensys.ab.treeviewer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.commons.treeviewer.DelegatingItemProvider;
import com.geensys.eclipse.dialogs.ChoiceField;
import com.geensys.eclipse.dialogs.Field;
import com.geensys.eclipse.dialogs.IField;

public abstract class AbstractDialogTreeItem extends DelegateItemProvider {

	private DialogToolkit dialogUtil;

	/** A list field whose elements come from {@link #getDynamicValue()} (see the dialogs' DynamicListField). */
	public static class DynamicListField<T> extends com.geensys.ab.common.ui.dialogs.fields.DynamicListField<T> {

		public DynamicListField(AbstractDialogTreeItem owner, String label) {
			super(label);
		}

		@Override
		public DynamicListField<T> refreshFor(IField field) {
			super.refreshFor(field);
			return this;
		}

		@Override
		public DynamicListField<T> withDeleteMenu() {
			super.withDeleteMenu();
			return this;
		}
	}

	/**
	 * A choice field whose range comes from {@link #getDynamicValueRange()}: when the widgets are
	 * made, on refresh and whenever a field given to {@link #refreshFor} changes.
	 */
	public static class DynamicChoiceField<T> extends ChoiceField<T> {

		public DynamicChoiceField(AbstractDialogTreeItem owner, String label) {
			super(label, null, null);
		}

		protected List<T> getDynamicValueRange() {
			return range;
		}

		public DynamicChoiceField<T> refreshFor(IField field) {
			refreshWhenChanged(field);
			return this;
		}

		@Override
		protected void recompute() {
			setValueRange(getDynamicValueRange());
		}
	}

	/** An entry of a field's buttons and menu that runs {@link #doRun()} (nested dialogs), then refreshes the field. */
	public abstract static class Menu {

		private final String label;

		public Menu(String label) {
			this.label = label;
		}

		protected abstract void doRun() throws OperationCanceledException;

		public Menu forField(Field field) {
			field.addAction(new com.geensys.swt.actions.Action.Stub(label) {
				@Override
				public void run() {
					doRun();
					field.refresh();
				}
			});
			return this;
		}
	}

	/** The toolkit of the item's dialogs. */
	public DialogToolkit getDialogUtil() {
		if (dialogUtil == null) {
			dialogUtil = new DialogToolkit() {
			};
		}
		return dialogUtil;
	}

	/** Opens a dialog of the fields; Cancel throws OperationCanceledException. */
	public void openDialog(int kind, String title, IField... fields) throws OperationCanceledException {
		getDialogUtil().openDialog(kind, title, fields);
	}

	/**
	 * A menu action that calls this item's public one-argument method methodName (the most specific
	 * one taking the node's model object) with that object, in a write transaction. Disabled when
	 * there is no such method.
	 */
	protected IAction action(String label, String methodName) {
		Object element = getElement();
		Method method = null;
		for (Method m : getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == 1
					&& (element == null || m.getParameterTypes()[0].isInstance(element))
					&& (method == null || method.getParameterTypes()[0].isAssignableFrom(m.getParameterTypes()[0]))) {
				method = m;
			}
		}
		Method target = method;
		Action action = new Action(label) {
			@Override
			public void run() {
				if (WriteTransaction.run(AbstractDialogTreeItem.this, label, () -> target.invoke(AbstractDialogTreeItem.this, element))) {
					refreshContainer(element);
				}
			}
		};
		action.setEnabled(target != null);
		return action;
	}

	/** Refreshes the main browser, then selects and shows the given objects there. */
	public void showObjectsInView(Collection<?> objects) {
		List<Object> shown = new ArrayList<>(objects);
		Display.getDefault().asyncExec(() -> {
			TreeAwareCommonNavigator navigator = TreeAwareCommonNavigator.find();
			if (navigator != null) {
				navigator.showObjects(shown);
			}
		});
	}

	/** Refreshes the tree that shows the object. */
	public void refreshContainer(Object object) {
		DelegatingItemProvider delegating = getDelegatingItemProvider();
		if (delegating != null) {
			delegating.refresh();
		} else {
			TreeAwareCommonNavigator.refreshLater();
		}
	}

	/** Marks the object as changed for the tree: its labels and children are shown anew. */
	public void eTouch(Object object) {
		refreshContainer(object);
	}

	/** The object as the given type, null if it is not one. */
	public <T> T cast(Object object, Class<T> type) {
		return type.isInstance(object) ? type.cast(object) : null;
	}

	/** The objects of the collection that are of the given type. */
	public <T> List<T> filter(Collection<?> objects, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Object o : objects) {
			if (type.isInstance(o)) {
				result.add(type.cast(o));
			}
		}
		return result;
	}
}
