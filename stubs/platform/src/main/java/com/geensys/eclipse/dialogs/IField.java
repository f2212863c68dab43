// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): one input of a dialog or property section.
package com.geensys.eclipse.dialogs;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * A field makes its widgets in a composite (a dialog's or a property section's, laid out by a
 * three-column GridLayout: label, control, buttons), keeps its value when they are gone, tells
 * listeners of changes ("value", "selection") and checks its value.
 */
public interface IField {

	void createWidgets(Composite parent, IFactory factory);

	/** null when the value is acceptable; a message of type ERROR blocks the dialog's OK. */
	IMessageProvider validate();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
