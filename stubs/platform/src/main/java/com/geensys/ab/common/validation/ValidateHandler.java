/*
 * Stand-in for the tool's Validate command of the main browser's context menu: validates the
 * selected objects (the nodes' model objects or resources) with an ABDiagnostician in a workspace
 * job.
 */
package com.geensys.ab.common.validation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

import com.geensys.commons.treeviewer.DelegateItemProvider;

public class ValidateHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		List<Object> roots = new ArrayList<>();
		if (selection instanceof IStructuredSelection s) {
			for (Object o : s.toList()) {
				roots.add(o instanceof DelegateItemProvider node ? node.getElement() : o);
			}
		}
		validate(roots);
		return null;
	}

	/** Schedules the validation of the objects; the job is returned. */
	public static Job validate(List<Object> roots) {
		ABDiagnostician diagnostician = new ABDiagnostician();
		Job job = new WorkspaceJob("Validate") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) {
				diagnostician.validate(roots, monitor);
				return Status.OK_STATUS;
			}
		};
		job.setUser(true);
		job.schedule();
		return job;
	}
}
