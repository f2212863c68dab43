// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): a modal dialog of fields.
package com.geensys.eclipse.dialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog: the title in the window bar, the message and the info in the title area, then
 * the fields in rows. {@link #open()} gives OK (0) or CANCEL (1). OK checks the fields' validators
 * first: an error stays in the title area and keeps the dialog open until the fields change.
 */
public class CustomDialog extends TitleAreaDialog {

	protected final List<IField> fields = new ArrayList<IField>();
	protected final String title;
	protected final String message;
	protected final String info;
	private boolean showErrors;
	private final PropertyChangeListener changeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			fieldChanged();
		}
	};

	public CustomDialog(Shell parentShell, String title, String message, String info, IField[] fields) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.info = info;
		addFields(fields);
		setShellStyle(getShellStyle() | org.eclipse.swt.SWT.RESIZE);
	}

	public void addFields(IField[] newFields) {
		fields.addAll(Arrays.asList(newFields));
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null)
			shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		setTitle(message != null ? message : title);
		if (info != null)
			setMessage(info);
		IFactory factory = new IFactory.Standard();
		Composite area = FieldLayout.createArea(dialogArea, factory);
		for (IField field : fields) {
			FieldLayout.create(field, area, factory);
			field.addPropertyChangeListener(changeListener);
		}
		return dialogArea;
	}

	/** The first error of the fields, else their first other message, else null. */
	protected IMessageProvider validateFields() {
		IMessageProvider first = null;
		for (IField field : fields) {
			IMessageProvider result = field.validate();
			if (result != null && result.getMessageType() == IMessageProvider.ERROR)
				return result;
			if (first == null)
				first = result;
		}
		return first;
	}

	/** Shows the message in the title area; true when it is no error. */
	protected boolean showValidation(IMessageProvider result) {
		if (getShell() == null || getShell().isDisposed())
			return result == null || result.getMessageType() != IMessageProvider.ERROR;
		if (result != null && result.getMessageType() == IMessageProvider.ERROR) {
			setErrorMessage(result.getMessage());
			return false;
		}
		setErrorMessage(null);
		if (result != null)
			setMessage(result.getMessage(), result.getMessageType());
		else
			setMessage(info);
		return true;
	}

	protected void fieldChanged() {
		if (showErrors)
			showValidation(validateFields());
	}

	@Override
	protected void okPressed() {
		showErrors = true;
		if (showValidation(validateFields()))
			super.okPressed();
	}

	@Override
	public boolean close() {
		for (IField field : fields)
			field.removePropertyChangeListener(changeListener);
		return super.close();
	}
}
