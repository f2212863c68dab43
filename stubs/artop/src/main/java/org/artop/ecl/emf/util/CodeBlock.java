/*
 * Stand-in for Artop's code block: runs code() in a read-only or a write transaction of the
 * editing domain of a context object. A write runs as an operation on the operation history, so
 * it can be undone. Without a domain, or inside a transaction that this thread already runs in the
 * domain, the code just runs.
 */
package org.artop.ecl.emf.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.emf.workspace.IWorkspaceCommandStack;

public abstract class CodeBlock<T> {

	private final TransactionalEditingDomain domain;

	public CodeBlock(Object context) {
		domain = WorkspaceEditingDomainUtil.getEditingDomain(context);
	}

	public abstract T code();

	public T execRO() {
		if (domain == null || inTransaction()) {
			return code();
		}
		List<T> result = new ArrayList<>(1);
		try {
			domain.runExclusive(() -> result.add(code()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		return result.get(0);
	}

	public T execRW(String label) {
		if (domain == null || inTransaction()) {
			return code();
		}
		List<T> result = new ArrayList<>(1);
		// a RuntimeException of code() rolls the transaction back and reaches the caller; an
		// OperationCanceledException rolls it back and the result is null
		AbstractEMFOperation operation = new AbstractEMFOperation(domain, label,
				WorkspaceTransactionUtil.getDefaultTransactionOptions()) {
			@Override
			protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) {
				result.add(code());
				return Status.OK_STATUS;
			}
		};
		try {
			((IWorkspaceCommandStack) domain.getCommandStack()).getOperationHistory().execute(operation, null, null);
		} catch (ExecutionException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e);
		}
		return result.isEmpty() ? null : result.get(0);
	}

	private boolean inTransaction() {
		Transaction active = ((InternalTransactionalEditingDomain) domain).getActiveTransaction();
		return active != null && active.getOwner() == Thread.currentThread();
	}

	/** A code block without a result: override block(). */
	public abstract static class ReturnVoid extends CodeBlock<Void> {

		public ReturnVoid(Object context) {
			super(context);
		}

		public abstract void block();

		@Override
		public final Void code() {
			block();
			return null;
		}
	}
}
