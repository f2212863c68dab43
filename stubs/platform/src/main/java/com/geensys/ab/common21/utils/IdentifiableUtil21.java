// Stand-in for the tool's AUTOSAR 2.1 identifiable helpers (com.geensys.ab.common21.utils).
package com.geensys.ab.common21.utils;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

import com.geensys.ab.internal.Models;

public class IdentifiableUtil21 {

	/** "/Package/Sub/Name". */
	public static String getFullyQualifiedName(Identifiable identifiable) {
		return Models.qualifiedName(identifiable);
	}
}
