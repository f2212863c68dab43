// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a list of values to select (or check) from.
package com.geensys.eclipse.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.geensys.swt.actions.Action;

/**
 * A table of the value's elements ({@link #getText}, {@link #getImage}). The value is the list
 * given (kept as it is, so the caller may add to {@link #getValue()} and {@link #refresh(boolean)});
 * selections and check marks are kept while and after the widgets live. A dynamic subclass sets
 * the list in {@link #recompute()} with {@link #setValue}; selections and checks of elements
 * still present survive. "selection" is fired when the selection changes, "value" when the list
 * or the check marks do.
 */
public class ListField<T> extends ViewerField<T> {

	protected List<T> checked = new ArrayList<T>();
	protected boolean checkable;
	protected int numLines = 8;
	private TableViewer viewer;

	public ListField(String label, List<T> value) {
		super(label, value);
	}

	public List<T> getValue() {
		return value;
	}

	public void setValue(List<T> value) {
		this.value = value == null ? new ArrayList<T>() : value;
		selections.retainAll(this.value);
		checked.retainAll(this.value);
		refresh(true);
		fireChange("value");
	}

	public void setSelection(T element) {
		List<T> list = new ArrayList<T>();
		if (element != null)
			list.add(element);
		setSelections(list);
	}

	public void setSelections(List<T> elements) {
		selections = new ArrayList<T>(elements);
		selections.retainAll(value);
		if (viewerAlive())
			showSelection();
		refreshActions();
		fireChange("selection");
	}

	public List<T> getCheckedElements() {
		return new ArrayList<T>(checked);
	}

	public void setCheckedElements(List<T> elements) {
		checked = new ArrayList<T>(elements);
		refresh(false);
		fireChange("value");
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setNumLines(int numLines) {
		this.numLines = numLines;
	}

	/** Shows the value list again (and the labels when updateLabels), keeping selection and checks. */
	public void refresh(boolean updateLabels) {
		if (viewerAlive())
			show(updateLabels);
		refreshActions();
	}

	/** Adds a "Delete" action: the selected elements leave the list and, if contained, their container. */
	protected void addDeleteMenu() {
		addAction(new Action.Stub("Delete") {
			@Override
			public void run() {
				for (T element : getSelections()) {
					if (element instanceof EObject && ((EObject) element).eContainer() != null)
						EcoreUtil.delete((EObject) element, true);
					if (value.contains(element))
						value.remove(element);
				}
				selections.clear();
				checked.retainAll(value);
				refresh(true);
				fireChange("value");
			}

			@Override
			public int getVisibility() {
				return selections.isEmpty() ? DISABLED : VISIBLE;
			}
		});
	}

	@Override
	protected Object getValidatedValue() {
		return value;
	}

	@Override
	protected int heightHint() {
		return viewer.getTable().getItemHeight() * numLines;
	}

	@Override
	protected Control createControl(Composite parent, IFactory factory) {
		int style = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | (multiple ? SWT.MULTI : SWT.SINGLE);
		viewer = checkable ? CheckboxTableViewer.newCheckList(parent, style) : new TableViewer(parent, style);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		if (checkable)
			((CheckboxTableViewer) viewer).addCheckStateListener(e -> {
				@SuppressWarnings("unchecked")
				T element = (T) e.getElement();
				checked.remove(element);
				if (e.getChecked())
					checked.add(element);
				fireChange("value");
			});
		return init(viewer);
	}

	@Override
	protected void updateWidgets() {
		show(true);
	}

	private void show(boolean updateLabels) {
		if (viewer.getInput() != value)
			viewer.setInput(value);
		else
			viewer.refresh(updateLabels);
		if (checkable)
			((CheckboxTableViewer) viewer).setCheckedElements(checked.toArray());
		showSelection();
	}
}
