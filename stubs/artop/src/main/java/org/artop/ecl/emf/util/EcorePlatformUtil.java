/*
 * Stand-in for Artop's Ecore platform utility: the AUTOSAR resources (*.arxml) of the editing
 * domain of an object or of a project and release.
 */
package org.artop.ecl.emf.util;

import java.util.ArrayList;
import java.util.Collection;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.resource.impl.AutosarResourceFactoryImpl;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class EcorePlatformUtil {

	private EcorePlatformUtil() {
	}

	public static Collection<Resource> getFilteredResources(Object object) {
		return filter(WorkspaceEditingDomainUtil.getEditingDomain(object));
	}

	public static Collection<Resource> getFilteredResources(IProject project, AutosarReleaseDescriptor release) {
		return filter(WorkspaceEditingDomainUtil.getEditingDomain(project, release));
	}

	private static Collection<Resource> filter(TransactionalEditingDomain domain) {
		Collection<Resource> resources = new ArrayList<>();
		if (domain != null) {
			for (Resource resource : domain.getResourceSet().getResources()) {
				if (AutosarResourceFactoryImpl.EXTENSION.equals(resource.getURI().fileExtension())) {
					resources.add(resource);
				}
			}
		}
		return resources;
	}
}
