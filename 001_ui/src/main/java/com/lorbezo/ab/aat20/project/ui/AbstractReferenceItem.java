/*
 * Gives reference nodes a "Show Definition" action that moves the selection from the referenced
 * element to the node where that element is defined. The action defers its work to the display
 * thread. It climbs to the top of the tree, descends by item IDs along each definition context,
 * and returns the category child that wraps the element. When no context yields a match, the
 * element is shown in the view instead. Subclasses supply the contexts; with the default empty
 * list, every lookup falls back to showing the element.
 */
package com.lorbezo.ab.aat20.project.ui;

import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.commons.treeviewer.TreeViewerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * A node that shows an element referenced, not contained, by its parent (a prototype's type, a
 * port's interface). It is a leaf; "Show Definition" selects the element's own node, looked up
 * along the definition contexts from the node's project.
 */
public abstract class AbstractReferenceItem extends AbstractItem {

	/**
	 * Where the element's definition stands: each context is the path of item IDs, joined by
	 * File.pathSeparator, from the project node down to the category that lists the element.
	 */
	protected List<String> getDefinitionParentContexts() {
		return Collections.emptyList();
	}

	@Override
	public List<IAction> getActions(Object element) {
		List<IAction> actions = new ArrayList<IAction>(super.getActions(element));
		// The second argument names the method the action calls, so it must stay equal to the name
		// of showDefinition.
		actions.add(action("Show Definition", "showDefinition"));
		return actions;
	}

	public void showDefinition(final EObject element) {
		// asyncExec runs the tree walk and the selection on the display thread after the current
		// event has finished.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				DelegateItemProvider definition = findDefinition(element);
				TreeAwareCommonNavigator navigator = TreeAwareCommonNavigator.find();
				// A missing definition always falls back to showing the element. A found
				// definition is selected only when a navigator view exists; otherwise nothing
				// happens.
				if (definition == null) {
					showObjectsInView(Collections.singleton(element));
				} else if (navigator != null) {
					navigator.selectReveal(new StructuredSelection(definition));
				}
			}
		});
	}

	/** The element's node under the first definition context that holds it, null if none does. */
	protected DelegateItemProvider findDefinition(Object element) {
		DelegateItemProvider root = this;
		// Contexts are resolved from the topmost node, whatever depth this item sits at.
		while (root.getParent() != null) {
			root = root.getParent();
		}
		for (String context : getDefinitionParentContexts()) {
			// The descent keeps every child whose ID matches, so duplicate IDs are all followed,
			// and an ID with no match empties the list. For example, "A:B" (where the separator is
			// ':') goes from the root to its children with ID A, then to their children with ID B.
			List<DelegateItemProvider> nodes = Collections.singletonList(root);
			for (String id : context.split(File.pathSeparator)) {
				List<DelegateItemProvider> next = new ArrayList<DelegateItemProvider>();
				for (DelegateItemProvider node : nodes) {
					for (Object child : node.getChildren(TreeViewerUtil.getTreePath(node))) {
						if (((DelegateItemProvider) child).getItemId().equals(id)) {
							next.add((DelegateItemProvider) child);
						}
					}
				}
				nodes = next;
			}
			for (DelegateItemProvider category : nodes) {
				for (Object child : category.getChildren(TreeViewerUtil.getTreePath(category))) {
					// The match uses element.equals on the wrapped object. Contexts are tried in
					// order, and the first match wins.
					if (element.equals(((DelegateItemProvider) child).getWrapped())) {
						return (DelegateItemProvider) child;
					}
				}
			}
		}
		return null;
	}
}
