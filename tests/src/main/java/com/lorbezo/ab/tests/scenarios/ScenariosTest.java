/*
 * Checks that the isn and C test-case harness generators turn each test case of a CSV file into
 * one scenario file in the project's Scenarios folder. Before each test, translate() builds a
 * fresh project from the inline model and CSV, marks subsystem Ctrl atomic and translates the
 * model. Each test then schedules a scenario creator directly, waits for all jobs, and compares
 * the generated file names and their text. The two GUI actions are only checked to be present and
 * disabled, and they lend their CSV file to the creator. deleteProject removes the project, so
 * every test starts from scratch.
 */
package com.lorbezo.ab.tests.scenarios;

import static com.lorbezo.ab.tests.Project21.block;
import static com.lorbezo.ab.tests.Project21.line;
import static com.lorbezo.ab.tests.Project21.mdl;
import static com.lorbezo.ab.tests.Project21.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorbezo.ab.simulink21.actions.GenCHarnessAction;
import com.lorbezo.ab.simulink21.actions.GenIsnAction;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.stb.AsimCScenariosCreator;
import com.lorbezo.ab.simulink21.stb.AsimIsnScenariosCreator;
import com.lorbezo.ab.tests.Project21;
import com.lorbezo.ab.tests.TestUtil;

/** Create Test Case Harness (isn) and (C), behind their licence check, on a translated model. */
public class ScenariosTest {

	// root In1 -> subsystem Ctrl (u -> K -> y) -> Out1
	private static final String MDL = mdl("ctl", block("Inport", "In1", "[10, 10, 30, 30]", "")
			+ block("SubSystem", "Ctrl", "[60, 10, 100, 30]", "Ports [1, 1]\n" + system("Ctrl",
					block("Inport", "u", "[10, 10, 30, 30]", "") + block("Gain", "K", "[60, 10, 90, 30]", "Gain \"2\"\n")
							+ block("Outport", "y", "[120, 10, 140, 30]", "") + line("u", "K") + line("K", "y")))
			+ block("Outport", "Out1", "[150, 10, 170, 30]", "") + line("In1", "Ctrl") + line("Ctrl", "Out1"));

	// two test cases; the second ends without a newline
	private static final String CSV = "__t__,\"In1\",Out1\n0,1,2\n0.5,inf,-inf\n\n0,3,6\n0.5,4,8";

	/**
	 * Built anew in translate() and deleted after each test; its editor() supplies the shell whose
	 * tool bars are searched.
	 */
	private Project21 project;
	/**
	 * Translation of the model with Ctrl made atomic; both creators take the component, port and
	 * data element names in their output from it.
	 */
	private SimulinkTranslator translator;

	@Before
	public void translate() throws Exception {
		// aPortWithoutAColumnIsLeftOut overwrites this same CSV path before running its creator.
		project = new Project21("scenarios", true, "Simulink/ctl.mdl", MDL, "Simulink/ctl_stb/testcases.csv", CSV);
		// as Attach mdl file..., "Become AtomicSoftwareComponent" and Translate All do
		GMModel model = project.open(project.location("Simulink/ctl.mdl"), true, null);
		((GMInstance) model.findGMelement("ctl/@Ctrl")).toggleAtomicFlag();
		// Translation must come after the toggle, so that Ctrl has become a component whose ports
		// u and y appear in the generated calls.
		translator = project.translate(model);
	}

	@After
	public void deleteProject() throws Exception {
		project.delete();
	}

	@Test
	public void isnScenarioPerTestCase() throws Exception {
		// The "(no licence)" tool tip and the disabled state both show that the licence check
		// refused; the action is still asked for its CSV file.
		GenIsnAction action = disabledOnTheEditorsCoolBar(GenIsnAction.class, "Create Test Case Harness (isn) (no licence)");
		// what the action runs behind its licence check
		new AsimIsnScenariosCreator(translator, action.getCSVFile()).schedule();
		// schedule() only queues a job, so without this wait the Scenarios folder could still be
		// empty or incomplete when it is listed.
		TestUtil.waitForJobs();
		// The blank row splits the CSV into two test cases, giving one file each with a 1-based
		// index: rows 0,1,2 and 0.5,inf,-inf form tc1, and rows 0,3,6 and 0.5,4,8 form tc2.
		assertEquals(List.of("ctl_tc1.isn", "ctl_tc2.isn"), scenarios());
		String tc1 = read("ctl_tc1.isn");
		// Column In1 drives the inner port u, and Out1 is checked on y: row 0,1,2 becomes set u
		// 1.0 and check y 2.0. Values inf and -inf come out as Infinity and -Infinity, and the
		// quoted header "In1" matches like an unquoted one.
		assertTrue(tc1, tc1.contains("print \"Running ctl_tc1.isn\"\n\n# step 1\nset u 1.0\nrunduring 0.5\ncheck y 2.0\n"
				+ "\n# step 2\nset u Infinity\nrunduring 0.5\ncheck y -Infinity\n\n# end\nprint \"done\"\n"));
		// tc2's last row has no trailing newline, yet its step 2 is still written.
		assertTrue(read("ctl_tc2.isn").contains("# step 2\nset u 4.0\nrunduring 0.5\ncheck y 8.0\n"));
	}

	@Test
	public void cScenarioPerTestCase() throws Exception {
		// Same check as for isn, with the C action's own tool tip.
		GenCHarnessAction action = disabledOnTheEditorsCoolBar(GenCHarnessAction.class, "Create Test Case Harness (C) (no licence)");
		new AsimCScenariosCreator(translator, action.getCSVFile()).schedule();
		TestUtil.waitForJobs();
		// As with isn, there is one C file per test case.
		assertEquals(List.of("ctl_tc1.c", "ctl_tc2.c"), scenarios());
		String tc1 = read("ctl_tc1.c");
		// the component prototype, port and data element the translation made for the subsystem Ctrl
		assertTrue(tc1, tc1.contains("void ctl_tc1(const int id)\n{\n    /* start */\n    ASim_Console_Print(\"ctl_tc1.c\");\n"
				+ "\n    /* step 1 */\n    ASim_Write_Ctrl_rp_u_u(1.0);\n    ASim_Runduring(id, 0.5);\n    ASim_Check_Ctrl_pp_y_y(EQ, 2.0);\n"));
		// The end block follows step 2, showing that the unterminated last row is kept.
		assertTrue(read("ctl_tc2.c").contains("/* step 2 */\n    ASim_Write_Ctrl_rp_u_u(4.0);\n    ASim_Runduring(id, 0.5);\n"
				+ "    ASim_Check_Ctrl_pp_y_y(EQ, 8.0);\n\n    /* end */"));
	}

	/** A port that no column names is left out: the scenarios are still written for the other ports. */
	@Test
	public void aPortWithoutAColumnIsLeftOut() throws Exception {
		// The path is read from disk, and the new content is written straight through java.nio;
		// the creator is handed this File rather than the action's.
		File csv = new File(project.location("Simulink/ctl_stb/testcases.csv"));
		// There is no blank row, so the CSV holds a single test case, and there is no Out1 column.
		Files.writeString(csv.toPath(), "__t__,In1\n0,1\n0.5,3\n");
		new AsimIsnScenariosCreator(translator, csv).schedule();
		TestUtil.waitForJobs();
		// A single test case yields only tc1.
		assertEquals(List.of("ctl_tc1.isn"), scenarios());
		// No check line follows either runduring, because no column names the output port y.
		assertTrue(read("ctl_tc1.isn").contains("# step 1\nset u 1.0\nrunduring 0.5\n\n# step 2\nset u 3.0\n"));
	}

	/** The action stands on the cool bar of the editor openMDL opened, disabled without the ART licence. */
	private <A> A disabledOnTheEditorsCoolBar(Class<A> action, String toolTip) {
		// Items of every ToolBar under the editor's shell are gathered, so the search does not
		// depend on which bar carries the action.
		List<ToolItem> items = new ArrayList<ToolItem>();
		for (ToolBar bar : TestUtil.all(project.editor().getSite().getShell(), ToolBar.class))
			items.addAll(List.of(bar.getItems()));
		// Items are matched by the type of their data; get() throws NoSuchElementException,
		// failing the test, when no item carries such an action.
		ToolItem item = items.stream().filter(i -> action.isInstance(i.getData())).findFirst().get();
		assertEquals(toolTip, item.getToolTipText());
		assertFalse(item.isEnabled());
		// The item's data is the action object itself.
		return action.cast(item.getData());
	}

	/**
	 * Lists the generated files; members() throws CoreException if the Scenarios folder does not
	 * exist, as when no job created it.
	 */
	private List<String> scenarios() throws CoreException {
		List<String> names = new ArrayList<String>();
		for (IResource r : project.project.getFolder("Scenarios").members())
			names.add(r.getName());
		// Sorting makes the comparison independent of the order members() returns, so tc1 comes
		// before tc2.
		Collections.sort(names);
		return names;
	}

	private String read(String name) throws Exception {
		// Reads the file directly from disk at the project's location.
		return Files.readString(Path.of(project.location("Scenarios/" + name)));
	}
}
