/*
 * Stand-in for the tool's licence manager: it always refuses. Every token's checkout is false, and
 * nothing can make it true.
 */
package com.geensys.ab.licensing;

public final class AutosarBuilderLicenseManagement {

	private static final AutosarBuilderLicenseManagement DEFAULT = new AutosarBuilderLicenseManagement();

	public static final class Token {

		public final boolean checkout;

		private Token() {
			checkout = false;
		}
	}

	private AutosarBuilderLicenseManagement() {
	}

	public static AutosarBuilderLicenseManagement getDefault() {
		return DEFAULT;
	}

	public Token getToken(String name) {
		return new Token();
	}
}
