// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a text input.
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.geensys.eclipse.dialogs.validators.IValueValidator;

/** A text; its value is the typed string (null only when set so). */
public class TextField extends Field {

	protected String value;
	protected boolean readOnly;
	protected boolean multiLine;
	protected int numLines = 1;
	private boolean updating;

	public TextField(String label) {
		this(label, "");
	}

	public TextField(String label, String value) {
		super(label);
		this.value = value;
	}

	public TextField(String label, String value, IValueValidator validator) {
		this(label, value);
		setValidator(validator);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		if (hasWidgets())
			updateWidgets();
		refreshActions();
		fireChange("value");
	}

	/** The value as an integer, null when it is empty or no integer. */
	public Integer getIntegerValue() {
		try {
			return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void setIntegerValue(int value) {
		setValue(Integer.toString(value));
	}

	/** The value as a number, null when it is empty or no number. */
	public Double getDoubleValue() {
		try {
			return value == null || value.trim().isEmpty() ? null : Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}

	public void setNumLines(int numLines) {
		this.numLines = numLines;
	}

	@Override
	protected Object getValidatedValue() {
		return value;
	}

	@Override
	protected boolean grabsVertical() {
		return multiLine;
	}

	@Override
	protected Control createControl(Composite parent, IFactory factory) {
		int style = SWT.BORDER | (multiLine ? SWT.MULTI | SWT.V_SCROLL | SWT.WRAP : SWT.SINGLE) | (readOnly ? SWT.READ_ONLY : 0);
		final Text text = new Text(parent, style);
		text.addListener(SWT.Modify, e -> {
			if (updating)
				return;
			value = text.getText();
			refreshActions();
			fireChange("value");
		});
		return text;
	}

	@Override
	protected int heightHint() {
		return multiLine ? ((Text) control).getLineHeight() * numLines : SWT.DEFAULT;
	}

	@Override
	protected void updateWidgets() {
		Text text = (Text) control;
		String shown = value == null ? "" : value;
		if (!shown.equals(text.getText())) {
			updating = true;
			try {
				text.setText(shown);
			} finally {
				updating = false;
			}
		}
	}
}
