/*
 * Decides which workspace elements get the file-based subtree: a file is accepted only when its
 * extension is "arxml" and its AUTOSAR release is 2.0.
 */
package com.lorbezo.ab.aat20.project.ui.mainbrowser.software;

import com.geensys.commons.treeviewer.DelegatingItemProvider;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.eclipse.core.resources.IFile;

/**
 * The file-based tree of the main browser: it roots FileDelegateItemProvider, and through it the
 * packages, under each AUTOSAR 2.0 file (*.arxml).
 */
public class FileDelegatingItemProvider extends DelegatingItemProvider {

	@Override
	public boolean accepts(Object element) {
		// The extension comparison is case-sensitive, so a file ending in .ARXML is not accepted.
		return element instanceof IFile && "arxml".equals(((IFile) element).getFileExtension())
				&& AutosarPreferenceUtil.getAutosarRelease((IFile) element) == AutosarReleaseDescriptor.getReleaseByName("2.0");
	}
}
