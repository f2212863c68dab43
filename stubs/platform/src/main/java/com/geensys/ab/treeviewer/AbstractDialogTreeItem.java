/*
 * Stand-in for the tool's tree framework: the base of the main browser's AUTOSAR items. Context
 * menu actions call a public method of the item with the node's model object, in a write
 * transaction of its editing domain (see WriteTransaction).
 */
package com.geensys.ab.treeviewer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.commons.treeviewer.DelegatingItemProvider;

public abstract class AbstractDialogTreeItem extends DelegateItemProvider {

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
			Display.getDefault().asyncExec(() -> {
				TreeAwareCommonNavigator navigator = TreeAwareCommonNavigator.find();
				if (navigator != null) {
					navigator.getViewer().refresh();
				}
			});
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
