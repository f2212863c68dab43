/*
 * Supplies the children of the software node under an AUTOSAR 2.0 file: the top-level packages of
 * every AUTOSAR root in the file's resource. The file is mapped to its editing domain and to a
 * platform resource URI. Nothing is loaded here, so a file with no domain or no loaded resource
 * shows no children.
 */
package com.lorbezo.ab.aat20.project.ui;

import autosar20.genericstructure.infrastructure.AUTOSAR;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.AUTOSARSoftwareCategory;
import com.lorbezo.ab.aat20.project.ui.mainbrowser.software.FileDelegatingItemProvider;
import com.geensys.commons.treeviewer.Tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The software node of an AUTOSAR 2.0 file in the file-based tree (the counterpart of the
 * project-based ProjectSoftwareCategory): its children are the file's top-level packages.
 */
@Tree(extendedClasses = { IFile.class }, onlyDelegatings = { FileDelegatingItemProvider.class })
public class FileDelegateItemProvider extends AUTOSARSoftwareCategory {

	@Override
	public Collection<?> getChildren(Object fileObject) {
		IFile file = (IFile) fileObject;
		List<Object> result = new ArrayList<Object>();
		TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(file);
		// The false argument asks the resource set not to load the resource on demand, so this
		// lookup never reads the file from disk.
		Resource resource = domain == null ? null
				: domain.getResourceSet().getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), false);
		if (resource != null) {
			for (EObject root : resource.getContents()) {
				// Roots of any other type are skipped.
				if (root instanceof AUTOSAR) {
					result.addAll(((AUTOSAR) root).getTopLevelPackages());
				}
			}
		}
		return result;
	}
}
