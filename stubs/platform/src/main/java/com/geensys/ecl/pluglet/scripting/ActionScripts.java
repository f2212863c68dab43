/*
 * Stand-in for the tool's pluglet engine: the action scripts that bundles register in their
 * plugin.xml, <extension point="com.geensys.ab.platform.pluglets"><script class="…"/></extension>,
 * put into a context menu for a selection.
 */
package com.geensys.ecl.pluglet.scripting;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

import com.geensys.ab.application.PlatformPlugin;
import com.geensys.ab.treeviewer.WriteTransaction;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

public final class ActionScripts {

	public static final String EXTENSION_POINT = PlatformPlugin.ID + ".pluglets";

	private ActionScripts() {
	}

	/**
	 * Adds an entry for each script whose isActivable holds for the selection (under a submenu
	 * named by its category, if it sets one). context: what the run's editing domain is found from.
	 */
	public static void contribute(IMenuManager menu, Object selection, Object context) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			ActionScriptContext sc = new ActionScriptContext();
			IActionScript script = activable(element, selection, sc);
			if (script == null) {
				continue;
			}
			script.release(sc);
			Action action = new Action(sc.getLabel() == null ? script.getClass().getSimpleName() : sc.getLabel()) {
				@Override
				public void run() {
					runScript(element, selection, context, getText());
				}
			};
			action.setImageDescriptor(sc.getImageDescriptor());
			IMenuManager target = menu;
			String category = sc.getCategory();
			if (category != null && !category.isEmpty()) {
				target = menu.findMenuUsingPath(category);
				if (target == null) {
					target = new MenuManager(category, category);
					menu.add(target);
				}
			}
			target.add(action);
		}
	}

	/** A fresh instance of the script, initialised for the selection, if it is activable. */
	private static IActionScript activable(IConfigurationElement element, Object selection, ActionScriptContext sc) {
		try {
			if (element.createExecutableExtension("class") instanceof IActionScript script) {
				sc.setSelection(selection);
				script.initialize(sc);
				if (script.isActivable(sc)) {
					return script;
				}
				script.release(sc);
			}
		} catch (CoreException | RuntimeException | LinkageError e) {
			PlatformPlugin.log("Pluglet " + element.getAttribute("class") + " not available", e);
		}
		return null;
	}

	private static void runScript(IConfigurationElement element, Object selection, Object context, String label) {
		ActionScriptContext sc = new ActionScriptContext();
		IActionScript script = activable(element, selection, sc);
		if (script == null) {
			return;
		}
		try {
			WriteTransaction.run(context, label, () -> script.run(sc));
		} finally {
			script.release(sc);
		}
	}
}
