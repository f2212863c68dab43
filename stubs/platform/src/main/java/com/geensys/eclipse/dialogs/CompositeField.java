// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a group of fields shown as one.
package com.geensys.eclipse.dialogs;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Its fields, in a titled group when the label is not empty (else straight into the parent's
 * rows). It validates as its first field with an error (else its first message); listeners hear
 * every field.
 */
public class CompositeField extends Field {

	protected final List<IField> fields;

	public CompositeField(String label, IField[] fields) {
		super(label);
		this.fields = new ArrayList<IField>(Arrays.asList(fields));
	}

	public List<IField> getFields() {
		return fields;
	}

	@Override
	public void createWidgets(Composite parent, IFactory factory) {
		Composite area = parent;
		if (label != null && label.length() > 0) {
			Group group = new Group(parent, SWT.NONE);
			group.setText(label);
			group.setLayout(new GridLayout(3, false));
			int span = parent.getLayout() instanceof GridLayout ? ((GridLayout) parent.getLayout()).numColumns : 1;
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, span, 1));
			area = group;
		}
		for (IField field : fields)
			FieldLayout.create(field, area, factory);
	}

	@Override
	public IMessageProvider validate() {
		IMessageProvider first = null;
		for (IField field : fields) {
			IMessageProvider message = field.validate();
			if (message != null && message.getMessageType() == IMessageProvider.ERROR)
				return message;
			if (first == null)
				first = message;
		}
		return first;
	}

	@Override
	public void refresh() {
		for (IField field : fields)
			if (field instanceof Field)
				((Field) field).refresh();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		for (IField field : fields)
			field.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		for (IField field : fields)
			field.removePropertyChangeListener(listener);
	}
}
