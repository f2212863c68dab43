/*
 * Stand-in for the tool's tree framework: a delegating provider roots a kind of tree (in the main
 * browser, under the workspace objects it accepts, the items extending their class) and is what
 * such a tree refreshes through. Items name its class in @Tree(onlyDelegatings); the browser makes
 * one instance of each class named there (public no-argument constructor).
 */
package com.geensys.commons.treeviewer;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;

public abstract class DelegatingItemProvider {

	private StructuredViewer viewer;
	private boolean refreshPending;

	/** Whether this provider roots its items under the given workspace object (an IProject, IFile, …). */
	public abstract boolean accepts(Object element);

	public void setViewer(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	/** Refreshes the tree soon after, in the UI thread (several calls make one refresh). */
	public void refresh() {
		StructuredViewer shown = viewer;
		Control control = shown == null ? null : shown.getControl();
		if (control == null || control.isDisposed()) {
			return;
		}
		synchronized (this) {
			if (refreshPending) {
				return;
			}
			refreshPending = true;
		}
		control.getDisplay().asyncExec(() -> {
			synchronized (this) {
				refreshPending = false;
			}
			if (!control.isDisposed()) {
				shown.refresh();
			}
		});
	}

	public void dispose() {
		viewer = null;
	}
}
