package com.lorbezo.ab.tests.scenarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.actions.GenCHarnessAction;
import com.lorbezo.ab.simulink21.actions.GenIsnAction;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.stb.AsimCScenariosCreator;
import com.lorbezo.ab.simulink21.stb.AsimIsnScenariosCreator;
import com.lorbezo.ab.tests.TestUtil;

/** Create Test Case Harness (isn) and (C), behind their licence check, on a translated model. */
public class ScenariosTest {

	private static final String ARXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<autosar21:AUTOSAR xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:autosar21=\"http://autosar.org/2.1.stub\">\n"
			+ "  <topLevelPackages shortName=\"Pkg\"><elements xsi:type=\"autosar21:CompositionType\" shortName=\"Compo\"/></topLevelPackages>\n"
			+ "</autosar21:AUTOSAR>\n";

	// root In1 -> subsystem Ctrl (u -> K -> y) -> Out1
	private static final String MDL = "Model {\n Name \"ctl\"\n System {\n  Name \"ctl\"\n  Location [0, 0, 400, 300]\n"
			+ "  Block {\n   BlockType Inport\n   Name \"In1\"\n   Position [10, 10, 30, 30]\n  }\n"
			+ "  Block {\n   BlockType SubSystem\n   Name \"Ctrl\"\n   Ports [1, 1]\n   Position [60, 10, 100, 30]\n"
			+ "   System {\n    Name \"Ctrl\"\n    Location [0, 0, 400, 300]\n"
			+ "    Block {\n     BlockType Inport\n     Name \"u\"\n     Position [10, 10, 30, 30]\n    }\n"
			+ "    Block {\n     BlockType Gain\n     Name \"K\"\n     Position [60, 10, 90, 30]\n     Gain \"2\"\n    }\n"
			+ "    Block {\n     BlockType Outport\n     Name \"y\"\n     Position [120, 10, 140, 30]\n    }\n"
			+ "    Line {\n     SrcBlock \"u\"\n     SrcPort 1\n     DstBlock \"K\"\n     DstPort 1\n    }\n"
			+ "    Line {\n     SrcBlock \"K\"\n     SrcPort 1\n     DstBlock \"y\"\n     DstPort 1\n    }\n   }\n  }\n"
			+ "  Block {\n   BlockType Outport\n   Name \"Out1\"\n   Position [150, 10, 170, 30]\n  }\n"
			+ "  Line {\n   SrcBlock \"In1\"\n   SrcPort 1\n   DstBlock \"Ctrl\"\n   DstPort 1\n  }\n"
			+ "  Line {\n   SrcBlock \"Ctrl\"\n   SrcPort 1\n   DstBlock \"Out1\"\n   DstPort 1\n  }\n }\n}\n";

	// two test cases; the second ends without a newline
	private static final String CSV = "__t__,\"In1\",Out1\n0,1,2\n0.5,inf,-inf\n\n0,3,6\n0.5,4,8";

	private IProject project;
	private SimulinkTranslator translator;

	@Before
	public void translate() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("scenarios");
		project.create(null);
		project.open(null);
		IFolder settings = project.getFolder(".settings");
		if (!settings.exists())
			settings.create(true, true, null);
		write(settings.getFile("org.artop.stubs.prefs"), "eclipse.preferences.version=1\nautosarRelease=2.1\n");
		write(project.getFile("model.arxml"), ARXML);
		IFolder folder = project.getFolder("Simulink");
		folder.create(true, true, null);
		IFile mdl = folder.getFile("ctl.mdl");
		write(mdl, MDL);
		folder.getFolder("ctl_stb").create(true, true, null);
		write(folder.getFile("ctl_stb/testcases.csv"), CSV);

		TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(project.getFile("model.arxml"));
		CompositionType composition = null;
		for (Resource r : domain.getResourceSet().getResources())
			for (TreeIterator<EObject> it = r.getAllContents(); it.hasNext();) {
				EObject o = it.next();
				if (o instanceof CompositionType)
					composition = (CompositionType) o;
			}
		assertNotNull(composition);
		CompositionType compo = composition;
		String path = mdl.getLocation().toOSString();
		// as Attach mdl file..., "Become AtomicSoftwareComponent" and Translate All do, in write transactions
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			protected void doExecute() {
				try {
					GMModel model = SimulinkImporterPlugletHook.openMDL(compo, path, true, null);
					for (GMInstance inst : model.getInstances())
						if ("Ctrl".equals(inst.getName()))
							inst.toggleAtomicFlag();
					translator = new SimulinkTranslator(model, compo);
					assertTrue(translator.autosarTranslate());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertNotNull(translator);
		// the editor openMDL opened keeps the translation as its Translate All does
		((GPModelerEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).setTranslator(translator);
	}

	@After
	public void deleteProject() throws CoreException {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, true, null);
	}

	@Test
	public void isnScenarioPerTestCase() throws Exception {
		GenIsnAction action = disabledOnTheEditorsCoolBar(GenIsnAction.class, "Create Test Case Harness (isn) (no licence)");
		// what the action runs behind its licence check
		new AsimIsnScenariosCreator(translator, action.getCSVFile()).schedule();
		TestUtil.waitForJobs();
		assertEquals(List.of("ctl_tc1.isn", "ctl_tc2.isn"), scenarios());
		String tc1 = read("ctl_tc1.isn");
		assertTrue(tc1, tc1.contains("print \"Running ctl_tc1.isn\"\n\n# step 1\nset u 1.0\nrunduring 0.5\ncheck y 2.0\n"
				+ "\n# step 2\nset u Infinity\nrunduring 0.5\ncheck y -Infinity\n\n# end\nprint \"done\"\n"));
		assertTrue(read("ctl_tc2.isn").contains("# step 2\nset u 4.0\nrunduring 0.5\ncheck y 8.0\n"));
	}

	@Test
	public void cScenarioPerTestCase() throws Exception {
		GenCHarnessAction action = disabledOnTheEditorsCoolBar(GenCHarnessAction.class, "Create Test Case Harness (C) (no licence)");
		new AsimCScenariosCreator(translator, action.getCSVFile()).schedule();
		TestUtil.waitForJobs();
		assertEquals(List.of("ctl_tc1.c", "ctl_tc2.c"), scenarios());
		String tc1 = read("ctl_tc1.c");
		// the component prototype, port and data element the translation made for the subsystem Ctrl
		assertTrue(tc1, tc1.contains("void ctl_tc1(const int id)\n{\n    /* start */\n    ASim_Console_Print(\"ctl_tc1.c\");\n"
				+ "\n    /* step 1 */\n    ASim_Write_Ctrl_rp_u_u(1.0);\n    ASim_Runduring(id, 0.5);\n    ASim_Check_Ctrl_pp_y_y(EQ, 2.0);\n"));
		assertTrue(read("ctl_tc2.c").contains("/* step 2 */\n    ASim_Write_Ctrl_rp_u_u(4.0);\n    ASim_Runduring(id, 0.5);\n"
				+ "    ASim_Check_Ctrl_pp_y_y(EQ, 8.0);\n\n    /* end */"));
	}

	/** The action stands on the cool bar of the editor openMDL opened, disabled without the ART licence. */
	private <A> A disabledOnTheEditorsCoolBar(Class<A> action, String toolTip) {
		List<ToolItem> items = new ArrayList<ToolItem>();
		collect(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), items);
		ToolItem item = items.stream().filter(i -> action.isInstance(i.getData())).findFirst().get();
		assertEquals(toolTip, item.getToolTipText());
		assertFalse(item.isEnabled());
		return action.cast(item.getData());
	}

	private static void collect(Composite c, List<ToolItem> items) {
		if (c instanceof ToolBar)
			items.addAll(List.of(((ToolBar) c).getItems()));
		for (Control child : c.getChildren())
			if (child instanceof Composite)
				collect((Composite) child, items);
	}

	private List<String> scenarios() throws CoreException {
		List<String> names = new ArrayList<String>();
		for (IResource r : project.getFolder("Scenarios").members())
			names.add(r.getName());
		Collections.sort(names);
		return names;
	}

	private String read(String name) throws Exception {
		return Files.readString(project.getFolder("Scenarios").getFile(name).getLocation().toFile().toPath());
	}

	private static void write(IFile file, String text) throws CoreException {
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}
}
