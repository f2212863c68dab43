/*
 * Decides which workspace elements get the project-based subtree: accessible projects whose
 * configured AUTOSAR release is 2.0.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.DelegatingItemProvider;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.eclipse.core.resources.IProject;

/**
 * The project-based tree of the main browser: it roots ProjectSoftwareCategory under each open
 * AUTOSAR 2.0 project.
 */
public class ProjectDelegatingItemProvider extends DelegatingItemProvider {

	@Override
	public boolean accepts(Object element) {
		// Accessibility is tested first, so a closed project is rejected before its release is
		// read.
		return element instanceof IProject && ((IProject) element).isAccessible()
				&& AutosarPreferenceUtil.getAutosarRelease((IProject) element) == AutosarReleaseDescriptor.getReleaseByName("2.0");
	}
}
