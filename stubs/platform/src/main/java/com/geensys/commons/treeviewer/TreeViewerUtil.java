/*
 * Stand-in for the tool's tree framework: tree paths of the main browser's nodes.
 */
package com.geensys.commons.treeviewer;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.jface.viewers.TreePath;

public final class TreeViewerUtil {

	private TreeViewerUtil() {
	}

	/** The path from the root node down to the given node (the object alone if it is no node). */
	public static TreePath getTreePath(Object node) {
		Deque<Object> segments = new ArrayDeque<>();
		Object current = node;
		while (current != null) {
			segments.addFirst(current);
			current = current instanceof DelegateItemProvider n ? n.getParent() : null;
		}
		return new TreePath(segments.toArray());
	}
}
