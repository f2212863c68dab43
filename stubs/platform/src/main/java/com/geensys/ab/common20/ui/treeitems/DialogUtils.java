// Stand-in for the tool's AUTOSAR 2.0 tree-item helpers (com.geensys.ab.common20.ui.treeitems): validators of number fields.
package com.geensys.ab.common20.ui.treeitems;

import org.eclipse.jface.dialogs.IMessageProvider;

import com.geensys.eclipse.dialogs.validators.ValueValidator;

public class DialogUtils {

	public static ValueValidator<String> getIntegerValidator() {
		return new ValueValidator<String>("The value must be an integer", IMessageProvider.ERROR) {
			@Override
			public boolean isValid(String value) {
				try {
					Integer.parseInt(value.trim());
					return true;
				} catch (RuntimeException e) {
					return false;
				}
			}
		};
	}

	public static ValueValidator<String> getDoubleValidator() {
		return new ValueValidator<String>("The value must be a number", IMessageProvider.ERROR) {
			@Override
			public boolean isValid(String value) {
				try {
					Double.parseDouble(value.trim());
					return true;
				} catch (RuntimeException e) {
					return false;
				}
			}
		};
	}
}
