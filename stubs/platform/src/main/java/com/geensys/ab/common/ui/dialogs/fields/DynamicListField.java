// Stand-in for the tool's dialogs (com.geensys.ab.common.ui.dialogs): a list field whose elements are recomputed.
package com.geensys.ab.common.ui.dialogs.fields;

import java.util.List;

import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;

/**
 * The elements come from {@link #getDynamicValue()}: when first asked for, when the widgets are
 * made, on {@link #refresh()} and whenever a field given to {@link #refreshFor} changes.
 */
public class DynamicListField<T> extends ListField<T> {

	private boolean computed;

	public DynamicListField(String label) {
		super(label, null);
	}

	protected List<T> getDynamicValue() {
		return value;
	}

	public DynamicListField<T> refreshFor(IField field) {
		refreshWhenChanged(field);
		return this;
	}

	/** Adds a "Delete" action for the selected elements. */
	public DynamicListField<T> withDeleteMenu() {
		addDeleteMenu();
		return this;
	}

	@Override
	public List<T> getValue() {
		if (!computed)
			recompute();
		return super.getValue();
	}

	@Override
	protected void recompute() {
		computed = true;
		setValue(getDynamicValue());
	}
}
