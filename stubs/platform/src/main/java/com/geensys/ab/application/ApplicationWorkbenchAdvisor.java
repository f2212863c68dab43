/*
 * Stand-in for the tool's application: workbench advisor with the menu bar File > Save,
 * Edit > Undo/Redo and Window > Preferences.
 */
package com.geensys.ab.application;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		configurer.setSaveAndRestore(false);
		IDE.registerAdapters();
	}

	@Override
	public boolean preShutdown() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (Exception e) {
			PlatformPlugin.getDefault().getLog().error("Workspace not saved", e);
		}
		return true;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public void preWindowOpen() {
				configurer.setTitle("AUTOSAR");
				configurer.setShowMenuBar(true);
				configurer.setShowStatusLine(true);
			}

			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer abc) {
				return new MenuBar(abc);
			}
		};
	}

	static class MenuBar extends ActionBarAdvisor {

		MenuBar(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void makeActions(IWorkbenchWindow window) {
			register(ActionFactory.SAVE.create(window));
			register(ActionFactory.QUIT.create(window));
			register(ActionFactory.UNDO.create(window));
			register(ActionFactory.REDO.create(window));
			register(ActionFactory.PREFERENCES.create(window));
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
			file.add(getAction(ActionFactory.SAVE.getId()));
			file.add(getAction(ActionFactory.QUIT.getId()));
			MenuManager edit = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
			edit.add(getAction(ActionFactory.UNDO.getId()));
			edit.add(getAction(ActionFactory.REDO.getId()));
			MenuManager window = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
			window.add(getAction(ActionFactory.PREFERENCES.getId()));
			menuBar.add(file);
			menuBar.add(edit);
			menuBar.add(new MenuManager("&Additions", IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(window);
		}
	}
}
