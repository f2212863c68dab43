package com.geensys.ab.treeviewer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;

/** TEMP: to be replaced by Artop's domains. */
class TempDomains {
	static final Map<IProject, TransactionalEditingDomain> MAP = new HashMap<>();

	static synchronized TransactionalEditingDomain get(IProject p) {
		return MAP.computeIfAbsent(p, k -> {
			TransactionalEditingDomain d = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain();
			ResourceSet rs = d.getResourceSet();
			rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("arxml", new XMIResourceFactoryImpl());
			try {
				p.accept(r -> {
					if (r instanceof IFile f && "arxml".equals(f.getFileExtension())) {
						try {
							d.runExclusive(() -> rs.getResource(URI.createPlatformResourceURI(f.getFullPath().toString(), true), true));
						} catch (InterruptedException e) {
						}
					}
					return true;
				});
			} catch (CoreException e) {
			}
			return d;
		});
	}
}
