/*
 * Stand-in for Artop's AUTOSAR URI factory. An identifiable object (one whose EClass has a
 * "shortName" attribute) is named by its absolute qualified name: "/" + the short names of its
 * identifiable containers, outermost first, and its own. Its URI fragment is that name plus
 * "?type=" and its EClass name; an AUTOSAR URI is "autosar:/#" + such a fragment, which
 * AutosarResourceSetImpl resolves in the resources of its set.
 */
package org.artop.aal.common.resource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public final class AutosarURIFactory {

	public static final String SCHEME = "autosar";
	private static final String TYPE = "?type=";

	private AutosarURIFactory() {
	}

	public static URI createAutosarURI(String absoluteQualifiedName, String eClassName) {
		return URI.createURI(SCHEME + ":/#" + absoluteQualifiedName + TYPE + eClassName);
	}

	public static String getAbsoluteQualifiedName(EObject object) {
		StringBuilder aqn = new StringBuilder();
		for (EObject o = object; o != null; o = o.eContainer()) {
			EStructuralFeature shortName = shortName(o);
			if (shortName != null) {
				aqn.insert(0, "/" + o.eGet(shortName));
			}
		}
		return aqn.toString();
	}

	/**
	 * The fragment of an identifiable object whose short name and those of its identifiable
	 * containers are set, else null.
	 */
	public static String getURIFragment(EObject object) {
		EStructuralFeature feature = shortName(object);
		if (feature == null) {
			return null;
		}
		for (EObject o = object; o != null; o = o.eContainer()) {
			EStructuralFeature f = shortName(o);
			if (f != null && (o.eGet(f) == null || o.eGet(f).toString().isEmpty())) {
				return null;
			}
		}
		return getAbsoluteQualifiedName(object) + TYPE + object.eClass().getName();
	}

	/** Whether a URI fragment is an absolute qualified name (with or without a type). */
	public static boolean isQualifiedNameFragment(String fragment) {
		return fragment != null && fragment.length() > 1 && fragment.charAt(0) == '/'
				&& fragment.charAt(1) != '/' && !Character.isDigit(fragment.charAt(1));
	}

	/**
	 * The object named by a fragment "/A/B?type=T" among the given roots and their contents, or
	 * null. Objects without a short name are passed through; the type, when given, must be the
	 * object's EClass or one of its supertypes.
	 */
	public static EObject resolve(List<EObject> roots, String fragment) {
		String aqn = fragment;
		String type = null;
		int t = fragment.indexOf(TYPE);
		if (t >= 0) {
			aqn = fragment.substring(0, t);
			type = fragment.substring(t + TYPE.length());
		}
		List<EObject> found = null;
		for (String segment : aqn.substring(1).split("/")) {
			List<EObject> next = new ArrayList<>();
			if (found == null) {
				collect(roots, segment, next);
			} else {
				for (EObject scope : found) {
					collect(scope.eContents(), segment, next);
				}
			}
			found = next;
		}
		for (EObject o : found) {
			if (type == null || isOfType(o.eClass(), type)) {
				return o;
			}
		}
		return null;
	}

	private static void collect(List<EObject> children, String segment, List<EObject> into) {
		for (EObject child : children) {
			EStructuralFeature f = shortName(child);
			if (f == null) {
				collect(child.eContents(), segment, into);
			} else if (segment.equals(child.eGet(f))) {
				into.add(child);
			}
		}
	}

	private static boolean isOfType(EClass eClass, String type) {
		if (eClass.getName().equals(type)) {
			return true;
		}
		for (EClass s : eClass.getEAllSuperTypes()) {
			if (s.getName().equals(type)) {
				return true;
			}
		}
		return false;
	}

	private static EStructuralFeature shortName(EObject object) {
		return object.eClass().getEStructuralFeature("shortName");
	}
}
