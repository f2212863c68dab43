package com.lorbezo.ab.tests.ccode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar21.swcomponent.composition.CompositionType;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.swt.actions.Action;
import com.lorbezo.ab.simulink21.actions.CCodePopulateAction;
import com.lorbezo.ab.simulink21.actions.scripts.CInspector;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionAtomic;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionRunnable;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.rtw.automacro.AutosarRetargetor;
import com.lorbezo.ab.tests.TestUtil;

/**
 * C code from the editor of a translated model: Generate C Code, Fill C Code (behind its licence
 * check: the Populator job, or the retargeting itself), Inspect C; then the retargeting's rules.
 * The model: a subsystem "Speed Ctrl" (atomic component and runnable Speed_Ctrl) with input u and
 * output y; its ERT output is written by hand in ERT's style, as MATLAB can't run here.
 */
public class CCodeTest {

	private static final String ARXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<autosar21:AUTOSAR xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:autosar21=\"http://autosar.org/2.1.stub\">\n"
			+ "  <topLevelPackages shortName=\"Pkg\"><elements xsi:type=\"autosar21:CompositionType\" shortName=\"Compo\"/></topLevelPackages>\n"
			+ "</autosar21:AUTOSAR>\n";

	private static final String MDL = "Model {\n Name \"ctrl\"\n System {\n  Name \"ctrl\"\n  Location [0, 0, 600, 300]\n"
			+ port("Inport", "speed", "20, 20, 40, 40")
			+ "  Block {\n   BlockType SubSystem\n   Name \"Speed Ctrl\"\n   Ports [1, 1]\n   Position [100, 15, 160, 45]\n"
			+ "   System {\n    Name \"Speed Ctrl\"\n    Location [0, 0, 400, 300]\n"
			+ port("Inport", "u", "20, 20, 40, 40")
			+ "  Block {\n   BlockType Gain\n   Name \"K\"\n   Position [80, 15, 110, 45]\n   Gain \"2\"\n  }\n"
			+ port("Outport", "y", "150, 20, 170, 40") + line("u", "K") + line("K", "y") + "   }\n  }\n"
			+ port("Outport", "cmd", "220, 20, 240, 40") + line("speed", "Speed Ctrl") + line("Speed Ctrl", "cmd") + " }\n}\n";

	private static final String RTWTYPES = "#ifndef RTWTYPES_H\n#define RTWTYPES_H\n"
			+ "typedef double real_T;\ntypedef unsigned char boolean_T;\ntypedef int int32_T;\n#endif\n";

	private static final String ERT_C = "/* Code generated for Simulink model 'Speed_Ctrl' */\n"
			+ "#include <math.h>\n#include \"rtwtypes.h\"\n\n"
			+ "#define K_GAIN 2.0\n#define IS_POSITIVE(x) ((boolean_T)((x) > 0.0))\n\n"
			+ "real_T io_u;\nreal_T io_y;\n\nstatic int32_T count = 0;\nstatic real_T rtDW_prev, rtDW_delta;\n\n"
			+ "void Speed_Ctrl_step(void)\n{\n  count++;\n  rtDW_delta = io_u - rtDW_prev;\n  rtDW_prev = io_u;\n"
			+ "  if (IS_POSITIVE(rtDW_delta)) {\n    io_y = K_GAIN * io_u;\n  } else {\n    io_y = 0.0;\n  }\n}\n\n"
			+ "void Speed_Ctrl_initialize(boolean_T firstTime)\n{\n  (void)firstTime;\n  io_y = 0.0;\n}\n";

	private static final String MODE = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxYYYY";

	private static int projects;
	private IProject project;
	private CompositionType composition;
	private TransactionalEditingDomain domain;
	private GPModelerEditor editor;
	private SimulinkTranslator translator;
	private final List<String> log = new ArrayList<String>();
	private final ILogListener listener = (status, plugin) -> log.add(status.getMessage());

	@Before
	public void createProject() throws CoreException {
		// a project of its own for each test (the editing domain of a project outlives it)
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("ccode" + ++projects);
		project.create(null);
		project.open(null);
		if (!project.getFolder(".settings").exists())
			project.getFolder(".settings").create(true, true, null);
		write(project.getFile(".settings/org.artop.stubs.prefs"), "eclipse.preferences.version=1\nautosarRelease=2.1\n");
		write(project.getFile("model.arxml"), ARXML);
		domain = WorkspaceEditingDomainUtil.getEditingDomain(project.getFile("model.arxml"));
		for (Resource r : domain.getResourceSet().getResources())
			for (TreeIterator<EObject> it = r.getAllContents(); it.hasNext();) {
				EObject o = it.next();
				if (o instanceof CompositionType)
					composition = (CompositionType) o;
			}
		project.getFolder("Simulink").create(true, true, null);
		write(project.getFile("Simulink/ctrl.mdl"), MDL);
		Platform.addLogListener(listener);
	}

	@After
	public void deleteProject() throws CoreException {
		Platform.removeLogListener(listener);
		Activator.getPlugin().getPreferenceStore().setToDefault(MODE);
		Activator.getPlugin().getPreferenceStore().setToDefault("AUTO_CONST_READ_ONLY_VARS");
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, true, null);
	}

	@Test
	public void generateCCodeWritesOneFilePerRunnableWithTheTags() throws Exception {
		String text = read(generate("Explicit"));
		for (String tag : new String[] { "includes", "types", "data", "prototypes", "Methods" })
			assertTrue(tag, text.contains("/* Add your " + tag + " here */"));
		assertTrue(text.contains("void Speed_Ctrl(void)\n{\n}"));
	}

	@Test
	public void fillCCodeInjectsTheErtCodeAndKeepsTheOriginal() throws Exception {
		IFile file = generate("Explicit");
		String original = read(file);
		writeErt(ERT_C);
		assertEquals(IStatus.OK, populate().getSeverity());
		String text = read(file);
		assertTrue(text.startsWith("/************************* Automatically patched code"));
		assertTrue(text.contains("/* Add your includes here */\n#include <math.h>\n"));
		assertTrue(text.contains("#define SPEED_CTRL_START_SEC_VAR_32BIT\n#include \"MemMap.h\"\n"
				+ "STATIC VAR(SInt32,SPEED_CTRL_VAR) count = 0;\n#define SPEED_CTRL_STOP_SEC_VAR_32BIT\n"));
		assertTrue(text.contains("STATIC FUNC(void, SPEED_CTRL_CODE)  Speed_Ctrl_step(void);"));
		assertTrue(text.contains("FUNC(void, SPEED_CTRL_CODE) Speed_Ctrl(void) {\n\tif(first_time) {\n"
				+ "\t\tSpeed_Ctrl_initialize(TRUE);\n\t\tfirst_time = (Boolean)FALSE;\n"));
		assertTrue(text.contains("\tSpeed_Ctrl_step();\n}"));
		assertEquals(original, Files.readString(new File(file.getLocation().toFile() + ".back").toPath()));
		// filling again reads the filled file back
		assertEquals(IStatus.OK, populate().getSeverity());
		assertEquals(1, read(file).split("\tSpeed_Ctrl_step\\(\\);").length - 1);
	}

	@Test
	public void fillCCodeOnAStaleErtOutputRunsMatlabAndReportsItsErrorFile() throws Exception {
		generate("Explicit");
		writeErt(ERT_C);
		project.getFile("Simulink/ctrl.mdl").getLocation().toFile().setLastModified(System.currentTimeMillis() + 60000);
		populate();
		assertTrue(log.toString(), log.stream().anyMatch(m -> m.startsWith("MATLAB is not available here (stand-in program): ABTool")));
	}

	@Test
	public void inspectCShowsTheAstOfTheSelectedFile() throws Exception {
		IFile file = project.getFile("Simulink/step.c");
		write(file, "int step(int x) { return 2 * x; }\n");
		List<String> roots = new ArrayList<String>();
		Display display = Display.getCurrent();
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells())
				if ("test".equals(shell.getText())) {
					for (Control c : controls(shell, new ArrayList<Control>()))
						if (c instanceof Tree)
							for (org.eclipse.swt.widgets.TreeItem item : ((Tree) c).getItems())
								roots.add(item.getText());
					shell.close();
				}
		});
		ActionScriptContext sc = new ActionScriptContext();
		sc.setSelection(file);
		new CInspector().run(sc);
		assertEquals(List.of("Inspect= (CASTTranslationUnit) int step(int x) { return 2 * x; }\n"), roots);
	}

	// --- the retargeting's rules

	@Test
	public void explicitAccessReadsBeforeAndWritesAfterEachStatement() throws Exception {
		String text = retarget("Explicit", ERT_C, read(generate("Explicit")));
		assertTrue(text.contains("  Rte_Read_rp_u_u(&io_u);\n  rtDW_delta = io_u - rtDW_prev;\n"));
		assertTrue(text.contains("    io_y = K_GAIN * io_u;\n    Rte_Write_pp_y_y(io_y);\n"));
		assertTrue(text.contains("    io_y = 0.0;\n    Rte_Write_pp_y_y(io_y);\n"));
		assertTrue(text.contains("STATIC VAR(Double,SPEED_CTRL_VAR_NOINIT) io_u;"));
		assertTrue(text.contains("/*io_y = 0.0;  -- Initialization statement removed -- */"));
	}

	@Test
	public void implicitAccessReadsInPlaceAndWritesOnceAtTheEnd() throws Exception {
		String text = retarget("Implicit", ERT_C, read(generate("Implicit")));
		assertTrue(text.contains("  rtDW_delta = Rte_IRead_Speed_Ctrl_rp_u_u() - rtDW_prev;\n"));
		assertTrue(text.contains("    io_y = 0.0;\n  }\n  Rte_IWrite_Speed_Ctrl_pp_y_y(io_y);\n"));
		assertEquals(1, text.split("Rte_IWrite_", -1).length - 1);
		assertTrue(!text.contains(") io_u;"));
	}

	@Test
	public void typedefsMacrosAndEveryDeclaredGlobalAreCarriedOver() throws Exception {
		String text = retarget("Explicit", ERT_C, read(generate("Explicit")));
		assertTrue(text.contains("/* Add your types here */\ntypedef VAR(Double,TYPEDEF)  real_T;\n"));
		assertTrue(text.contains("#define K_GAIN 2.0\n#define IS_POSITIVE(x) ((Boolean)((x) > 0.0))\n"));
		assertTrue(text.contains("STATIC VAR(Double,SPEED_CTRL_VAR_NOINIT) rtDW_prev;\nSTATIC VAR(Double,SPEED_CTRL_VAR_NOINIT) rtDW_delta;\n"));
	}

	@Test
	public void readOnlyGlobalsBecomeConstantsWhenTheSimulinkPreferenceAsks() throws Exception {
		Activator.getPlugin().getPreferenceStore().setValue("AUTO_CONST_READ_ONLY_VARS", true);
		String ert = ERT_C.replace("static int32_T count = 0;", "static int32_T count = 0;\nstatic real_T rtP_Gain = 2.0;")
				.replace("io_y = K_GAIN * io_u;", "io_y = rtP_Gain * io_u;");
		String text = retarget("Explicit", ert, read(generate("Explicit")));
		assertTrue(text.contains("#define SPEED_CTRL_START_SEC_CONST_UNSPECIFIED\n#include \"MemMap.h\"\n#define rtP_Gain (2.0)\n"));
		assertTrue(text.contains("STATIC VAR(SInt32,SPEED_CTRL_VAR) count = 0;"));
	}

	@Test
	public void aMissingTagIsReported() throws Exception {
		String dst = read(generate("Explicit")).replace("/* Add your types here */", "");
		String text = retarget("Explicit", ERT_C, dst);
		assertTrue(log.contains("Tag not found: /* Add your types here */"));
		assertTrue(text.contains("Rte_Write_pp_y_y(io_y);"));
	}

	// --- the editor of a translated model

	/** Opens the model in its editor, makes "Speed Ctrl" an atomic runnable, translates, saves, and runs Generate C Code. */
	private IFile generate(String mode) throws Exception {
		Activator.getPlugin().getPreferenceStore().setValue(MODE, mode);
		String path = project.getFile("Simulink/ctrl.mdl").getLocation().toOSString();
		exec(() -> {
			GMModel model = SimulinkImporterPlugletHook.openMDL(composition, path, true, null);
			for (GMInstance i : model.getInstances())
				if (i.getName().equals("Speed Ctrl"))
					i.toggleAtomicFlag();
			// what Translate All does behind its licence check
			translator = new SimulinkTranslator(model, composition);
			translator.autosarTranslate();
		});
		editor = (GPModelerEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		editor.setTranslator(translator);
		for (Resource r : domain.getResourceSet().getResources())
			domain.runExclusive(() -> save(r));
		for (ToolItem item : toolItems(editor.getSite().getShell(), new ArrayList<ToolItem>()))
			if (item.getData() instanceof Action && "Generate C Code".equals(((Action) item.getData()).getLabel()))
				item.notifyListeners(SWT.Selection, new Event());
		TestUtil.waitForJobs();
		IFile file = project.getFile("src/Speed_Ctrl/Speed_Ctrl.c");
		assertTrue(file.exists());
		return file;
	}

	private void writeErt(String code) throws Exception {
		IFolder ert = project.getFolder("Simulink/Speed_Ctrl_ert_rtw");
		ert.create(true, true, null);
		write(ert.getFile("rtwtypes.h"), RTWTYPES);
		write(ert.getFile("Speed_Ctrl.c"), code);
		// newer than the saved model
		ert.getLocation().toFile().setLastModified(System.currentTimeMillis() + 5000);
	}

	/** The Populator job of Fill C Code, as its action schedules it behind the licence check. */
	private IStatus populate() throws Exception {
		CCodePopulateAction fill = new CCodePopulateAction("Fill C Code") {
			protected SimulinkTranslator getTranslator() {
				return translator;
			}
		};
		Constructor<?> populator = Class.forName(CCodePopulateAction.class.getName() + "$Populator")
				.getDeclaredConstructor(CCodePopulateAction.class, SimulinkTranslator.class);
		populator.setAccessible(true);
		Job job = (Job) populator.newInstance(fill, translator);
		job.schedule();
		job.join();
		return job.getResult();
	}

	/** The retargeting of the ERT code into a destination file holding the given text. */
	private String retarget(String mode, String ertCode, String dstText) throws Exception {
		writeErt(ertCode);
		File dst = File.createTempFile("dst", ".c");
		Files.writeString(dst.toPath(), dstText);
		FunctionRunnable runnable = ((FunctionAtomic) translator.getFctRoot().getFunctions().get(0)).getFunctions().get(0);
		assertNotNull(runnable.getTargetRunnable());
		new AutosarRetargetor(runnable, project.getFile("Simulink/Speed_Ctrl_ert_rtw/Speed_Ctrl.c").getLocation().toFile(), dst).run();
		new File(dst + ".back").delete();
		String text = Files.readString(dst.toPath());
		dst.delete();
		return text;
	}

	private interface Body {
		void run() throws Exception;
	}

	private void exec(Body body) {
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			protected void doExecute() {
				try {
					body.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static void save(Resource r) {
		try {
			r.save(null);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static List<ToolItem> toolItems(Control c, List<ToolItem> items) {
		if (c instanceof ToolBar)
			items.addAll(List.of(((ToolBar) c).getItems()));
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				toolItems(child, items);
		return items;
	}

	private static List<Control> controls(Control c, List<Control> all) {
		all.add(c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				controls(child, all);
		return all;
	}

	private static String port(String type, String name, String position) {
		return "  Block {\n   BlockType " + type + "\n   Name \"" + name + "\"\n   DataType \"double\"\n   Position [" + position + "]\n  }\n";
	}

	private static String line(String src, String dst) {
		return "  Line {\n   SrcBlock \"" + src + "\"\n   SrcPort 1\n   DstBlock \"" + dst + "\"\n   DstPort 1\n  }\n";
	}

	private static String read(IFile file) throws Exception {
		return Files.readString(file.getLocation().toFile().toPath());
	}

	private static void write(IFile file, String text) throws CoreException {
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}
}
