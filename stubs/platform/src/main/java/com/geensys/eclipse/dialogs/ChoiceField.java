// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a choice of one value among a range.
package com.geensys.eclipse.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A read-only combo of the range's texts ({@link #getText}); an empty first entry stands for no
 * value while the field is optional or has no value. A dynamic subclass sets the range in
 * {@link #recompute()} with {@link #setValueRange}.
 */
public class ChoiceField<T> extends Field {

	protected T value;
	protected List<T> range;
	private boolean withEmpty;
	private boolean updating;

	public ChoiceField(String label, T value, List<T> range) {
		super(label);
		this.value = value;
		this.range = range == null ? new ArrayList<T>() : range;
	}

	public String getText(T element) {
		return String.valueOf(element);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		if (hasWidgets())
			updateWidgets();
		refreshActions();
		fireChange("value");
	}

	/** Replaces the range; a value that is no longer in it is dropped. */
	public void setValueRange(List<T> range) {
		this.range = range == null ? new ArrayList<T>() : range;
		if (value != null && !this.range.contains(value))
			setValue(null);
		else if (hasWidgets())
			updateWidgets();
	}

	@Override
	protected Object getValidatedValue() {
		return value;
	}

	@Override
	protected Control createControl(Composite parent, IFactory factory) {
		final Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		combo.setVisibleItemCount(15);
		combo.addListener(SWT.Selection, e -> {
			if (updating)
				return;
			int index = combo.getSelectionIndex() - (withEmpty ? 1 : 0);
			value = index >= 0 && index < range.size() ? range.get(index) : null;
			refreshActions();
			fireChange("value");
		});
		return combo;
	}

	@Override
	protected void updateWidgets() {
		Combo combo = (Combo) control;
		updating = true;
		try {
			withEmpty = optional || value == null || withEmpty;
			List<String> items = new ArrayList<String>();
			if (withEmpty)
				items.add("");
			for (T element : range)
				items.add(getText(element));
			combo.setItems(items.toArray(new String[items.size()]));
			int index = value == null ? -1 : range.indexOf(value);
			combo.select(index < 0 ? (withEmpty ? 0 : -1) : index + (withEmpty ? 1 : 0));
		} finally {
			updating = false;
		}
	}
}
