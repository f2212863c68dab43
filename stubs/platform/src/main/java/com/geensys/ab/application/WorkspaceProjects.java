/*
 * Stand-in for the tool's application: opens each folder of the workspace directory as a project,
 * so that a try can be set up with plain files.
 */
package com.geensys.ab.application;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

public final class WorkspaceProjects {

	private WorkspaceProjects() {
	}

	public static void openAll() throws CoreException {
		awaitWorkspace();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		File[] dirs = root.getLocation().toFile().listFiles(File::isDirectory);
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			if (!dir.getName().startsWith(".")) {
				open(root.getProject(dir.getName()));
			}
		}
	}

	/** The workspace is published as a service once org.eclipse.core.resources has started. */
	public static IWorkspace awaitWorkspace() {
		ServiceTracker<IWorkspace, IWorkspace> tracker = new ServiceTracker<>(
				FrameworkUtil.getBundle(WorkspaceProjects.class).getBundleContext(), IWorkspace.class, null);
		tracker.open();
		try {
			IWorkspace workspace = tracker.waitForService(60000);
			if (workspace == null) {
				throw new IllegalStateException("No workspace");
			}
			return workspace;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} finally {
			tracker.close();
		}
	}

	public static IProject open(IProject project) throws CoreException {
		if (!project.exists()) {
			project.create(null);
		}
		if (!project.isOpen()) {
			project.open(null);
		}
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		return project;
	}
}
