/*
 * Stand-in for the tool's tree framework: what a category node wraps, namely its parent node's
 * wrapped object (itself a DynamicCategory under a category).
 */
package com.geensys.commons.treeviewer.dynamic;

import java.util.Objects;

public class DynamicCategory {

	private final Object wrapped;

	public DynamicCategory(Object wrapped) {
		this.wrapped = wrapped;
	}

	public Object getWrapped() {
		return wrapped;
	}

	/** The model object under any number of category levels. */
	public static Object unwrap(Object o) {
		while (o instanceof DynamicCategory c) {
			o = c.getWrapped();
		}
		return o;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DynamicCategory c && Objects.equals(wrapped, c.wrapped);
	}

	@Override
	public int hashCode() {
		return 31 + Objects.hashCode(wrapped);
	}
}
