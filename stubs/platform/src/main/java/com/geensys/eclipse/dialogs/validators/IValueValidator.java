// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): checks the value of a field.
package com.geensys.eclipse.dialogs.validators;

import org.eclipse.jface.dialogs.IMessageProvider;

public interface IValueValidator {

	/** Returns null when the value is acceptable, else the message to show (ERROR blocks OK). */
	IMessageProvider validate(Object value);
}
