// Stand-in for the tool's AUTOSAR 3.x identifiable helpers (com.geensys.ab.common30.utils).
package com.geensys.ab.common30.utils;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

import com.geensys.ab.internal.Models;

public class IdentifiableUtil30 {

	/** "/Package/Sub/Name". */
	public static String getFullyQualifiedName(Identifiable identifiable) {
		return Models.qualifiedName(identifiable);
	}
}
