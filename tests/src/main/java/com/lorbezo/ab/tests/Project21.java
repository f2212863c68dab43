/*
 * Sets up a fresh AUTOSAR 2.1 workspace project for one test, then runs model edits, Simulink
 * imports and translations on it the way the product's actions do. The constructor writes the
 * preferences, model.arxml and the extra files before asking for the editing domain, so the domain
 * sees a complete project. It then looks up compo through find, which walks every resource of that
 * domain. translate reads the active editor, so it only works after open has shown the model's
 * editor in the same test. delete closes all editors before the project goes.
 */
package com.lorbezo.ab.tests;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.composition.CompositionType;

import com.geensys.swt.actions.Action;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;

/**
 * A new AUTOSAR 2.1 project (a new name each time: the editing domain of a deleted project outlives
 * it) whose model.arxml holds the package Pkg, with the composition Compo or empty, and the given
 * files; and what the tests do on it as the program does it.
 */
public class Project21 {

	/**
	 * Counts the projects made in this run and is appended to every name, so no two projects share
	 * one: the second "ccode" project is "ccode_2".
	 */
	private static int count;

	public final IProject project;
	public final TransactionalEditingDomain domain;
	/** Pkg's composition Compo, or null in an empty package. */
	public final CompositionType compo;

	/** Files as path and text, ... (folders made as needed). */
	public Project21(String name, boolean composition, String... files) throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name + "_" + ++count);
		project.create(null);
		project.open(null);
		// Declares release 2.1 for the project; write makes the .settings folder as needed.
		write(project.getFile(".settings/org.artop.stubs.prefs"), "eclipse.preferences.version=1\nautosarRelease=2.1\n");
		write(project.getFile("model.arxml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<autosar21:AUTOSAR xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:autosar21=\"http://autosar.org/2.1.stub\">\n"
				+ (composition ? "  <topLevelPackages shortName=\"Pkg\"><elements xsi:type=\"autosar21:CompositionType\" shortName=\"Compo\"/></topLevelPackages>\n"
						: "  <topLevelPackages shortName=\"Pkg\"/>\n")
				+ "</autosar21:AUTOSAR>\n");
		// files must come in path/text pairs: with an odd count the last path has no text after
		// it, and files[i + 1] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < files.length; i += 2)
			write(project.getFile(files[i]), files[i + 1]);
		// The domain is fetched only after every file exists, and it is looked up through
		// model.arxml.
		domain = WorkspaceEditingDomainUtil.getEditingDomain(project.getFile("model.arxml"));
		// find throws an AssertionError when no Compo is among the loaded resources.
		compo = composition ? find(CompositionType.class, "Compo") : null;
	}

	public void delete() throws Exception {
		// Editors are closed without saving, so none is left open on a file of the deleted
		// project; the project's content on disk is deleted too, and the delete is forced.
		page().closeAllEditors(false);
		project.delete(true, true, null);
	}

	/** The file's place on disk. */
	public String location(String path) {
		return project.getFile(path).getLocation().toOSString();
	}

	public interface Work {
		void run() throws Exception;
	}

	/** Runs work as the pluglet engine runs a script: in a write transaction (an undoable command) of the project's domain. */
	public void inWriteTransaction(Work work) {
		// doExecute can't throw checked exceptions, so whatever work throws is caught inside the
		// command and kept in this one-slot array, to be rethrown once execute has returned.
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
		// Errors, JUnit assertion failures among them, go out unchanged; any other throwable is
		// wrapped in an AssertionError that keeps it as the cause.
		if (failure[0] instanceof Error e)
			throw e;
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	/** As Attach mdl file... (updating) or Open Mdl File does behind its licence check: parses the model and opens its editor. */
	public GMModel open(String mdlPath, boolean update, Identifiable initiator) {
		// Filled inside the transaction; if openMDL throws, inWriteTransaction throws before this
		// is returned.
		GMModel[] model = { null };
		inWriteTransaction(() -> model[0] = SimulinkImporterPlugletHook.openMDL(compo, mdlPath, update, initiator));
		return model[0];
	}

	public GPModelerEditor editor() {
		// The active editor of the active page; the cast throws when that editor is not a
		// GPModelerEditor, and null is returned when no editor is open.
		return (GPModelerEditor) page().getActiveEditor();
	}

	/** Translate All as the editor of the model runs it, in its transaction, behind the licence check. */
	public SimulinkTranslator translate(GMModel model) {
		// One-slot arrays carry the translator and its outcome out of the anonymous action's run.
		SimulinkTranslator[] translator = { null };
		boolean[] done = { false };
		GPModelerEditor editor = editor();
		editor.executeAction(new Action.Stub("Translate All") {
			public void run() {
				translator[0] = new SimulinkTranslator(model, compo);
				// autosarTranslate's boolean is asserted below; the translator is stored in the
				// editor as well.
				done[0] = translator[0].autosarTranslate();
				editor.setTranslator(translator[0]);
			}

			public int getExecutionModel() {
				return 1;
			}
		});
		// Fails when translation returned false, and also when executeAction never ran the action,
		// since done stays false.
		assertTrue(done[0]);
		return translator[0];
	}

	public <T extends Identifiable> T find(Class<T> type, String name) {
		// Returns the first match in resource order and then containment order, so of two elements
		// with the same short name only the first is ever found.
		for (T t : all(type))
			if (name.equals(t.getShortName()))
				return t;
		throw new AssertionError("no " + name);
	}

	public <T> List<T> all(Class<T> type) {
		List<T> all = new ArrayList<T>();
		// Walks the whole containment tree of every resource loaded in the domain's resource set;
		// objects in resources that are not loaded are not found.
		for (Resource r : domain.getResourceSet().getResources())
			for (TreeIterator<EObject> it = r.getAllContents(); it.hasNext();) {
				EObject o = it.next();
				if (type.isInstance(o))
					all.add(type.cast(o));
			}
		return all;
	}

	public static IWorkbenchPage page() {
		// Needs an active workbench window, so it only works in the UI thread while the workbench
		// is running.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Writes a new file, making its folders. */
	public static void write(IFile file, String text) throws Exception {
		IPath path = file.getProjectRelativePath();
		// Creates each ancestor folder, outermost first. For "Simulink/x/a.c" the segment count is
		// 3, so i is 1 and then 2, which makes Simulink and then Simulink/x and leaves out the
		// file itself.
		for (int i = 1; i < path.segmentCount(); i++) {
			IFolder folder = file.getProject().getFolder(path.uptoSegment(i));
			if (!folder.exists())
				folder.create(true, true, null);
		}
		// create fails when the file already exists, so each path can be written only once per
		// project.
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	/** The text of a .mdl model whose root system holds the body (blocks, then lines). */
	public static String mdl(String name, String body) {
		return "Model {\nName \"" + name + "\"\n" + system(name, body) + "}\n";
	}

	/** A system, as a model or a SubSystem block holds it. */
	public static String system(String name, String body) {
		return "System {\nName \"" + name + "\"\nLocation [0, 0, 600, 400]\n" + body + "}\n";
	}

	/**
	 * more is inserted as-is before the closing brace, so it must end with its own newline, as the
	 * callers' "Ports [1, 1]\n" and "Gain \"2\"\n" do.
	 */
	public static String block(String type, String name, String position, String more) {
		return "Block {\nBlockType " + type + "\nName \"" + name + "\"\nPosition " + position + "\n" + more + "}\n";
	}

	/** A line from the first output of src to the first input of dst. */
	public static String line(String src, String dst) {
		// Both port numbers are fixed at 1, so only blocks wired through their first port can be
		// described.
		return "Line {\nSrcBlock \"" + src + "\"\nSrcPort 1\nDstBlock \"" + dst + "\"\nDstPort 1\n}\n";
	}
}
