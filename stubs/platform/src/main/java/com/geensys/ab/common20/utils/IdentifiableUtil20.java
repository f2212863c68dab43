// Stand-in for the tool's AUTOSAR 2.0 identifiable helpers (com.geensys.ab.common20.utils): names, namespaces, root package.
package com.geensys.ab.common20.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.genericstructure.infrastructure.Identifiable;

import com.geensys.ab.internal.Models;

public class IdentifiableUtil20 {

	/** The identifiables of the object's namespace (its identifiable contents). */
	public static List<Identifiable> getIdentifiables(EObject object) {
		List<Identifiable> result = new ArrayList<Identifiable>();
		for (EObject o : Models.identifiables(object))
			if (o instanceof Identifiable)
				result.add((Identifiable) o);
		return result;
	}

	/** The top-level package above the object (the object itself when it is one). */
	public static ARPackage getRootPackage(EObject object) {
		ARPackage root = null;
		for (EObject o = object; o != null; o = o.eContainer())
			if (o instanceof ARPackage)
				root = (ARPackage) o;
		return root;
	}

	/** "/Package/Sub/Name". */
	public static String getFullyQualifiedName(Identifiable identifiable) {
		return Models.qualifiedName(identifiable);
	}

	/** The name a reference shows: the short name, or the referenced path of an unresolved proxy. */
	public static String getRefName(EObject object) {
		if (object.eIsProxy())
			return EcoreUtil.getURI(object).fragment();
		return Models.shortName(object);
	}

	/**
	 * Gives each identifiable in the object and its contents that has no short name one, made of
	 * its type's name and unique in its namespace.
	 */
	public static void computeIdentifiers(EObject object) {
		List<EObject> all = new ArrayList<EObject>();
		all.add(object);
		for (Iterator<EObject> i = object.eAllContents(); i.hasNext();)
			all.add(i.next());
		Map<EObject, List<EObject>> namespaces = new HashMap<EObject, List<EObject>>();
		for (EObject o : all) {
			if (!(o instanceof Identifiable) || (((Identifiable) o).getShortName() != null && !((Identifiable) o).getShortName().isEmpty()))
				continue;
			EObject namespace = namespace(o);
			List<EObject> siblings = namespace == null ? new ArrayList<EObject>() : namespaces.computeIfAbsent(namespace, Models::identifiables);
			((Identifiable) o).setShortName(Models.uniqueName(o.eClass().getName(), siblings));
		}
	}

	public static void setShortName(Identifiable identifiable, String shortName) {
		identifiable.setShortName(shortName);
	}

	private static EObject namespace(EObject object) {
		EObject container = object.eContainer();
		while (container != null && !(container instanceof Identifiable) && container.eContainer() != null)
			container = container.eContainer();
		return container;
	}
}
