/*
 * Stand-in for Artop's EObject utility: the instances of a type in an object's model.
 */
package org.artop.ecl.emf.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public final class EObjectUtil {

	private EObjectUtil() {
	}

	/**
	 * The instances of the type in all the resources of the object's resource set when
	 * wholeResourceSet holds, else in the object's resource (in the object's tree when it has
	 * neither).
	 */
	public static <T> List<T> getAllInstancesOf(EObject object, Class<T> type, boolean wholeResourceSet) {
		Resource resource = object.eResource();
		Notifier scope = resource == null ? EcoreUtil.getRootContainer(object)
				: wholeResourceSet && resource.getResourceSet() != null ? resource.getResourceSet() : resource;
		List<T> instances = new ArrayList<>();
		for (TreeIterator<?> i = EcoreUtil.getAllContents(List.of(scope)); i.hasNext();) {
			Object o = i.next();
			if (type.isInstance(o)) {
				instances.add(type.cast(o));
			}
		}
		return instances;
	}
}
