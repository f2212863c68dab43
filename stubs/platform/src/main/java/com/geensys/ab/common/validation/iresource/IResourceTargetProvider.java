/*
 * Stand-in for the tool's target provider of workspace resources: a project or folder yields its
 * members (but hidden ones), an *.arxml file the root objects of the model it holds (whose contents
 * the diagnostician walks). getFilesFor gives the workspace files at a file system path.
 */
package com.geensys.ab.common.validation.iresource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.geensys.ab.application.PlatformPlugin;
import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ab.common.validation.ABDiagnostician.ValidationTarget;

public class IResourceTargetProvider implements ABDiagnostician.IValidationTargetProvider {

	@Override
	public boolean accept(Object o, ABDiagnostician diagnostician) {
		return o instanceof IContainer c && c.isAccessible() || o instanceof IFile f && modelOf(f) != null;
	}

	@Override
	public Iterator<ValidationTarget> getSubTargetsOf(Object o) {
		List<ValidationTarget> targets = new ArrayList<>();
		if (o instanceof IContainer container) {
			try {
				for (IResource member : container.members()) {
					if (!member.getName().startsWith(".")) {
						targets.add(new ValidationTarget(member, member, null));
					}
				}
			} catch (CoreException e) {
				PlatformPlugin.log("Members of " + container + " not read", e);
			}
		} else if (o instanceof IFile file && modelOf(file) != null) {
			for (EObject root : new ArrayList<>(modelOf(file).getContents())) {
				targets.add(new ValidationTarget(root, file, null));
			}
		}
		return targets.iterator();
	}

	@Override
	public void dispose(Iterator<ValidationTarget> iterator) {
	}

	/** The model loaded from the file in its project's editing domain, or null. */
	private static Resource modelOf(IFile file) {
		TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(file);
		return domain == null ? null
				: domain.getResourceSet().getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), false);
	}

	/** The workspace files at a file system path (none for null). */
	public static IFile[] getFilesFor(String path) {
		return path == null ? new IFile[0]
				: ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(new File(path).toURI());
	}
}
