/*
 * Stand-in for the tool's tree framework: the registered item providers read through their @Tree,
 * and how they make a node's children.
 * - An element's node: among the items whose extendedClasses take the object's class and whose
 *   trees allow the node's delegating provider, an item placed under the parent node (by ID or
 *   braced path) wins over a "default" one, then the closest class, then the first registered.
 *   An object no item takes gets the fallback item.
 * - Under a node come, by ascending priority (stable, elements first): its item's children
 *   (getChildren of the model object) and the category items placed under it, whose nodes wrap a
 *   DynamicCategory of the node's wrapped object.
 * - Under a workspace node (a resource) first come the items extending the resource's class with
 *   "default" placement: unrestricted ones in the node's own tree, restricted ones in the tree of
 *   each delegating provider of theirs that accepts the resource.
 */
package com.geensys.commons.treeviewer;

import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.geensys.ab.application.PlatformPlugin;
import com.geensys.commons.treeviewer.dynamic.DynamicCategory;

public class TreeItems {

	public static final String DEFAULT = "default";

	private record Entry(DelegateItemProvider item, List<String> parents, Class<?>[] classes,
			Class<?>[] only, int priority) {

		boolean allows(DelegatingItemProvider delegating) {
			return only.length == 0 || Arrays.stream(only).anyMatch(c -> c.isInstance(delegating));
		}

		boolean byDefault() {
			return parents.contains(DEFAULT);
		}

		boolean placedUnder(DelegateItemProvider node) {
			for (String p : parents) {
				String[] path = p.startsWith("{") ? p.substring(1, p.length() - 1).split(",") : new String[] { p };
				DelegateItemProvider n = node;
				int i = path.length - 1;
				while (i >= 0 && n != null && n.getItemId().equals(path[i].trim())) {
					n = n.getParent();
					i--;
				}
				if (i < 0) {
					return true;
				}
			}
			return false;
		}
	}

	private final List<Entry> entries = new ArrayList<>();
	private final Map<Class<?>, Entry> byClass = new HashMap<>();
	private final Map<Class<?>, DelegatingItemProvider> delegatings = new LinkedHashMap<>();
	private final Function<Object, DelegateItemProvider> fallback;

	/**
	 * @param providers the registered providers, in registration order (those without @Tree are left out)
	 * @param fallback the item for an object that no provider takes
	 */
	public TreeItems(Collection<?> providers, Function<Object, DelegateItemProvider> fallback) {
		this.fallback = fallback;
		for (Object p : providers) {
			Tree tree = p.getClass().getAnnotation(Tree.class);
			if (!(p instanceof DelegateItemProvider item) || tree == null) {
				continue;
			}
			Entry e = new Entry(item, List.of(tree.parents()), tree.extendedClasses(), tree.onlyDelegatings(), tree.priority());
			entries.add(e);
			byClass.putIfAbsent(item.getClass(), e);
			for (Class<?> c : e.only) {
				if (!delegatings.containsKey(c) && DelegatingItemProvider.class.isAssignableFrom(c)) {
					try {
						delegatings.put(c, (DelegatingItemProvider) c.getConstructor().newInstance());
					} catch (ReflectiveOperationException | RuntimeException ex) {
						PlatformPlugin.log("Delegating provider " + c.getName() + " not made", ex);
					}
				}
			}
		}
	}

	/** One instance of each delegating provider class named by the items. */
	public Collection<DelegatingItemProvider> getDelegatingItemProviders() {
		return delegatings.values();
	}

	public void dispose() {
		delegatings.values().forEach(DelegatingItemProvider::dispose);
	}

	/** The items rooted under a workspace node (see the class comment). */
	public List<DelegateItemProvider> rootNodes(DelegateItemProvider node) {
		Object element = node.getElement();
		List<DelegateItemProvider> result = new ArrayList<>();
		for (Entry e : entries) {
			if (!e.byDefault() || distance(element.getClass(), e.classes) < 0) {
				continue;
			}
			if (e.only.length == 0) {
				result.add(e.item.createNode(element, node, node.getDelegatingItemProvider(), this));
			}
			for (DelegatingItemProvider d : delegatings.values()) {
				if (e.only.length > 0 && e.allows(d) && accepts(d, element)) {
					result.add(e.item.createNode(element, node, d, this));
				}
			}
		}
		result.sort(Comparator.comparingInt(this::priority));
		return result;
	}

	/** The child nodes of a node (see the class comment). */
	public List<DelegateItemProvider> childrenOf(DelegateItemProvider node) {
		List<DelegateItemProvider> result = new ArrayList<>();
		if (node.isWorkspaceNode()) {
			result.addAll(rootNodes(node));
		}
		List<DelegateItemProvider> own = new ArrayList<>();
		Collection<?> objects;
		try {
			objects = node.getChildren(node.getElement());
		} catch (RuntimeException e) {
			PlatformPlugin.log("Children of " + node.getItemId() + " not computed", e);
			objects = List.of();
		}
		if (objects != null) {
			for (Object o : objects) {
				if (o != null) {
					own.add(nodeFor(o, node));
				}
			}
		}
		for (Entry e : entries) {
			if (e.classes.length == 0 && e.allows(node.getDelegatingItemProvider()) && e.placedUnder(node)) {
				own.add(e.item.createNode(new DynamicCategory(node.getWrapped()), node, node.getDelegatingItemProvider(), this));
			}
		}
		own.sort(Comparator.comparingInt(this::priority));
		result.addAll(own);
		return result;
	}

	/** The node for a child object under the given parent node (see the class comment). */
	public DelegateItemProvider nodeFor(Object child, DelegateItemProvider parent) {
		DelegatingItemProvider d = parent.getDelegatingItemProvider();
		Entry best = null;
		int bestRank = Integer.MAX_VALUE;
		for (Entry e : entries) {
			if (e.classes.length == 0 || !e.allows(d)) {
				continue;
			}
			int dist = distance(child.getClass(), e.classes);
			if (dist < 0) {
				continue;
			}
			int rank = e.placedUnder(parent) ? dist : e.byDefault() ? 10000 + dist : -1;
			if (rank >= 0 && rank < bestRank) {
				best = e;
				bestRank = rank;
			}
		}
		DelegateItemProvider item = best != null ? best.item : fallback.apply(child);
		return item.createNode(child, parent, d, this);
	}

	private int priority(DelegateItemProvider node) {
		Entry e = byClass.get(node.getClass());
		return e == null ? 0 : e.priority;
	}

	private static boolean accepts(DelegatingItemProvider d, Object element) {
		try {
			return d.accepts(element);
		} catch (RuntimeException e) {
			PlatformPlugin.log(d.getClass().getName() + ".accepts failed", e);
			return false;
		}
	}

	/** Levels from type up to the nearest of targets among its supertypes, -1 if none. */
	static int distance(Class<?> type, Class<?>[] targets) {
		Set<Class<?>> seen = new HashSet<>();
		Queue<Class<?>> level = new ArrayDeque<>(List.of(type));
		for (int d = 0; !level.isEmpty(); d++) {
			Queue<Class<?>> next = new ArrayDeque<>();
			for (Class<?> c : level) {
				for (Class<?> t : targets) {
					if (t == c) {
						return d;
					}
				}
				if (c.getSuperclass() != null && seen.add(c.getSuperclass())) {
					next.add(c.getSuperclass());
				}
				for (Class<?> i : c.getInterfaces()) {
					if (seen.add(i)) {
						next.add(i);
					}
				}
			}
			level = next;
		}
		return -1;
	}

	/** The plain label of an object: an EObject's shortName, a resource's name, else its string. */
	public static String label(Object element) {
		if (element instanceof EObject eo) {
			EStructuralFeature f = eo.eClass().getEStructuralFeature("shortName");
			Object name = f == null ? null : eo.eGet(f);
			return name != null ? name.toString() : eo.eClass().getName();
		}
		if (element instanceof IResource r) {
			return r.getName();
		}
		return String.valueOf(element);
	}

	private static final Map<String, Image> IMAGES = new HashMap<>();

	/** The image of the given name in the item's bundle (null when there is none). */
	static synchronized Image image(Object item, String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		String path = name.startsWith("/") ? name : "/icons/full/obj16/" + name + (name.contains(".") ? "" : ".gif");
		Bundle bundle = FrameworkUtil.getBundle(item.getClass());
		String key = (bundle == null ? "" : bundle.getSymbolicName()) + path;
		if (!IMAGES.containsKey(key)) {
			URL url = bundle == null ? null : bundle.getEntry(path);
			IMAGES.put(key, url == null ? null : ImageDescriptor.createFromURL(url).createImage(false));
		}
		return IMAGES.get(key);
	}
}
