// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): what ListField and TreeField share.
package com.geensys.eclipse.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * A viewer of the value's elements, labelled by {@link #getText} and {@link #getImage}, whose
 * selection is kept while and after the widgets live; "selection" is fired when it changes.
 */
abstract class ViewerField<T> extends Field {

	protected List<T> value;
	protected List<T> selections = new ArrayList<T>();
	protected boolean multiple;
	private StructuredViewer viewer;
	private boolean updating;

	ViewerField(String label, List<T> value) {
		super(label);
		this.value = value == null ? new ArrayList<T>() : value;
	}

	public String getText(T element) {
		return String.valueOf(element);
	}

	public Image getImage(T element) {
		return null;
	}

	public T getSelection() {
		return selections.isEmpty() ? null : selections.get(0);
	}

	public List<T> getSelections() {
		return new ArrayList<T>(selections);
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	@Override
	protected boolean grabsVertical() {
		return true;
	}

	/** Wide enough to read its entries, however narrow its elements or the buttons beside it. */
	@Override
	protected int widthHint() {
		return 300;
	}

	/** Labels the elements of the viewer (its content provider set), follows its selection, shows the value. */
	protected Control init(StructuredViewer viewer) {
		this.viewer = viewer;
		viewer.setLabelProvider(new LabelProvider() {
			@SuppressWarnings("unchecked")
			@Override
			public String getText(Object element) {
				return ViewerField.this.getText((T) element);
			}

			@SuppressWarnings("unchecked")
			@Override
			public Image getImage(Object element) {
				return ViewerField.this.getImage((T) element);
			}
		});
		viewer.addSelectionChangedListener(e -> {
			if (updating)
				return;
			@SuppressWarnings("unchecked")
			List<T> selected = ((IStructuredSelection) e.getSelection()).toList();
			selections = new ArrayList<T>(selected);
			refreshActions();
			fireChange("selection");
		});
		viewer.setInput(value);
		return viewer.getControl();
	}

	protected void showSelection() {
		updating = true;
		try {
			viewer.setSelection(new StructuredSelection(selections), true);
		} finally {
			updating = false;
		}
	}

	protected boolean viewerAlive() {
		return viewer != null && !viewer.getControl().isDisposed();
	}
}
