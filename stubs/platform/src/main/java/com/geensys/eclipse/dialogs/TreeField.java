// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a tree of values to select from.
package com.geensys.eclipse.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeColumn;

import com.geensys.swt.actions.Action;

/**
 * A tree whose roots are the value and whose structure comes from {@link #getChildren} and
 * {@link #getParent}; labels from {@link #getText} and {@link #getImage}. The actions are in the
 * context menu; a double click runs the default ones (style 8). "selection" is fired when the
 * selection changes.
 */
public class TreeField<T> extends ViewerField<T> {

	protected boolean headerVisible = true;
	private TreeViewer viewer;

	public TreeField(String label, List<T> value) {
		super(label, value);
	}

	public List<T> getChildren(T element) {
		return null;
	}

	public T getParent(T element) {
		return null;
	}

	public void setValue(List<T> value) {
		this.value = value == null ? new ArrayList<T>() : value;
		if (viewerAlive())
			viewer.setInput(this.value);
		refreshActions();
		fireChange("value");
	}

	public void setSelections(List<T> elements) {
		selections = new ArrayList<T>(elements);
		if (viewerAlive())
			showSelection();
		refreshActions();
		fireChange("selection");
	}

	public void setHeaderVisible(boolean headerVisible) {
		this.headerVisible = headerVisible;
	}

	/** Shows the tree again (and the labels when updateLabels), keeping the selection. */
	public void refresh(boolean updateLabels) {
		if (viewerAlive()) {
			viewer.refresh(updateLabels);
			showSelection();
		}
		refreshActions();
	}

	@Override
	protected boolean showsButtons() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Control createControl(Composite parent, IFactory factory) {
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | (multiple ? SWT.MULTI : SWT.SINGLE));
		viewer.getTree().setHeaderVisible(headerVisible);
		if (headerVisible) {
			TreeColumn column = new TreeColumn(viewer.getTree(), SWT.LEFT);
			column.setText(label == null ? "" : label);
			column.setWidth(250);
		}
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((List<?>) input).toArray();
			}

			public Object[] getChildren(Object element) {
				List<T> children = TreeField.this.getChildren((T) element);
				return children == null ? new Object[0] : children.toArray();
			}

			public Object getParent(Object element) {
				return TreeField.this.getParent((T) element);
			}

			public boolean hasChildren(Object element) {
				List<T> children = TreeField.this.getChildren((T) element);
				return children != null && !children.isEmpty();
			}
		});
		viewer.addDoubleClickListener(e -> {
			for (Action action : actions)
				if ((action.getStyle() & Action.STYLE_DEFAULT) != 0 && action.getVisibility() == Action.VISIBLE)
					runAction(action);
		});
		return init(viewer);
	}

	@Override
	protected void updateWidgets() {
		if (viewer.getInput() != value)
			viewer.setInput(value);
		showSelection();
	}
}
