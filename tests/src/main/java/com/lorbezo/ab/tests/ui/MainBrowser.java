/*
 * Helpers shared by the main browser UI tests, driving the workbench navigator as a user would.
 * project() creates and opens a workspace project on AUTOSAR release 2.0, copies classpath model
 * files into it, and polls until the navigator shows it. node() then walks from the project's root
 * node down through children matched by label, while children() and labels() expose a node's
 * children for assertions. run() invokes a node's menu action by its text, with a timer that
 * closes dialogs left open. fill() sets a dialog field found next to its label.
 * Display.getCurrent() is used, so run() must be called on the UI thread.
 */
package com.lorbezo.ab.tests.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.lorbezo.ab.tests.TestUtil;
import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.commons.treeviewer.TreeViewerUtil;

/** The main browser as a test sees it: 2.0 projects, nodes found by label, menu actions, their dialogs. */
final class MainBrowser {

	/**
	 * Static helpers only; no instances.
	 */
	private MainBrowser() {
	}

	/** A new AUTOSAR 2.0 project holding the given model files of this package. */
	static IProject project(String name, String... models) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// create throws if a project of that name already exists, which is why the tests delete
		// their projects afterwards or pick a fresh name.
		project.create(null);
		project.open(null);
		AutosarPreferenceUtil.setAutosarRelease(project, AutosarReleaseDescriptor.getReleaseByName("2.0"));
		for (String model : models) {
			// Each model name is resolved relative to this class's package on the classpath and is
			// also used as the file's path inside the project.
			try (InputStream in = MainBrowser.class.getResourceAsStream(model)) {
				project.getFile(model).create(in, true, null);
			}
		}
		// the items are registered once the workbench has started their bundle
		TestUtil.waitUntil(() -> labels(node(project)).contains(name), 20000);
		return project;
	}

	static TransactionalEditingDomain domain(IProject project) {
		// The domain is looked up by project and its configured release; JobsTest undoes through
		// this domain's undo context.
		return WorkspaceEditingDomainUtil.getEditingDomain(project, AutosarPreferenceUtil.getAutosarRelease(project));
	}

	static TreeAwareCommonNavigator navigator() {
		// find() yields null when the view is not open, and the assertion turns that into a
		// readable failure.
		TreeAwareCommonNavigator navigator = TreeAwareCommonNavigator.find();
		assertNotNull("main browser open", navigator);
		return navigator;
	}

	/** The node reached from the project's node through the children of the given labels. */
	static DelegateItemProvider node(IProject project, String... labels) {
		TreeViewer viewer = navigator().getViewer();
		DelegateItemProvider node = null;
		for (Object root : ((ITreeContentProvider) viewer.getContentProvider()).getElements(viewer.getInput())) {
			// Roots are matched by the project they wrap; if several match, the last one wins.
			if (project.equals(((DelegateItemProvider) root).getElement())) {
				node = (DelegateItemProvider) root;
			}
		}
		for (String label : labels) {
			DelegateItemProvider parent = node;
			node = null;
			// Labels must match exactly; when siblings share a label, the last of them is taken.
			for (DelegateItemProvider child : children(parent)) {
				if (label.equals(label(child))) {
					node = child;
				}
			}
			// On failure the message lists the labels that do exist under the parent.
			assertNotNull("'" + label + "' under " + labels(parent), node);
		}
		return node;
	}

	static List<DelegateItemProvider> children(DelegateItemProvider node) {
		List<DelegateItemProvider> result = new ArrayList<>();
		// Children are asked for with the node's tree path; each is cast, so a child of another
		// type throws ClassCastException.
		for (Object child : node.getChildren(TreeViewerUtil.getTreePath(node))) {
			result.add((DelegateItemProvider) child);
		}
		return result;
	}

	static String label(DelegateItemProvider node) {
		return node.getText(node.getElement());
	}

	static List<String> labels(DelegateItemProvider node) {
		List<String> result = new ArrayList<>();
		// Labels are kept in the provider's child order, unsorted, so the tests assert the order
		// shown.
		children(node).forEach(c -> result.add(label(c)));
		return result;
	}

	/** Runs the node's menu action of that label, as the context menu does (dialogs left open after 20 s are closed). */
	static void run(DelegateItemProvider node, String action) {
		// Action texts are matched exactly, mnemonic included, which is why "Delete" and "&Delete"
		// are different actions. Only the first match is run.
		for (IAction a : node.getActions(node.getElement())) {
			if (action.equals(a.getText())) {
				assertTrue(action + " enabled", a.isEnabled());
				// A one-element array lets the timer lambda read a flag that this method changes
				// later.
				boolean[] running = { true };
				// If the action is still running after 20000 ms, its dialogs are closed, so a
				// handler that failed cannot leave a modal dialog blocking the test forever.
				Display.getCurrent().timerExec(20000, () -> {
					if (running[0]) {
						closeDialogs(Display.getCurrent());
					}
				});
				try {
					a.run();
				} finally {
					// The flag is cleared even when run() throws, so a timer firing later closes
					// nothing.
					running[0] = false;
				}
				return;
			}
		}
		throw new AssertionError("no action '" + action + "' on " + label(node));
	}

	private static void closeDialogs(Display display) {
		for (Shell shell : display.getShells()) {
			// Only shells whose data is a JFace Dialog are closed; closing one returns control
			// from its modal open, so the action can finish.
			if (shell.getData() instanceof Dialog dialog) {
				dialog.close();
			}
		}
	}

	/**
	 * Sets the field of that label: a text to the value, a choice to the item of that text, a check
	 * box to "true"/"false"; a list gets all its rows selected ("*") or checked ("+").
	 */
	static void fill(Shell shell, String label, String value) {
		// The controls are in the order TestUtil.all gives them; the field is taken to be the
		// control right after its label, which is why the loop stops one short of the end.
		List<Control> controls = TestUtil.all(shell, Control.class);
		for (int i = 0; i < controls.size() - 1; i++) {
			// The first label with that exact text wins, and the method returns after setting its
			// field.
			if (controls.get(i) instanceof Label l && label.equals(l.getText())) {
				Control c = controls.get(i + 1);
				if (c instanceof Text t) {
					t.setText(value);
				} else if (c instanceof Combo combo) {
					assertTrue(value + " offered in " + List.of(combo.getItems()), combo.indexOf(value) >= 0);
					// select() alone sends no event, so a Selection is fired to let the dialog
					// react, as a user's choice would.
					combo.select(combo.indexOf(value));
					combo.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				} else if (c instanceof Button b) {
					b.setSelection(Boolean.parseBoolean(value));
					// The check box likewise gets an explicit Selection; any value other than
					// "true" unchecks it.
					b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				} else if (c instanceof Table table) {
					// Every row receives a Selection naming its item. For "+", the row is also
					// checked and the event's detail is SWT.CHECK, as a check-box click reports.
					for (org.eclipse.swt.widgets.TableItem item : table.getItems()) {
						org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
						e.item = item;
						if ("+".equals(value)) {
							item.setChecked(true);
							e.detail = SWT.CHECK;
						}
						table.notifyListeners(SWT.Selection, e);
					}
					if ("*".equals(value)) {
						// For "*", all rows are selected and one further Selection is sent; with
						// any other value the rows only get their events.
						table.selectAll();
						table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
					}
				}
				// A field of any other control type is left unchanged, and no error is raised.
				return;
			}
		}
		throw new AssertionError("no field '" + label + "'");
	}
}
