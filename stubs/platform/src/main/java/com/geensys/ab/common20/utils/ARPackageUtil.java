// Stand-in for the tool's AUTOSAR 2.0 package helpers (com.geensys.ab.common20.utils): lookups of elements by type.
package com.geensys.ab.common20.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import autosar20.genericstructure.infrastructure.ARElement;
import autosar20.genericstructure.infrastructure.ARPackage;

import com.geensys.ab.internal.Models;

public class ARPackageUtil {

	/** Every instance of the type in the scope's model: all AUTOSAR roots of its project (a new, mutable list). */
	public static <T> List<T> getAllElements(EObject scope, Class<T> type) {
		return Models.allElements(scope, type);
	}

	/** The elements of the package itself (not of its sub-packages) of the type. */
	public static <T> List<T> getElementsForType(ARPackage arPackage, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (ARElement element : arPackage.getElements())
			if (type.isInstance(element))
				result.add(type.cast(element));
		return result;
	}

	/** {@link #getAllElements} sorted by short name (then qualified name). */
	public static <T> List<T> getAllIdentifiablesSorted(EObject scope, Class<T> type) {
		return Models.sorted(getAllElements(scope, type));
	}
}
