/*
 * Drives the C-code actions of the Simulink editor end to end and checks the text left in
 * src/Speed_Ctrl/Speed_Ctrl.c. Each test builds a fresh project from MDL. generate opens the
 * model, marks subsystems atomic, translates, saves and runs Generate C Code, and it stores the
 * translator in a field that populate and retarget then use, so it must come first. writeErt puts
 * the ERT sources where the fill reads them and dates them after the model. A log listener
 * collects platform messages for assertions; the changed preferences are reset and the project
 * deleted after each test.
 */
package com.lorbezo.ab.tests.ccode;

import static com.lorbezo.ab.tests.Project21.block;
import static com.lorbezo.ab.tests.Project21.line;
import static com.lorbezo.ab.tests.Project21.mdl;
import static com.lorbezo.ab.tests.Project21.system;
import static com.lorbezo.ab.tests.TestUtil.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.swt.actions.Action;
import com.lorbezo.ab.simulink21.actions.CCodePopulateAction;
import com.lorbezo.ab.simulink21.actions.scripts.CInspector;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionAtomic;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionRunnable;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.rtw.automacro.AutosarRetargetor;
import com.lorbezo.ab.tests.Project21;
import com.lorbezo.ab.tests.TestUtil;

/**
 * C code from the editor of a translated model: Generate C Code, Fill C Code (behind its licence
 * check: the Populator job, or the retargeting itself), Inspect C; then the retargeting's rules.
 * The model: a subsystem "Speed Ctrl" (atomic component and runnable Speed_Ctrl) with input u and
 * output y; its ERT output is written by hand in ERT's style, as MATLAB can't run here. Beside it, a
 * subsystem Idle (made atomic by one test) without ERT output.
 */
public class CCodeTest {

	private static final String MDL = mdl("ctrl", port("Inport", "rpm", "[20, 80, 40, 100]")
			+ block("SubSystem", "Idle", "[100, 75, 160, 105]", "Ports [1, 1]\n" + system("Idle",
					port("Inport", "v", "[20, 20, 40, 40]") + port("Outport", "w", "[150, 20, 170, 40]") + line("v", "w")))
			+ port("Outport", "idle", "[220, 80, 240, 100]") + port("Inport", "speed", "[20, 20, 40, 40]")
			+ block("SubSystem", "Speed Ctrl", "[100, 15, 160, 45]", "Ports [1, 1]\n" + system("Speed Ctrl",
					port("Inport", "u", "[20, 20, 40, 40]") + block("Gain", "K", "[80, 15, 110, 45]", "Gain \"2\"\n")
							+ port("Outport", "y", "[150, 20, 170, 40]") + line("u", "K") + line("K", "y")))
			+ port("Outport", "cmd", "[220, 20, 240, 40]") + line("speed", "Speed Ctrl") + line("Speed Ctrl", "cmd")
			+ line("rpm", "Idle") + line("Idle", "idle"));

	/**
	 * Written as rtwtypes.h beside the ERT code, which includes it; the expected output shows its
	 * types mapped, real_T becoming Double and the boolean_T cast becoming Boolean.
	 */
	private static final String RTWTYPES = "#ifndef RTWTYPES_H\n#define RTWTYPES_H\n"
			+ "typedef double real_T;\ntypedef unsigned char boolean_T;\ntypedef int int32_T;\n#endif\n";

	/**
	 * Covers every case the assertions check: an include, a macro with a type cast, the port
	 * globals io_u and io_y, an initialized static, two statics in one declaration, a step
	 * function, and an initialize function whose assignment ends up commented out.
	 */
	private static final String ERT_C = "/* Code generated for Simulink model 'Speed_Ctrl' */\n"
			+ "#include <math.h>\n#include \"rtwtypes.h\"\n\n"
			+ "#define K_GAIN 2.0\n#define IS_POSITIVE(x) ((boolean_T)((x) > 0.0))\n\n"
			+ "real_T io_u;\nreal_T io_y;\n\nstatic int32_T count = 0;\nstatic real_T rtDW_prev, rtDW_delta;\n\n"
			+ "void Speed_Ctrl_step(void)\n{\n  count++;\n  rtDW_delta = io_u - rtDW_prev;\n  rtDW_prev = io_u;\n"
			+ "  if (IS_POSITIVE(rtDW_delta)) {\n    io_y = K_GAIN * io_u;\n  } else {\n    io_y = 0.0;\n  }\n}\n\n"
			+ "void Speed_Ctrl_initialize(boolean_T firstTime)\n{\n  (void)firstTime;\n  io_y = 0.0;\n}\n";

	/**
	 * Preference key that generate sets to the mode it is given, Explicit or Implicit;
	 * deleteProject sets it back to its default.
	 */
	private static final String MODE = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxYYYY";

	private Project21 project;
	private SimulinkTranslator translator;
	private final List<String> log = new ArrayList<String>();
	/**
	 * Keeps each logged status message; it is added in createProject and removed in deleteProject,
	 * so listeners don't pile up across tests.
	 */
	private final ILogListener listener = (status, plugin) -> log.add(status.getMessage());

	@Before
	public void createProject() throws Exception {
		project = new Project21("ccode", true, "Simulink/ctrl.mdl", MDL);
		Platform.addLogListener(listener);
	}

	@After
	public void deleteProject() throws Exception {
		Platform.removeLogListener(listener);
		// Both preferences the tests change are reset, since the plugin's preference store
		// outlives the test.
		Activator.getPlugin().getPreferenceStore().setToDefault(MODE);
		Activator.getPlugin().getPreferenceStore().setToDefault("AUTO_CONST_READ_ONLY_VARS");
		project.delete();
	}

	@Test
	public void generateCCodeWritesOneFilePerRunnableWithTheTags() throws Exception {
		String text = read(generate("Explicit"));
		for (String tag : new String[] { "includes", "types", "data", "prototypes", "Methods" })
			assertTrue(tag, text.contains("/* Add your " + tag + " here */"));
		// Before any fill, the runnable's body is empty.
		assertTrue(text.contains("void Speed_Ctrl(void)\n{\n}"));
	}

	/**
	 * Explicit access (the default): the ERT code at the tags, each port variable read before and
	 * written after its statement, typedefs, macros and every declared global carried over.
	 */
	@Test
	public void fillCCodeInjectsTheErtCodeAndKeepsTheOriginal() throws Exception {
		IFile file = generate("Explicit");
		String original = read(file);
		// The ERT output must exist and be newer than the model before filling; the stale test
		// shows the other case.
		writeErt(ERT_C);
		assertEquals(IStatus.OK, populate().getSeverity());
		String text = read(file);
		assertTrue(text.startsWith("/************************* Automatically patched code"));
		for (String part : new String[] { "/* Add your includes here */\n#include <math.h>\n",
				"/* Add your types here */\ntypedef VAR(Double,TYPEDEF)  real_T;\n",
				"#define K_GAIN 2.0\n#define IS_POSITIVE(x) ((Boolean)((x) > 0.0))\n",
				"#define SPEED_CTRL_START_SEC_VAR_32BIT\n#include \"MemMap.h\"\n"
						+ "STATIC VAR(SInt32,SPEED_CTRL_VAR) count = 0;\n#define SPEED_CTRL_STOP_SEC_VAR_32BIT\n",
				"STATIC VAR(Double,SPEED_CTRL_VAR_NOINIT) io_u;",
				"STATIC VAR(Double,SPEED_CTRL_VAR_NOINIT) rtDW_prev;\nSTATIC VAR(Double,SPEED_CTRL_VAR_NOINIT) rtDW_delta;\n",
				"STATIC FUNC(void, SPEED_CTRL_CODE)  Speed_Ctrl_step(void);",
				"  Rte_Read_rp_u_u(&io_u);\n  rtDW_delta = io_u - rtDW_prev;\n",
				"    io_y = K_GAIN * io_u;\n    Rte_Write_pp_y_y(io_y);\n", "    io_y = 0.0;\n    Rte_Write_pp_y_y(io_y);\n",
				"/*io_y = 0.0;  -- Initialization statement removed -- */",
				"FUNC(void, SPEED_CTRL_CODE) Speed_Ctrl(void) {\n\tif(first_time) {\n"
						+ "\t\tSpeed_Ctrl_initialize(TRUE);\n\t\tfirst_time = (Boolean)FALSE;\n",
				"\tSpeed_Ctrl_step();\n}" })
			assertTrue(part, text.contains(part));
		// The fill keeps the unfilled text beside the file, with .back appended to its name.
		assertEquals(original, Files.readString(Path.of(file.getLocation() + ".back")));
		// filling again reads the filled file back
		assertEquals(IStatus.OK, populate().getSeverity());
		// Splitting on the call gives n + 1 parts for n calls, so 1 shows that the second fill did
		// not add a second call.
		assertEquals(1, read(file).split("\tSpeed_Ctrl_step\\(\\);").length - 1);
	}

	/** A runnable without ERT output is reported and skipped: the others are still filled. */
	@Test
	public void fillCCodeSkipsARunnableWithoutErtOutput() throws Exception {
		// Idle is made atomic as well, so it becomes a runnable, but no Idle_ert_rtw folder is
		// ever written.
		IFile file = generate("Explicit", "Idle");
		writeErt(ERT_C);
		assertEquals(IStatus.OK, populate().getSeverity());
		// The logged message holds the full disk path of the Idle.c that was expected under
		// Simulink/Idle_ert_rtw.
		assertTrue(log.toString(), log.contains("Can't find runnable file: " + project.location("Simulink/Idle_ert_rtw/Idle.c")));
		assertTrue(read(file).startsWith("/************************* Automatically patched code"));
	}

	@Test
	public void fillCCodeOnAStaleErtOutputRunsMatlabAndReportsItsErrorFile() throws Exception {
		generate("Explicit");
		writeErt(ERT_C);
		// Dates the model 60 s ahead, past the ERT folder's 5 s, so the model is newer than its
		// ERT output.
		new File(project.location("Simulink/ctrl.mdl")).setLastModified(System.currentTimeMillis() + 60000);
		populate();
		// Only the logged message is checked; the status populate returns is ignored.
		assertTrue(log.toString(), log.stream().anyMatch(m -> m.startsWith("MATLAB is not available here (stand-in program): ABTool")));
	}

	@Test
	public void inspectCShowsTheAstOfTheSelectedFile() throws Exception {
		IFile file = project.project.getFile("Simulink/step.c");
		Project21.write(file, "int step(int x) { return 2 * x; }\n");
		List<String> roots = new ArrayList<String>();
		// Registered before run, since the steps are run by the dialog titled test; closing the
		// shell lets run return.
		TestUtil.whenShell("test", null, shell -> {
			for (Tree tree : all(shell, Tree.class))
				for (TreeItem item : tree.getItems())
					roots.add(item.getText());
			shell.close();
		});
		// The script takes its input from the context's selection, here the C file.
		ActionScriptContext sc = new ActionScriptContext();
		sc.setSelection(file);
		new CInspector().run(sc);
		// Exactly one root item, naming the translation unit and showing its source text.
		assertEquals(List.of("Inspect= (CASTTranslationUnit) int step(int x) { return 2 * x; }\n"), roots);
	}

	// --- the retargeting's rules

	@Test
	public void implicitAccessReadsInPlaceAndWritesOnceAtTheEnd() throws Exception {
		// In Implicit mode the read is put in place at the use, a single IWrite follows the whole
		// if/else, and io_u is no longer declared.
		String text = retarget(ERT_C, read(generate("Implicit")));
		assertTrue(text.contains("  rtDW_delta = Rte_IRead_Speed_Ctrl_rp_u_u() - rtDW_prev;\n"));
		assertTrue(text.contains("    io_y = 0.0;\n  }\n  Rte_IWrite_Speed_Ctrl_pp_y_y(io_y);\n"));
		// With limit -1, split keeps trailing empty parts, so n occurrences always give n + 1
		// parts, even when one ends the text.
		assertEquals(1, text.split("Rte_IWrite_", -1).length - 1);
		assertTrue(!text.contains(") io_u;"));
	}

	@Test
	public void readOnlyGlobalsBecomeConstantsWhenTheSimulinkPreferenceAsks() throws Exception {
		// Set before generate runs; deleteProject resets it.
		Activator.getPlugin().getPreferenceStore().setValue("AUTO_CONST_READ_ONLY_VARS", true);
		// Adds a static that is initialized and never written, and uses it in place of K_GAIN; it
		// is expected to come out as a #define in the const section.
		String ert = ERT_C.replace("static int32_T count = 0;", "static int32_T count = 0;\nstatic real_T rtP_Gain = 2.0;")
				.replace("io_y = K_GAIN * io_u;", "io_y = rtP_Gain * io_u;");
		String text = retarget(ert, read(generate("Explicit")));
		assertTrue(text.contains("#define SPEED_CTRL_START_SEC_CONST_UNSPECIFIED\n#include \"MemMap.h\"\n#define rtP_Gain (2.0)\n"));
	}

	@Test
	public void aMissingTagIsReported() throws Exception {
		// The types tag is removed from the generated file, so the retargeting must report it and
		// still write the port calls.
		String dst = read(generate("Explicit")).replace("/* Add your types here */", "");
		String text = retarget(ERT_C, dst);
		assertTrue(log.contains("Tag not found: /* Add your types here */"));
		assertTrue(text.contains("Rte_Write_pp_y_y(io_y);"));
	}

	// --- the editor of a translated model

	/** Opens the model in its editor, makes "Speed Ctrl" (and the others named) atomic runnables, translates, saves, and runs Generate C Code. */
	private IFile generate(String mode, String... others) throws Exception {
		Activator.getPlugin().getPreferenceStore().setValue(MODE, mode);
		// The model is opened with update set and no initiator, by the disk path of ctrl.mdl.
		GMModel model = project.open(project.location("Simulink/ctrl.mdl"), true, null);
		((GMInstance) model.findGMelement("ctrl/@Speed Ctrl")).toggleAtomicFlag();
		for (String other : others)
			((GMInstance) model.findGMelement("ctrl/@" + other)).toggleAtomicFlag();
		translator = project.translate(model);
		// Each resource is saved inside runExclusive, so the save holds the domain's access; an
		// IOException comes out as a RuntimeException.
		for (Resource r : project.domain.getResourceSet().getResources())
			project.domain.runExclusive(() -> save(r));
		// Finds the Generate C Code button on any toolbar of the editor's shell through the Action
		// in its data, and fires it as a click would.
		for (ToolBar bar : all(project.editor().getSite().getShell(), ToolBar.class))
			for (ToolItem item : bar.getItems())
				if (item.getData() instanceof Action a && "Generate C Code".equals(a.getLabel()))
					item.notifyListeners(SWT.Selection, new Event());
		// Any jobs the generation scheduled are waited out, for up to 60 s, before the file is
		// checked.
		TestUtil.waitForJobs();
		IFile file = project.project.getFile("src/Speed_Ctrl/Speed_Ctrl.c");
		assertTrue(file.exists());
		return file;
	}

	private void writeErt(String code) throws Exception {
		// The folder where the fill looks for the ERT output of runnable Speed_Ctrl.
		IFolder ert = project.project.getFolder("Simulink/Speed_Ctrl_ert_rtw");
		Project21.write(ert.getFile("rtwtypes.h"), RTWTYPES);
		Project21.write(ert.getFile("Speed_Ctrl.c"), code);
		// newer than the saved model
		ert.getLocation().toFile().setLastModified(System.currentTimeMillis() + 5000);
	}

	/** The Populator job of Fill C Code, as its action schedules it behind the licence check. */
	private IStatus populate() throws Exception {
		// The translator is overridden to hand back the one that generate made.
		CCodePopulateAction fill = new CCodePopulateAction("Fill C Code") {
			protected SimulinkTranslator getTranslator() {
				return translator;
			}
		};
		// Populator is an inner class built by reflection, with its enclosing action as the first
		// argument. The job runs in the background and join waits for it, so its result is set
		// when returned.
		Constructor<?> populator = Class.forName(CCodePopulateAction.class.getName() + "$Populator")
				.getDeclaredConstructor(CCodePopulateAction.class, SimulinkTranslator.class);
		populator.setAccessible(true);
		Job job = (Job) populator.newInstance(fill, translator);
		job.schedule();
		job.join();
		return job.getResult();
	}

	/** The retargeting of the ERT code into a destination file holding the given text. */
	private String retarget(String ertCode, String dstText) throws Exception {
		writeErt(ertCode);
		File dst = File.createTempFile("dst", ".c");
		Files.writeString(dst.toPath(), dstText);
		// The first runnable of the first atomic function; here that is Speed_Ctrl, the only
		// subsystem generate made atomic.
		FunctionRunnable runnable = ((FunctionAtomic) translator.getFctRoot().getFunctions().get(0)).getFunctions().get(0);
		assertNotNull(runnable.getTargetRunnable());
		// Runs the retargeting directly, without a job, from the ERT file just written into the
		// temporary copy.
		new AutosarRetargetor(runnable, new File(project.location("Simulink/Speed_Ctrl_ert_rtw/Speed_Ctrl.c")), dst).run();
		// The retargeting leaves a .back file beside its destination, which is removed along with
		// the copy.
		new File(dst + ".back").delete();
		String text = Files.readString(dst.toPath());
		dst.delete();
		return text;
	}

	private static void save(Resource r) {
		try {
			r.save(null);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A root or subsystem port of type double. */
	private static String port(String type, String name, String position) {
		return block(type, name, position, "DataType \"double\"\n");
	}

	private static String read(IFile file) throws Exception {
		// Reads the file straight from its place on disk, as UTF-8.
		return Files.readString(file.getLocation().toFile().toPath());
	}
}
