/*
 * Stand-in for Artop's AUTOSAR resource factory: creates the resources of *.arxml files
 * (registered for the extension in plugin.xml and in AutosarResourceSetImpl).
 */
package org.artop.aal.common.resource.impl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class AutosarResourceFactoryImpl extends ResourceFactoryImpl {

	public static final String EXTENSION = "arxml";

	@Override
	public Resource createResource(URI uri) {
		return new AutosarResourceImpl(uri);
	}
}
