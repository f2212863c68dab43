// Stand-in support for the tool's utilities: model lookups shared by the AUTOSAR 2.0, 2.1 and 3.x helpers.
package com.geensys.ab.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Works on any release of the metamodel: an identifiable is an object with a "shortName"; an
 * element's qualified name is "/" followed by the "/"-joined short names of its identifiable
 * containers and itself; the scope of a lookup is every root of the resources of the scope's
 * project in its resource set (the root container when the scope is in no resource).
 */
public final class Models {

	private Models() {
	}

	public static boolean isIdentifiable(Object object) {
		return object instanceof EObject && ((EObject) object).eClass().getEStructuralFeature("shortName") != null;
	}

	/** The short name, or null. */
	public static String shortName(Object object) {
		if (!(object instanceof EObject))
			return null;
		EStructuralFeature feature = ((EObject) object).eClass().getEStructuralFeature("shortName");
		return feature == null ? null : (String) ((EObject) object).eGet(feature);
	}

	public static String qualifiedName(EObject object) {
		StringBuilder name = new StringBuilder();
		for (EObject o = object; o != null; o = o.eContainer())
			if (isIdentifiable(o))
				name.insert(0, "/" + shortName(o));
		return name.toString();
	}

	/** The roots of the resources of the scope's project (or the scope's root container). */
	public static List<EObject> roots(EObject scope) {
		List<EObject> roots = new ArrayList<EObject>();
		Resource resource = scope.eResource();
		if (resource == null || resource.getResourceSet() == null) {
			roots.add(EcoreUtil.getRootContainer(scope));
			return roots;
		}
		String project = project(resource.getURI());
		for (Resource r : new ArrayList<Resource>(resource.getResourceSet().getResources()))
			if (project == null || project.equals(project(r.getURI())))
				roots.addAll(r.getContents());
		return roots;
	}

	/** Every instance of the type in the scope's roots, in document order (a new list). */
	public static <T> List<T> allElements(EObject scope, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (EObject root : roots(scope)) {
			if (type.isInstance(root))
				result.add(type.cast(root));
			for (Iterator<EObject> i = root.eAllContents(); i.hasNext();) {
				EObject o = i.next();
				if (type.isInstance(o))
					result.add(type.cast(o));
			}
		}
		return result;
	}

	/** Sorts by short name, then qualified name. */
	public static <T> List<T> sorted(List<T> elements) {
		elements.sort(Comparator.comparing((T e) -> String.valueOf(shortName(e))).thenComparing(e -> qualifiedName((EObject) e)));
		return elements;
	}

	/** The identifiables named in the object's namespace: its contents, through contents that are no identifiables. */
	public static List<EObject> identifiables(EObject container) {
		List<EObject> result = new ArrayList<EObject>();
		if (container != null)
			for (EObject child : container.eContents())
				if (isIdentifiable(child))
					result.add(child);
				else
					result.addAll(identifiables(child));
		return result;
	}

	/** base, or base followed by the first number that no sibling's short name takes. */
	public static String uniqueName(String base, Collection<?> siblings) {
		List<String> taken = new ArrayList<String>();
		for (Object sibling : siblings)
			taken.add(shortName(sibling));
		if (!taken.contains(base))
			return base;
		int n = 1;
		while (taken.contains(base + n))
			n++;
		return base + n;
	}

	private static String project(URI uri) {
		return uri != null && uri.isPlatformResource() && uri.segmentCount() > 1 ? URI.decode(uri.segment(1)) : null;
	}
}
