// Stand-in for the tool's compatibility helpers (com.geensys.ab.compatibility): the project of a model object.
package com.geensys.ab.compatibility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class EObjectUtil {

	/** The workspace project of the file holding the object, or null when it is in none. */
	public static IProject getProject(EObject object) {
		Resource resource = object == null ? null : object.eResource();
		URI uri = resource == null ? null : resource.getURI();
		if (uri == null)
			return null;
		if (uri.isPlatformResource())
			return ResourcesPlugin.getWorkspace().getRoot().getProject(URI.decode(uri.segment(1)));
		if (uri.isFile()) {
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(java.net.URI.create(uri.toString()));
			if (files.length > 0)
				return files[0].getProject();
		}
		return null;
	}
}
