/*
 * Puts the label on a full row above a bordered, wrapping, vertically scrolling text area, and
 * moves one string preference between the preference store and that text. doFillIntoGrid must run
 * first, because it creates the text that the load, store and column methods use.
 */
package com.lorbezo.ab.simulink21.preferences;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A field editor for a string preference edited in a multi-line text, under its label.
 */
public class MultiLineTextFieldEditor extends FieldEditor {

	/**
	 * Created only in doFillIntoGrid; null before that, so a load or store made earlier fails.
	 */
	private Text text;

	public MultiLineTextFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	/**
	 * Both controls span every column, so the label stays above the text whatever column count the
	 * page settles on.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) getLabelControl().getLayoutData()).horizontalSpan = numColumns;
		((GridData) text.getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, numColumns, 1));
		text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, numColumns, 1);
		// Asks for room for five lines of the text's font; because it grabs vertical space, the
		// text can still grow past that.
		data.heightHint = 5 * text.getLineHeight();
		text.setLayoutData(data);
	}

	@Override
	protected void doLoad() {
		text.setText(getPreferenceStore().getString(getPreferenceName()));
	}

	@Override
	protected void doLoadDefault() {
		text.setText(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	@Override
	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), text.getText());
	}

	/**
	 * One control is enough, because the label and the text each take a full row rather than
	 * sitting side by side.
	 */
	@Override
	public int getNumberOfControls() {
		return 1;
	}
}
