/*
 * Stand-in for the tool's tree framework: an item provider, and, as a copy of the registered item
 * bound to one wrapped object, a node of the main browser's tree. The item methods take the model
 * object (a category's is its parent's); the node methods tell where the node stands.
 */
package com.geensys.commons.treeviewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.graphics.Image;

import com.geensys.commons.treeviewer.dynamic.DynamicCategory;

public abstract class DelegateItemProvider implements IDelegateItemProvider, IAdaptable, Cloneable {

	private TreeItems items;
	private Object wrapped;
	private DelegateItemProvider parent;
	private DelegatingItemProvider delegating;
	private List<DelegateItemProvider> children;

	/* ---- item side: what the registered item shows for a model object ---- */

	@Override
	public String getText(Object element) {
		return TreeItems.label(element);
	}

	@Override
	public Image getImage(Object element) {
		return TreeItems.image(this, getImageName(element));
	}

	/** A path in the item's bundle ("/icons/full/obj16/X.gif"), or a bare name X for that folder's X.gif. */
	protected String getImageName(Object element) {
		return null;
	}

	@Override
	public Collection<?> getChildren(Object element) {
		return Collections.emptyList();
	}

	@Override
	public List<IAction> getActions(Object element) {
		return new ArrayList<>();
	}

	/* ---- node side ---- */

	/** The node's object: the model object, or for a category node a DynamicCategory of its parent's. */
	public Object getWrapped() {
		return wrapped;
	}

	/** The model object the item methods take: the wrapped object, unwrapped from categories. */
	public Object getElement() {
		return DynamicCategory.unwrap(wrapped);
	}

	public DelegateItemProvider getParent() {
		return parent;
	}

	/** The delegating provider that roots this node's tree (refresh it to refresh the tree). */
	public DelegatingItemProvider getDelegatingItemProvider() {
		return delegating;
	}

	public TreeItems getTreeItems() {
		return items;
	}

	/** The model object of the node {@code level} levels up (0: this node's). */
	public Object getParentValue(int level) {
		DelegateItemProvider node = this;
		for (int i = 0; i < level && node != null; i++) {
			node = node.parent;
		}
		return node == null ? null : node.getElement();
	}

	/** The ID the items' @Tree(parents) name: the class's public static String ID, else its name. */
	public String getItemId() {
		try {
			if (getClass().getField("ID").get(null) instanceof String id) {
				return id;
			}
		} catch (ReflectiveOperationException e) {
			// no ID field
		}
		return getClass().getName();
	}

	/** Whether the items rooted by delegating providers that accept this node's object come first. */
	protected boolean isWorkspaceNode() {
		return false;
	}

	/** The child nodes of the node at the end of parentPath (this node). */
	public Object[] getChildren(TreePath parentPath) {
		return doGetChildren(parentPath);
	}

	/**
	 * Computes the child nodes; nodes equal to those of the last call are kept (with their state),
	 * the others are disposed.
	 */
	public Object[] doGetChildren(TreePath parentPath) {
		synchronized (this) {
			if (items == null) {
				return new Object[0];
			}
			List<DelegateItemProvider> fresh = items.childrenOf(this);
			List<DelegateItemProvider> old = children == null ? Collections.emptyList() : children;
			List<DelegateItemProvider> kept = new ArrayList<>(fresh.size());
			for (DelegateItemProvider node : fresh) {
				int i = old.indexOf(node);
				kept.add(i < 0 ? node : old.get(i));
			}
			for (DelegateItemProvider node : old) {
				if (kept.stream().noneMatch(k -> k == node)) {
					node.dispose();
				}
			}
			children = kept;
			return kept.toArray();
		}
	}

	/** A node of this item for the given wrapped object under the given parent node. */
	public DelegateItemProvider createNode(Object wrapped, DelegateItemProvider parent,
			DelegatingItemProvider delegating, TreeItems items) {
		try {
			DelegateItemProvider node = (DelegateItemProvider) clone();
			node.wrapped = wrapped;
			node.parent = parent;
			node.delegating = delegating;
			node.items = items;
			node.children = null;
			return node;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Releases the node and the nodes under it. */
	public void dispose() {
		List<DelegateItemProvider> old;
		synchronized (this) {
			old = children;
			children = null;
		}
		if (old != null) {
			old.forEach(DelegateItemProvider::dispose);
		}
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		Object element = getElement();
		if (adapter.isInstance(element)) {
			return adapter.cast(element);
		}
		return element == null || element instanceof DelegateItemProvider ? null : Adapters.adapt(element, adapter);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DelegateItemProvider n && n.getClass() == getClass() && Objects.equals(n.wrapped, wrapped)
				&& Objects.equals(n.parent, parent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), wrapped, parent);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + TreeItems.label(getElement()) + ")";
	}
}
