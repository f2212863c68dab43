/*
 * Stand-in for the tool's tree framework: runs a menu action (an item's action method, a pluglet
 * script) in a write transaction of the editing domain of what it works on, as an undoable command
 * on the domain's command stack. An OperationCanceledException (a dialog's Cancel) rolls the
 * change back quietly; any other failure rolls it back, is logged and shown. After a rollback the
 * main browser shows the model anew.
 */
package com.geensys.ab.treeviewer;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalCommandStack;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.emf.workspace.EMFCommandOperation;
import org.eclipse.emf.workspace.IWorkspaceCommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import com.geensys.ab.application.PlatformPlugin;
import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.commons.treeviewer.dynamic.DynamicCategory;

public final class WriteTransaction {

	public interface Work {
		void run() throws Exception;
	}

	private WriteTransaction() {
	}

	/**
	 * The editing domain of a tree node (that of its model object, else of the nearest node above
	 * that has one), of a model object, or of a resource (its project's).
	 */
	public static TransactionalEditingDomain domainOf(Object o) {
		if (o instanceof DelegateItemProvider node) {
			TransactionalEditingDomain domain = null;
			for (DelegateItemProvider n = node; n != null && domain == null; n = n.getParent()) {
				domain = domainOf(n.getElement());
			}
			return domain;
		}
		o = DynamicCategory.unwrap(o);
		if (o instanceof EObject eo) {
			return TransactionUtil.getEditingDomain(eo);
		}
		if (o instanceof IResource r && r.getProject() != null && r.getProject().isOpen()) {
			return ProjectModels.getEditingDomain(r.getProject());
		}
		return null;
	}

	/** Runs work in a write transaction of the domain of context; true when it completed. */
	public static boolean run(Object context, String label, Work work) {
		TransactionalEditingDomain domain = domainOf(context);
		Throwable[] failure = { null };
		if (domain == null) {
			try {
				work.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		} else {
			boolean[] changed = { false };
			RecordingCommand command = new RecordingCommand(domain, label) {
				@Override
				protected void doExecute() {
					try {
						work.run();
					} catch (Throwable t) {
						Throwable e = t instanceof InvocationTargetException i && i.getCause() != null ? i.getCause() : t;
						failure[0] = e;
						if (e instanceof RuntimeException r) {
							throw r;
						}
						if (e instanceof Error r) {
							throw r;
						}
						throw new WrappedException((Exception) e);
					}
				}
			};
			ResourceSetListenerImpl watch = new ResourceSetListenerImpl() {
				@Override
				public boolean isPostcommitOnly() {
					return true;
				}

				@Override
				public void resourceSetChanged(ResourceSetChangeEvent event) {
					changed[0] |= !event.getNotifications().isEmpty();
				}
			};
			domain.addResourceSetListener(watch);
			try {
				((TransactionalCommandStack) domain.getCommandStack()).execute(command, null);
				if (!changed[0] && failure[0] == null) {
					dropFromHistory(domain, command);
				}
			} catch (RollbackException | InterruptedException | RuntimeException e) {
				// the command stack rolls the transaction back and may hand the failure on
				if (failure[0] == null) {
					failure[0] = e;
				}
			} finally {
				domain.removeResourceSetListener(watch);
			}
			if (failure[0] != null) {
				// the run may have shown objects in the main browser that its rollback removed
				TreeAwareCommonNavigator.refreshLater();
			}
		}
		return report(label, failure[0]);
	}

	/** A run that changed nothing leaves no Undo entry. */
	private static void dropFromHistory(TransactionalEditingDomain domain, Command command) {
		if (domain.getCommandStack() instanceof IWorkspaceCommandStack stack) {
			IUndoableOperation op = stack.getOperationHistory().getUndoOperation(stack.getDefaultUndoContext());
			if (op instanceof EMFCommandOperation emf && emf.getCommand() == command) {
				stack.getOperationHistory().replaceOperation(op, new IUndoableOperation[0]);
			}
		}
	}

	private static boolean report(String label, Throwable failure) {
		while (failure instanceof InvocationTargetException || failure instanceof WrappedException) {
			Throwable cause = failure instanceof WrappedException w ? w.exception() : failure.getCause();
			if (cause == null) {
				break;
			}
			failure = cause;
		}
		if (failure == null) {
			return true;
		}
		if (!(failure instanceof OperationCanceledException)) {
			PlatformPlugin.log(label + " failed", failure);
			Display display = Display.getCurrent();
			if (display != null) {
				MessageDialog.openError(display.getActiveShell(), label, label + " failed: " + failure);
			}
		}
		return false;
	}
}
