// Stand-in for the tool's dialogs (com.geensys.ab.common.ui.dialogs): opens the dialogs of tree items and scripts.
package com.geensys.ab.common.ui.dialogs;

import java.util.List;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.geensys.ab.common20.print.PrintService;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;

/** Dialogs over the active shell, in the UI thread. Cancel ends them with {@link OperationCanceledException}. */
public abstract class DialogToolkit {

	private static final String TITLE = "Autosar Builder";

	/**
	 * Opens a modal {@link ValidatingDialog} of the fields and returns when OK is pressed; the
	 * fields then hold the values. The kind is the callers' dialog kind and changes nothing here.
	 */
	public void openDialog(int kind, String title, IField... fields) throws OperationCanceledException {
		if (new ValidatingDialog(getShell(), title, title, null, fields).open() != Window.OK)
			throw new OperationCanceledException();
	}

	public void info(String message) {
		MessageDialog.openInformation(getShell(), TITLE, message);
	}

	public boolean confirm(String message) {
		return MessageDialog.openConfirm(getShell(), TITLE, message);
	}

	/** The text that names the object in dialogs. */
	public String print(Object object) {
		return PrintService.instance.print(object);
	}

	/** Lets the user check elements of the list; returns the checked ones (Cancel: {@link OperationCanceledException}). */
	public <T> List<T> inputfrommlist(List<T> elements, String title) throws OperationCanceledException {
		ListField<T> field = new ListField<T>("", elements) {
			@Override
			public String getText(T element) {
				return print(element);
			}
		};
		field.setMultiple(true);
		field.setCheckable(true);
		openDialog(0, title, field);
		return field.getCheckedElements();
	}

	protected Shell getShell() {
		Shell shell = Display.getDefault().getActiveShell();
		if (shell == null && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null)
				shell = window.getShell();
		}
		return shell;
	}
}
