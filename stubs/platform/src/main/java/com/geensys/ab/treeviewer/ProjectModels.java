/*
 * Stand-in for the tool's tree framework: a project's AUTOSAR model, as Artop's editing domain of
 * the project's release holds it.
 */
package com.geensys.ab.treeviewer;

import java.util.ArrayList;
import java.util.List;

import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class ProjectModels {

	private ProjectModels() {
	}

	/** Artop's editing domain of the project for its AUTOSAR release (null for a closed project). */
	public static TransactionalEditingDomain getEditingDomain(IProject project) {
		return WorkspaceEditingDomainUtil.getEditingDomain(project, AutosarPreferenceUtil.getAutosarRelease(project));
	}

	/** The project holding a model resource, null if it is no workspace file. */
	public static IProject projectOf(Resource resource) {
		URI uri = resource == null ? null : resource.getURI();
		if (uri == null || !uri.isPlatformResource() || uri.segmentCount() < 2) {
			return null;
		}
		return ResourcesPlugin.getWorkspace().getRoot().getProject(URI.decode(uri.segment(1)));
	}

	/** The resource in the workspace that a model resource is loaded from, null if none. */
	public static IResource fileOf(Resource resource) {
		URI uri = resource == null ? null : resource.getURI();
		return uri != null && uri.isPlatformResource() ? ResourcesPlugin.getWorkspace().getRoot()
				.findMember(uri.toPlatformString(true)) : null;
	}

	/** The top-level packages of the project's model files (a root other than AUTOSAR stands for itself). */
	public static List<EObject> topLevelObjects(IProject project) {
		List<EObject> result = new ArrayList<>();
		TransactionalEditingDomain domain = getEditingDomain(project);
		if (domain == null) {
			return result;
		}
		for (Resource r : new ArrayList<>(domain.getResourceSet().getResources())) {
			if (project.equals(projectOf(r))) {
				for (EObject root : r.getContents()) {
					if ("AUTOSAR".equals(root.eClass().getName())) {
						result.addAll(root.eContents());
					} else {
						result.add(root);
					}
				}
			}
		}
		return result;
	}
}
