// Stand-in for the tool's dialogs (com.geensys.ab.common.ui.dialogs): a dialog that checks its fields as they change.
package com.geensys.ab.common.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import com.geensys.eclipse.dialogs.CustomDialog;
import com.geensys.eclipse.dialogs.IField;

/** A {@link CustomDialog} whose OK button is disabled while a field's validator reports an error, shown in the title area. */
public class ValidatingDialog extends CustomDialog {

	public ValidatingDialog(Shell parentShell, String title, String message, String info, IField[] fields) {
		super(parentShell, title, message, info, fields);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		fieldChanged();
	}

	@Override
	protected void fieldChanged() {
		boolean valid = showValidation(validateFields());
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null && !ok.isDisposed())
			ok.setEnabled(valid);
	}
}
