// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): refuses a missing value.
package com.geensys.eclipse.dialogs.validators;

public class NotNullValidator extends ValueValidator<Object> {

	public NotNullValidator(String message, int severity) {
		super(message, severity);
	}

	@Override
	public boolean isValid(Object value) {
		return value != null;
	}
}
