/*
 * Stand-in for Artop's AUTOSAR resource set: creates *.arxml resources with
 * AutosarResourceFactoryImpl and resolves AUTOSAR URIs (AutosarURIFactory.createAutosarURI), which
 * name an object by absolute qualified name without naming its file, in the resources of the set.
 */
package org.artop.aal.common.resource.impl;

import java.util.ArrayList;
import java.util.List;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class AutosarResourceSetImpl extends ResourceSetImpl {

	public AutosarResourceSetImpl() {
		getResourceFactoryRegistry().getExtensionToFactoryMap().put(AutosarResourceFactoryImpl.EXTENSION,
				new AutosarResourceFactoryImpl());
	}

	@Override
	public EObject getEObject(URI uri, boolean loadOnDemand) {
		return getEObject(uri, loadOnDemand, null);
	}

	/**
	 * An AUTOSAR URI is looked up in the context's resource first, then in the other resources of
	 * the set; any other URI as usual.
	 */
	public EObject getEObject(URI uri, boolean loadOnDemand, EObject context) {
		if (!AutosarURIFactory.SCHEME.equals(uri.scheme())) {
			return super.getEObject(uri, loadOnDemand);
		}
		List<Resource> resources = new ArrayList<>(getResources());
		Resource own = context == null ? null : context.eResource();
		if (own != null && resources.remove(own)) {
			resources.add(0, own);
		}
		for (Resource resource : resources) {
			if (!resource.isLoaded()) {
				if (!loadOnDemand) {
					continue;
				}
				getResource(resource.getURI(), true);
			}
			EObject object = resource.getEObject(uri.fragment());
			if (object != null) {
				return object;
			}
		}
		return null;
	}
}
