/*
 * Stand-in for the tool's application: main browser on the left, editors in the middle,
 * Properties and Problems views below.
 */
package com.geensys.ab.application;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;

public class Perspective implements IPerspectiveFactory {

	public static final String ID = "com.geensys.ab.application.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editors = layout.getEditorArea();
		layout.addView(TreeAwareCommonNavigator.ID, IPageLayout.LEFT, 0.3f, editors);
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editors);
		bottom.addView(IPageLayout.ID_PROP_SHEET);
		bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
	}
}
