// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a validator from a predicate.
package com.geensys.eclipse.dialogs.validators;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * A validator whose subclass says what is valid ({@link #isValid}); an invalid value gives the
 * message of the constructor, or {@link #getDefaultMessage()}, with the given severity
 * (an {@link IMessageProvider} type: 3 = ERROR).
 */
public abstract class ValueValidator<T> implements IValueValidator {

	protected final String message;
	protected final int severity;

	public ValueValidator() {
		this(null, IMessageProvider.ERROR);
	}

	public ValueValidator(String message, int severity) {
		this.message = message;
		this.severity = severity;
	}

	public abstract boolean isValid(T value);

	protected String getDefaultMessage() {
		return "Invalid value";
	}

	@SuppressWarnings("unchecked")
	public IMessageProvider validate(Object value) {
		if (isValid((T) value))
			return null;
		return message(message != null ? message : getDefaultMessage(), severity);
	}

	/** A message of the given text and type. */
	public static IMessageProvider message(final String text, final int type) {
		return new IMessageProvider() {
			public String getMessage() {
				return text;
			}

			public int getMessageType() {
				return type;
			}
		};
	}
}
