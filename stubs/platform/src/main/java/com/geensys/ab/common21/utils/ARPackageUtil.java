// Stand-in for the tool's AUTOSAR 2.1 package helpers (com.geensys.ab.common21.utils): lookups of elements by type.
package com.geensys.ab.common21.utils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

import com.geensys.ab.internal.Models;

public class ARPackageUtil {

	/** Every instance of the type in the scope's model: all AUTOSAR roots of its project. */
	public static <T> List<T> getAllElements(EObject scope, Class<T> type) {
		return Models.allElements(scope, type);
	}
}
