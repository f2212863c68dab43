// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a text must match a regular expression.
package com.geensys.eclipse.dialogs.validators;

import java.util.regex.Pattern;

public class RegexValidator extends ValueValidator<String> {

	private final Pattern pattern;

	public RegexValidator(String regex, String message, int severity) {
		super(message, severity);
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public boolean isValid(String value) {
		return value != null && pattern.matcher(value).matches();
	}
}
