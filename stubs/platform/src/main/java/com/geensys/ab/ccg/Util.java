// Stand-in for the tool's code generation helpers (com.geensys.ab.ccg): reports an error to the user.
package com.geensys.ab.ccg;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class Util {

	/** Logs the error and shows it (from any thread). */
	public static void error(Throwable error) {
		String message = error.getMessage() != null ? error.getMessage() : error.toString();
		StatusManager.getManager().handle(new Status(IStatus.ERROR, "com.geensys.ab.platform", message, error),
				StatusManager.LOG | StatusManager.SHOW);
	}
}
