// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a yes/no input.
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CheckBoxField extends Field {

	protected boolean value;

	public CheckBoxField(String label, boolean value) {
		super(label);
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	protected Object getValidatedValue() {
		return value;
	}

	@Override
	protected Control createControl(Composite parent, IFactory factory) {
		final Button button = factory.createButton(parent, "", SWT.CHECK);
		button.addListener(SWT.Selection, e -> {
			value = button.getSelection();
			refreshActions();
			fireChange("value");
		});
		return button;
	}

	@Override
	protected void updateWidgets() {
		((Button) control).setSelection(value);
	}
}
