/*
 * Lets one category class serve both under a package node and under a project node. getChildren
 * passes a package straight to doGetChildren; for a project it first resolves the project's
 * working package. That lookup goes through the project's editing domain for its configured
 * AUTOSAR release and scans only loaded resources. With no domain or no package, the category is
 * empty.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.genericstructure.infrastructure.AUTOSAR;

import com.lorbezo.ab.aat20.project.ui.AbstractItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A category of a package's elements: under a package node it lists that package's elements,
 * under a project node those of the package the project works in (see getPackageFromProject).
 */
public abstract class AutosarCategory extends AbstractItem {

	/** The elements of the given ARPackage that the category lists. */
	public abstract Collection<?> doGetChildren(Object arPackage);

	@Override
	public Collection<?> getChildren(Object element) {
		// The test is on the element passed in, while getPackageFromProject reads getElement().
		// Both must be the project for a project-level lookup to return a package.
		Object arPackage = element instanceof IProject ? getPackageFromProject() : element;
		return arPackage == null ? Collections.emptyList() : doGetChildren(arPackage);
	}

	/**
	 * The package a project-level category works in: the first top-level package of the node's
	 * project model (its *.arxml files in the order they are loaded); null when the project has none.
	 */
	public ARPackage getPackageFromProject() {
		if (!(getElement() instanceof IProject)) {
			return null;
		}
		IProject project = (IProject) getElement();
		TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(project,
				AutosarPreferenceUtil.getAutosarRelease(project));
		if (domain == null) {
			return null;
		}
		// The loop runs over a copy of the resource list, so a change to the resource set during
		// the scan cannot break the iteration. Roots that are AUTOSAR but hold no packages are
		// passed over.
		for (Resource resource : new ArrayList<Resource>(domain.getResourceSet().getResources())) {
			for (EObject root : resource.getContents()) {
				if (root instanceof AUTOSAR && !((AUTOSAR) root).getTopLevelPackages().isEmpty()) {
					return ((AUTOSAR) root).getTopLevelPackages().get(0);
				}
			}
		}
		return null;
	}
}
