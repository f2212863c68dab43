// Stand-in for the tool's AUTOSAR 3.x package helpers (com.geensys.ab.common30.utils): lookups of elements by type.
package com.geensys.ab.common30.utils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

import com.geensys.ab.internal.Models;

public class ARPackageUtil {

	/** Every instance of the type in the scope's model (all AUTOSAR roots of its project), sorted by short name. */
	public static <T> List<T> getAllIdentifiablesSorted(EObject scope, Class<T> type) {
		return Models.sorted(Models.allElements(scope, type));
	}
}
