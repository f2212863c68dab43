/*
 * Stand-in for the tool's main browser: a tree of the workspace's projects.
 */
package com.geensys.ab.common.ui.views.explorer;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

public class TreeAwareCommonNavigator extends ViewPart {

	public static final String ID = "com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator";

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new BaseWorkbenchContentProvider() {
			@Override
			public Object[] getChildren(Object element) {
				return element instanceof IWorkspaceRoot ? super.getChildren(element) : new Object[0];
			}
		});
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		getSite().setSelectionProvider(viewer);
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public void selectReveal(ISelection selection) {
		viewer.setSelection(selection, true);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
