// Stand-in for the tool's dialogs (com.geensys.ab.common.ui.dialogs): a text field whose value is recomputed.
package com.geensys.ab.common.ui.dialogs.fields;

import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

/** The value comes from {@link #getDynamicValue()} when the widgets are made and whenever a field given to {@link #refreshFor} changes. */
public class DynamicTextField extends TextField {

	public DynamicTextField(String label) {
		super(label);
	}

	protected String getDynamicValue() {
		return getValue();
	}

	public DynamicTextField refreshFor(IField field) {
		refreshWhenChanged(field);
		return this;
	}

	@Override
	protected void recompute() {
		String dynamic = getDynamicValue();
		if (dynamic == null ? getValue() != null : !dynamic.equals(getValue()))
			setValue(dynamic);
	}
}
