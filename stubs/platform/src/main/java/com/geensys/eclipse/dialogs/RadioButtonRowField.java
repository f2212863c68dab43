// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): one choice among a row of radio buttons.
package com.geensys.eclipse.dialogs;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A radio button per value ({@link #getText}); the first one is selected at the start. */
public class RadioButtonRowField<T> extends Field {

	protected final List<T> values;
	protected T selection;

	public RadioButtonRowField(String label, List<T> values) {
		super(label);
		this.values = values;
		this.selection = values.isEmpty() ? null : values.get(0);
	}

	public String getText(T element) {
		return String.valueOf(element);
	}

	public T getSelection() {
		return selection;
	}

	@Override
	protected Object getValidatedValue() {
		return selection;
	}

	@Override
	protected Control createControl(Composite parent, IFactory factory) {
		Composite row = factory.createComposite(parent, SWT.NONE);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.marginLeft = layout.marginTop = layout.marginBottom = 0;
		row.setLayout(layout);
		for (final T value : values) {
			Button button = factory.createButton(row, getText(value), SWT.RADIO);
			button.setData(value);
			button.addListener(SWT.Selection, e -> {
				if (((Button) e.widget).getSelection()) {
					selection = value;
					fireChange("value");
				}
			});
		}
		return row;
	}

	@Override
	protected void updateWidgets() {
		for (Control child : ((Composite) control).getChildren())
			((Button) child).setSelection(child.getData() == selection);
	}
}
