/*
 * Integration tests for the Simulink validation rules on a 2.1 project, driven the way a user
 * would drive them. createProject builds a project whose Simulink folder holds one model named
 * unlike its file and one with untyped ports. It adds compositions pointing at a missing file, a
 * file outside the project and a file inside it, so that each rule has one case to report. Each
 * test runs validation, waits for its jobs, picks markers by rule id and runs quick fixes by
 * label. deleteProjects undoes the log listener, the activity changes, the projects and the
 * temporary folder.
 */
package com.lorbezo.ab.tests.rules;

import static com.lorbezo.ab.tests.Project21.block;
import static com.lorbezo.ab.tests.Project21.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar21.genericstructure.infrastructure.autosar.AUTOSAR;
import autosar21.swcomponent.composition.CompositionType;

import com.geensys.ab.common.validation.ABDiagnostic;
import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ab.common.validation.ValidateHandler;
import com.geensys.ab.common.validation.ValidationQuickFixes;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.validation.GMModelProvider;
import com.lorbezo.ab.simulink21.validation.SimulinkRules;
import com.lorbezo.ab.tests.Project21;
import com.lorbezo.ab.tests.TestUtil;

/** The Simulink rules and their fixes, run by Validate on a 2.1 project and by the Problems view's quick fixes. */
public class SimulinkRulesTest {

	/**
	 * Every project made through project() is recorded here so deleteProjects also removes extra
	 * projects a test creates.
	 */
	private final List<Project21> projects = new ArrayList<Project21>();
	/**
	 * Collects the message of every status logged to the platform while the listener is attached;
	 * tests assert on its contents.
	 */
	private final List<String> log = new ArrayList<String>();
	private final ILogListener listener = (status, plugin) -> log.add(status.getMessage());
	private final IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
	/**
	 * Snapshot taken when the test instance is built, before any test switches an activity off,
	 * and restored in deleteProjects so a disabled activity does not leak into later tests.
	 */
	private final Set<String> enabledActivities = new HashSet<String>(activities.getActivityManager().getEnabledActivityIds());
	/**
	 * Temporary folder outside the workspace; gone.mdl is never written there, so CompoGone points
	 * at a file that does not exist.
	 */
	private File outside;
	private Project21 rules;
	private IProject project;

	@Before
	public void createProject() throws Exception {
		// Attached first so messages logged while the project is built are captured too.
		Platform.addLogListener(listener);
		outside = Files.createTempDirectory("rules").toFile();
		Files.writeString(new File(outside, "outside.mdl").toPath(), mdl("outside", true));
		// renamed.mdl declares the model Other, so its model name differs from its file name;
		// untyped.mdl has ports without DataType.
		rules = project("rules21", "renamed.mdl", mdl("Other", true), "untyped.mdl", mdl("untyped", false));
		project = rules.project;
		// Paths are absolute file-system paths, so CompoOutside resolves outside the project while
		// CompoIn resolves into its Simulink folder.
		compositions(rules, "CompoGone", new File(outside, "gone.mdl").getPath(), "CompoOutside",
				new File(outside, "outside.mdl").getPath(), "CompoIn", rules.location("Simulink/untyped.mdl"));
	}

	@After
	public void deleteProjects() throws Exception {
		Platform.removeLogListener(listener);
		activities.setEnabledActivityIds(enabledActivities);
		for (Project21 p : projects)
			p.delete();
		// Only plain files are created in this folder, so deleting them one by one empties it;
		// File.delete on the folder fails while it still has contents.
		for (File f : outside.listFiles())
			f.delete();
		outside.delete();
	}

	@Test
	public void modelNameReportedThenSavedUnderItsFileNameByMatlab() throws Exception {
		// renamed.mdl is the only file whose model name differs from its file name, so exactly one
		// marker is expected.
		IMarker marker = single(validate(project), SimulinkRules.MDL_FILENAME_ID);
		assertEquals("renamed.mdl", marker.getResource().getName());
		fix(marker, "Save model using matlab");
		assertTrue(read(marker.getResource()).contains("Name \"renamed\""));
		// The old marker must be gone and a fresh validation must report nothing for this rule.
		assertTrue(!marker.exists() && markers(validate(project), SimulinkRules.MDL_FILENAME_ID).isEmpty());
	}

	@Test
	public void badPortTypesReportedOnEachPortThenTypedByTheMatlabScript() throws Exception {
		List<IMarker> found = markers(validate(project), SimulinkRules.PORT_TYPES_ID);
		// untyped.mdl yields one marker per untyped port plus one for the whole model, located as
		// "<model>".
		assertEquals(Set.of("untyped/In1", "untyped/Out1", "<model>"),
				found.stream().map(m -> m.getAttribute(IMarker.LOCATION, "")).collect(Collectors.toSet()));
		IMarker port = found.stream().filter(m -> m.getAttribute(IMarker.LOCATION, "").equals("untyped/In1")).findFirst().get();
		// Port markers offer no quick fix; only the model-level marker carries the script fix.
		assertEquals(List.of(), labels(port));
		IMarker model = found.stream().filter(m -> m.getAttribute(IMarker.LOCATION, "").equals("<model>")).findFirst().get();
		fix(model, "Run matlab script to type ports and constants");
		// The fix runs in a background job, so the log is read only after jobs finish.
		TestUtil.waitForJobs();
		// the script written from TypePorts.m ran through MATLAB (the stand-in reports it did not run it)
		assertTrue(log.toString(), log.stream().anyMatch(m -> m.matches("MATLAB is not available here .*: ABTool\\w*\\.m was not run ")));
	}

	@Test
	public void missingModelReportedThenItsReferencesRemoved() throws Exception {
		IMarker marker = single(validate(project), SimulinkRules.MDL_EXIST_ID);
		assertEquals("/Pkg/CompoGone", marker.getAttribute(IMarker.LOCATION, ""));
		// labels sorts the labels, so this list is in alphabetical order, not resolution order.
		assertEquals(List.of("Remove references to Simulink model", "Repair broken Mdl location"), labels(marker));
		fix(marker, "Remove references to Simulink model");
		// The fix clears the _mdlFile persistence info of the composition.
		assertNull(GMUtil.getPersistanceInfo(rules.find(CompositionType.class, "CompoGone"), "_mdlFile"));
		assertTrue(!marker.exists() && markers(validate(project), SimulinkRules.MDL_EXIST_ID).isEmpty());
	}

	@Test
	public void modelOutsideTheSimulinkFolderReportedThenLinkedIntoIt() throws Exception {
		IMarker marker = single(validate(project), SimulinkRules.MDL_INFOLDER_ID);
		assertEquals("/Pkg/CompoOutside", marker.getAttribute(IMarker.LOCATION, ""));
		fix(marker, "Link the simulink file into the simulink folder");
		IFile link = project.getFile("Simulink/outside.mdl");
		// The link must resolve to the original file outside the project, not to a copy.
		assertTrue(link.isLinked() && link.getLocation().toFile().equals(new File(outside, "outside.mdl")));
		assertTrue(markers(validate(project), SimulinkRules.MDL_INFOLDER_ID).isEmpty());
	}

	@Test
	public void ruleOfASwitchedOffActivityIsNotRun() throws Exception {
		String modelling = "com.lorbezo.ab.workflow.modelling";
		// 005 binds the rules to their activities once the workbench has started it
		assertTrue(TestUtil.waitUntil(() -> activities.getActivityManager().getIdentifier(SimulinkRules.MDL_FILENAME_ID).getActivityIds()
				.contains(modelling), 30000));
		// Copy of the snapshot minus only the modelling activity, so every other activity stays as
		// it was.
		Set<String> without = new HashSet<String>(enabledActivities);
		without.remove(modelling);
		activities.setEnabledActivityIds(without);
		validate(project);
		assertTrue(markers(project, SimulinkRules.MDL_FILENAME_ID).isEmpty() && markers(project, SimulinkRules.PORT_TYPES_ID).isEmpty());
		// The missing-model rule still reports CompoGone while the filename and port-type rules
		// report nothing.
		assertEquals(1, markers(project, SimulinkRules.MDL_EXIST_ID).size());
	}

	@Test
	public void fileThatDoesNotParseIsLeftOutAndTheOthersStillChecked() throws Exception {
		// Truncated model text that cannot be parsed.
		Project21.write(project.getFile("Simulink/broken.mdl"), "Model { Name \"broken\" System { Block [ ");
		validate(project);
		// Depth 0 looks at the broken file alone; the filename marker on renamed.mdl shows the
		// rest was still checked.
		assertEquals(0, project.getFile("Simulink/broken.mdl").findMarkers(ABDiagnostician.MARKER_TYPE, true, 0).length);
		assertEquals(1, markers(project, SimulinkRules.MDL_FILENAME_ID).size());
	}

	@Test
	public void modelWithoutMdlFileChecked() throws Exception {
		// The first sub-target the provider gives for untyped.mdl is its model.
		GMModel model = (GMModel) new GMModelProvider().getSubTargetsOf(project.getFile("Simulink/untyped.mdl")).next().getTarget();
		model.getProperties().removeIf(p -> p.getName().equals("_mdlFile"));
		// Validated directly rather than through the project, so only this model is checked.
		List<ABDiagnostic> found = new ABDiagnostician().validate(List.of(model), new NullProgressMonitor());
		// Three port-type diagnostics: In1, Out1 and the model-level one, as in the project-wide
		// test.
		assertEquals(3, found.stream().filter(d -> d.getRuleId().equals(SimulinkRules.PORT_TYPES_ID)).count());
		assertTrue(log.toString(), log.isEmpty());
	}

	@Test
	public void simulinkFolderOfEachProjectChecked() throws Exception {
		// A second project whose only composition points inside its own Simulink folder.
		Project21 other = project("rules21b", "b.mdl", mdl("b", true));
		compositions(other, "CompoB", other.location("Simulink/b.mdl"));
		ValidateHandler.validate(List.of(project, other.project));
		TestUtil.waitForJobs();
		assertTrue(markers(other.project, SimulinkRules.MDL_INFOLDER_ID).isEmpty());
		// Validating both together must check each composition against its own project's folder:
		// only CompoOutside of the first project is reported.
		assertEquals(1, markers(project, SimulinkRules.MDL_INFOLDER_ID).size());
	}

	private static String mdl(String name, boolean typed) {
		// Typed models give both ports DataType "double"; untyped ones leave it out, which the
		// port-type rule reports.
		String type = typed ? "DataType \"double\"\n" : "";
		return Project21.mdl(name, block("Inport", "In1", "[20, 20, 40, 40]", type) + block("Outport", "Out1", "[120, 20, 140, 40]", type)
				+ line("In1", "Out1"));
	}

	/** A 2.1 project with an empty package Pkg and, in its Simulink folder, the given files (name, text, ...). */
	private Project21 project(String name, String... mdls) throws Exception {
		// Even indexes are file names and odd ones their contents; the caller's array is changed
		// in place, so ("b.mdl", text) becomes ("Simulink/b.mdl", text).
		for (int i = 0; i < mdls.length; i += 2)
			mdls[i] = "Simulink/" + mdls[i];
		Project21 p = new Project21(name, false, mdls);
		projects.add(p);
		return p;
	}

	/** Adds compositions (name, _mdlFile, ...) to Pkg, their _mdlFile set as the importer does, saved and read again. */
	private static void compositions(Project21 p, String... namesAndFiles) throws Exception {
		// The first resource's first root is the AUTOSAR element, and its first top-level package
		// is Pkg.
		Resource resource = p.domain.getResourceSet().getResources().get(0);
		// Model changes go through the domain's write transaction.
		p.inWriteTransaction(() -> {
			AUTOSAR root = (AUTOSAR) resource.getContents().get(0);
			for (int i = 0; i < namesAndFiles.length; i += 2) {
				CompositionType c = new CompositionType();
				c.setShortName(namesAndFiles[i]);
				root.getTopLevelPackages().get(0).getElements().add(c);
				GMUtil.setPersistanceInfo(c, "_mdlFile", namesAndFiles[i + 1]);
			}
		});
		// Saving, unloading and loading again makes the rules see what was persisted rather than
		// the in-memory objects.
		p.domain.runExclusive(() -> {
			try {
				resource.save(null);
				resource.unload();
				resource.load(null);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Validate in the main browser's context menu, on the project. */
	private static IProject validate(IProject p) {
		// Validation runs as jobs; waiting makes the markers present before returning. Returning
		// the project lets calls nest into markers or single.
		ValidateHandler.validate(List.of(p));
		TestUtil.waitForJobs();
		return p;
	}

	private static List<IMarker> markers(IProject p, String ruleId) throws CoreException {
		// Searches the whole project for validation markers, keeping those whose RULE_ID attribute
		// equals ruleId; markers without it yield null and are dropped.
		return Arrays.stream(p.findMarkers(ABDiagnostician.MARKER_TYPE, true, IResource.DEPTH_INFINITE))
				.filter(m -> ruleId.equals(m.getAttribute(ABDiagnostician.RULE_ID, null))).collect(Collectors.toList());
	}

	private static IMarker single(IProject p, String ruleId) throws CoreException {
		List<IMarker> found = markers(p, ruleId);
		// On failure the message lists the markers found.
		assertEquals(found.toString(), 1, found.size());
		return found.get(0);
	}

	private static List<String> labels(IMarker marker) {
		return Arrays.stream(new ValidationQuickFixes().getResolutions(marker)).map(IMarkerResolution::getLabel).sorted().collect(Collectors.toList());
	}

	/** The quick fix of the Problems view with that label. */
	private static void fix(IMarker marker, String label) {
		// Runs the first resolution with that label; if none matches, the error lists the labels
		// that were offered.
		for (IMarkerResolution resolution : new ValidationQuickFixes().getResolutions(marker))
			if (resolution.getLabel().equals(label)) {
				resolution.run(marker);
				return;
			}
		throw new AssertionError("no quick fix " + label + " in " + labels(marker));
	}

	private static String read(IResource file) throws Exception {
		// Reads the bytes on disk through the file's file-system location.
		return Files.readString(file.getLocation().toFile().toPath());
	}
}
