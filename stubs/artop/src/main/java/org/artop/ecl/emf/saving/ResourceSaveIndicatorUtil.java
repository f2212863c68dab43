/*
 * Stand-in for Artop's save indicator: a resource of an editing domain is dirty when it was
 * modified since it was loaded or saved (AUTOSAR resources track their modification).
 */
package org.artop.ecl.emf.saving;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class ResourceSaveIndicatorUtil {

	private ResourceSaveIndicatorUtil() {
	}

	public static boolean isDirty(TransactionalEditingDomain editingDomain, Resource resource) {
		return resource.isModified();
	}
}
