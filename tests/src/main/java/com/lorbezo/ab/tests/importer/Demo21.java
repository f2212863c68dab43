package com.lorbezo.ab.tests.importer;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.composition.CompositionType;

import com.geensys.ab.treeviewer.WriteTransaction;
import com.geensys.swt.actions.Action;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletOpen;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;

/**
 * A 2.1 project "demo21_N" holding the composition /Pkg/Compo and Simulink/demo.mdl: a subsystem Ecu
 * with the subsystems Ctrl (ctrl_step, ctrl_mon) and Act (act_run), a bus and a Goto/From.
 */
final class Demo21 {

	static final String ARXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<autosar21:AUTOSAR xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:autosar21=\"http://autosar.org/2.1.stub\">\n"
			+ "  <topLevelPackages shortName=\"Pkg\"><elements xsi:type=\"autosar21:CompositionType\" shortName=\"Compo\"/></topLevelPackages>\n"
			+ "</autosar21:AUTOSAR>\n";

	private static int count;

	final IProject project;
	final IFile mdl;
	final TransactionalEditingDomain domain;
	final CompositionType compo;

	Demo21() throws Exception {
		// a new name each time: the editing domain of a deleted project outlives it
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo21_" + ++count);
		project.create(null);
		project.open(null);
		IFolder settings = project.getFolder(".settings");
		if (!settings.exists())
			settings.create(true, true, null);
		write(settings.getFile("org.artop.stubs.prefs"), "eclipse.preferences.version=1\nautosarRelease=2.1\n");
		write(project.getFile("model.arxml"), ARXML);
		project.getFolder("Simulink").create(true, true, null);
		mdl = project.getFile("Simulink/demo.mdl");
		try (InputStream in = Demo21.class.getResourceAsStream("demo.mdl")) {
			mdl.create(in, true, null);
		}
		domain = WorkspaceEditingDomainUtil.getEditingDomain(project.getFile("model.arxml"));
		compo = find(CompositionType.class, "Compo");
	}

	void delete() throws Exception {
		page().closeAllEditors(false);
		project.delete(true, true, null);
	}

	String path() {
		return mdl.getLocation().toOSString();
	}

	/** Runs work as the pluglet engine runs a script: in a write transaction (an undoable command) of the composition's domain. */
	void inWriteTransaction(WriteTransaction.Work work) {
		Throwable[] failure = { null };
		domain.getCommandStack().execute(new RecordingCommand(domain, "try") {
			protected void doExecute() {
				try {
					work.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		});
		if (failure[0] instanceof Error e)
			throw e;
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	/** As Attach mdl file... (updating) or Open Mdl File does behind its licence check. */
	GMModel open(boolean update, Identifiable initiator) {
		GMModel[] model = { null };
		inWriteTransaction(() -> model[0] = SimulinkImporterPlugletHook.openMDL(compo, path(), update, initiator));
		return model[0];
	}

	/** What Open Mdl File runs behind its licence check, on the composition. */
	GMModel openAsOpenMdlFile() {
		inWriteTransaction(() -> new SimulinkImporterPlugletOpen() {
			{
				openDiagram(compo);
			}
		});
		return (GMModel) editor().getDiagramController().getDiagram().getModel();
	}

	GPModelerEditor editor() {
		return (GPModelerEditor) page().getActiveEditor();
	}

	/**
	 * The user's mapping in the editor's tree (Ecu becomes a composition, so its subsystems become
	 * atomics and theirs runnables; the root ports become delegations if asked), then Translate
	 * All as the editor runs it, in its transaction, behind the licence check.
	 */
	SimulinkTranslator translate(GMModel model, boolean mapping, boolean rootDelegations) {
		if (mapping) {
			((GMInstance) model.findGMelement("demo/@Ecu")).toggleCompositionFlag();
			if (rootDelegations)
				for (GMPort p : model.getPorts())
					p.toggleDelegationFlag();
		}
		return translate(model);
	}

	SimulinkTranslator translate(GMModel model) {
		SimulinkTranslator[] translator = { null };
		boolean[] done = { false };
		GPModelerEditor editor = editor();
		editor.executeAction(new Action.Stub("Translate All") {
			public void run() {
				translator[0] = new SimulinkTranslator(model, compo);
				done[0] = translator[0].autosarTranslate();
				editor.setTranslator(translator[0]);
			}

			public int getExecutionModel() {
				return 1;
			}
		});
		assertTrue(done[0]);
		return translator[0];
	}

	<T extends Identifiable> T find(Class<T> type, String name) {
		for (T t : all(type))
			if (name.equals(t.getShortName()))
				return t;
		throw new AssertionError("no " + name);
	}

	<T> List<T> all(Class<T> type) {
		List<T> all = new ArrayList<T>();
		for (Resource r : domain.getResourceSet().getResources())
			for (TreeIterator<EObject> it = r.getAllContents(); it.hasNext();) {
				EObject o = it.next();
				if (type.isInstance(o))
					all.add(type.cast(o));
			}
		return all;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static void write(IFile file, String text) throws Exception {
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	/** Runs steps on the first visible dialog whose title is title and which holds a control with text, once it opens. */
	static void whenShell(String title, String text, Consumer<Shell> steps) {
		Display display = Display.getCurrent();
		display.timerExec(50, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells())
					if (title.equals(shell.getText()) && shell.isVisible() && (text == null || holds(shell, text))) {
						steps.accept(shell);
						return;
					}
				if (tries++ < 200)
					display.timerExec(50, this);
				else
					for (Shell shell : display.getShells())
						if (shell.getParent() != null)
							shell.close();
			}
		});
	}

	static boolean holds(Composite composite, String text) {
		for (Control c : all(composite, Control.class))
			if (c instanceof org.eclipse.swt.widgets.Label l && l.getText().startsWith(text))
				return true;
		return false;
	}

	static void press(Composite composite, String label) {
		for (Button b : all(composite, Button.class))
			if (label.equals(b.getText())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + label);
	}

	static <T> List<T> all(Composite composite, Class<T> type) {
		List<T> into = new ArrayList<T>();
		for (Control c : composite.getChildren()) {
			if (type.isInstance(c))
				into.add(type.cast(c));
			if (c instanceof Composite child)
				into.addAll(all(child, type));
		}
		return into;
	}
}
