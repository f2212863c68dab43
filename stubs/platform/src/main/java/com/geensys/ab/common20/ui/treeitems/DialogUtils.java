// Stand-in for the tool's AUTOSAR 2.0 tree-item helpers (com.geensys.ab.common20.ui.treeitems): validators of number fields.
package com.geensys.ab.common20.ui.treeitems;

import java.util.function.Function;

import org.eclipse.jface.dialogs.IMessageProvider;

import com.geensys.eclipse.dialogs.validators.ValueValidator;

public class DialogUtils {

	public static ValueValidator<String> getIntegerValidator() {
		return parsing("The value must be an integer", Integer::parseInt);
	}

	public static ValueValidator<String> getDoubleValidator() {
		return parsing("The value must be a number", Double::parseDouble);
	}

	/** Valid when the parser takes the trimmed text. */
	private static ValueValidator<String> parsing(String message, Function<String, ?> parser) {
		return new ValueValidator<String>(message, IMessageProvider.ERROR) {
			@Override
			public boolean isValid(String value) {
				try {
					parser.apply(value.trim());
					return true;
				} catch (RuntimeException e) {
					return false;
				}
			}
		};
	}
}
