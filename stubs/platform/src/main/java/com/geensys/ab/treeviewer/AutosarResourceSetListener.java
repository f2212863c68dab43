/*
 * Stand-in for the tool's tree framework: one listener per editing domain that refreshes the
 * registered trees (their delegating providers) after each change of the domain's model.
 */
package com.geensys.ab.treeviewer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.geensys.commons.treeviewer.DelegatingItemProvider;

public class AutosarResourceSetListener extends ResourceSetListenerImpl {

	private static final Map<TransactionalEditingDomain, AutosarResourceSetListener> INSTANCES = new WeakHashMap<>();

	/** Registrations counted per provider: each add needs its remove. */
	private final Map<DelegatingItemProvider, Integer> providers = new LinkedHashMap<>();

	private AutosarResourceSetListener() {
		super(NotificationFilter.NOT_TOUCH);
	}

	public static synchronized AutosarResourceSetListener getInstance(TransactionalEditingDomain domain) {
		return INSTANCES.computeIfAbsent(domain, d -> {
			AutosarResourceSetListener listener = new AutosarResourceSetListener();
			d.addResourceSetListener(listener);
			return listener;
		});
	}

	public synchronized void addContentProviderToRefresh(DelegatingItemProvider provider) {
		if (provider != null) {
			providers.merge(provider, 1, Integer::sum);
		}
	}

	public synchronized void removeContentProviderToRefresh(DelegatingItemProvider provider) {
		providers.computeIfPresent(provider, (p, n) -> n > 1 ? n - 1 : null);
	}

	@Override
	public boolean isPostcommitOnly() {
		return true;
	}

	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		List<DelegatingItemProvider> toRefresh;
		synchronized (this) {
			toRefresh = new ArrayList<>(providers.keySet());
		}
		toRefresh.forEach(DelegatingItemProvider::refresh);
	}
}
