/*
 * A test project holding demo.mdl, whose text is read from the resource beside this class and
 * handed to the superclass constructor to write into the project. Its helpers open that model the
 * ways the program does and apply one fixed mapping before translating; the mapping toggles flags,
 * so applying it twice to one model would clear them again.
 */
package com.lorbezo.ab.tests.importer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;

import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletOpen;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.tests.Project21;

/**
 * A 2.1 project holding the composition /Pkg/Compo and Simulink/demo.mdl: a subsystem Ecu with the
 * subsystems Ctrl (ctrl_step, ctrl_mon) and Act (act_run), a bus and a Goto/From.
 */
final class Demo21 extends Project21 {

	/**
	 * Handle to Simulink/demo.mdl in the project; path() gives its file-system location.
	 */
	final IFile mdl;

	Demo21() throws Exception {
		super("demo21", true, "Simulink/demo.mdl", demoMdl());
		mdl = project.getFile("Simulink/demo.mdl");
	}

	private static String demoMdl() throws Exception {
		// Read as UTF-8 from the class path, next to this class.
		try (InputStream in = Demo21.class.getResourceAsStream("demo.mdl")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	String path() {
		return mdl.getLocation().toOSString();
	}

	/** As Attach mdl file... (updating) or Open Mdl File does behind its licence check. */
	GMModel open(boolean update, Identifiable initiator) {
		return open(path(), update, initiator);
	}

	/** What Open Mdl File runs behind its licence check, on the composition. */
	GMModel openAsOpenMdlFile() {
		// The anonymous subclass's initializer calls openDiagram on the composition inside a write
		// transaction; the model returned is the one shown by the editor that call opened.
		inWriteTransaction(() -> new SimulinkImporterPlugletOpen() {
			{
				openDiagram(compo);
			}
		});
		return (GMModel) editor().getDiagramController().getDiagram().getModel();
	}

	/**
	 * The user's mapping in the editor's tree (Ecu becomes a composition, so its subsystems become
	 * atomics and theirs runnables; the root ports become delegations if asked), then Translate All.
	 */
	SimulinkTranslator translateMapped(GMModel model, boolean rootDelegations) {
		((GMInstance) model.findGMelement("demo/@Ecu")).toggleCompositionFlag();
		// Each toggle flips the port's delegation flag.
		if (rootDelegations)
			for (GMPort p : model.getPorts())
				p.toggleDelegationFlag();
		return translate(model);
	}
}
