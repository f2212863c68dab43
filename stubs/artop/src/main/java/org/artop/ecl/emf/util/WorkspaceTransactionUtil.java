/*
 * Stand-in for Artop's workspace transaction utility: the undo context of an editing domain (the
 * default undo context of its workspace command stack, which the operations run in the domain get
 * on the workbench operation history) and the options of its transactions.
 */
package org.artop.ecl.emf.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.IWorkspaceCommandStack;

public final class WorkspaceTransactionUtil {

	private WorkspaceTransactionUtil() {
	}

	public static IUndoContext getUndoContext(TransactionalEditingDomain editingDomain) {
		return editingDomain == null ? null
				: ((IWorkspaceCommandStack) editingDomain.getCommandStack()).getDefaultUndoContext();
	}

	/** No options: transactions notify, trigger, validate and record undo. */
	public static Map<String, Object> getDefaultTransactionOptions() {
		return new HashMap<>();
	}
}
