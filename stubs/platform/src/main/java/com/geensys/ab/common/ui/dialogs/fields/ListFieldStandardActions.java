// Stand-in for the tool's dialogs (com.geensys.ab.common.ui.dialogs): New / Select all / Deselect all buttons of a list field.
package com.geensys.ab.common.ui.dialogs.fields;

import java.util.ArrayList;
import java.util.List;

import com.geensys.eclipse.dialogs.ListField;
import com.geensys.swt.actions.Action;

/**
 * Adds buttons to a list field. "New" adds the element of {@link #newElement()} (none when it
 * gives null) to the list, checked and selected; "Select all" / "Deselect all" check (if the list
 * is checkable) or select every element, or none.
 */
public class ListFieldStandardActions<T> {

	protected final ListField<T> field;

	public ListFieldStandardActions(ListField<T> field) {
		this.field = field;
	}

	/** The element the "New" button adds, or null. */
	public T newElement() {
		return null;
	}

	public ListFieldStandardActions<T> addNewButton() {
		field.addAction(new Action.Stub("New") {
			@Override
			public void run() {
				T element = newElement();
				if (element == null)
					return;
				List<T> value = field.getValue();
				if (!value.contains(element))
					value.add(element);
				List<T> checked = field.getCheckedElements();
				checked.add(element);
				field.setCheckedElements(checked);
				List<T> selection = new ArrayList<T>();
				selection.add(element);
				field.setSelections(selection);
			}
		});
		return this;
	}

	public ListFieldStandardActions<T> addSelectAllButton() {
		field.addAction(new Action.Stub("Select all") {
			@Override
			public void run() {
				select(new ArrayList<T>(field.getValue()));
			}
		});
		return this;
	}

	public ListFieldStandardActions<T> addDeselectAllButton() {
		field.addAction(new Action.Stub("Deselect all") {
			@Override
			public void run() {
				select(new ArrayList<T>());
			}
		});
		return this;
	}

	private void select(List<T> elements) {
		field.setCheckedElements(elements);
		field.setSelections(elements);
	}
}
