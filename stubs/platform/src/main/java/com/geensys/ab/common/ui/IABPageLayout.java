// Stand-in for the tool's page layouts (com.geensys.ab.common.ui): which explorer the workbench page shows.
package com.geensys.ab.common.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;

public interface IABPageLayout {

	/** The mapping explorer is the main browser (the stand-in application shows only that one). */
	String AAT_MAPPING_EXPLORER_ID = TreeAwareCommonNavigator.ID;

	/** Whether the active workbench page shows the mapping explorer. */
	static boolean isAATMappingExplorer() {
		if (!PlatformUI.isWorkbenchRunning())
			return false;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page != null && page.findView(AAT_MAPPING_EXPLORER_ID) != null;
	}
}
