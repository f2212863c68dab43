package com.lorbezo.ab.tests.simulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import autosar21.swcomponent.composition.CompositionType;

import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ecl.pluglet.scripting.ActionScripts;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.validation.GMModelProvider;
import com.lorbezo.ab.tests.TestUtil;

/** The Simulink plug-in joined to the program: started, its pluglets and its editor. */
public class SimulinkPluginTest {

	private static final String ARXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<autosar21:AUTOSAR xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:autosar21=\"http://autosar.org/2.1.stub\">\n"
			+ "  <topLevelPackages shortName=\"Pkg\"><elements xsi:type=\"autosar21:CompositionType\" shortName=\"Compo\"/></topLevelPackages>\n"
			+ "</autosar21:AUTOSAR>\n";

	private static final String MDL = "Model {\n  Name \"small\"\n  System {\n    Name \"small\"\n    Location [0, 0, 400, 300]\n"
			+ "    Block {\n      BlockType Inport\n      Name \"In1\"\n      Position [20, 20, 40, 40]\n    }\n"
			+ "    Block {\n      BlockType Gain\n      Name \"K\"\n      Position [80, 15, 110, 45]\n      Gain \"2\"\n    }\n"
			+ "    Line {\n      SrcBlock \"In1\"\n      SrcPort 1\n      DstBlock \"K\"\n      DstPort 1\n    }\n  }\n}\n";

	private IProject project;
	private CompositionType composition;

	@Before
	public void createProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("simulink21");
		project.create(null);
		project.open(null);
		IFolder settings = project.getFolder(".settings");
		if (!settings.exists())
			settings.create(true, true, null);
		write(settings.getFile("org.artop.stubs.prefs"), "eclipse.preferences.version=1\nautosarRelease=2.1\n");
		write(project.getFile("model.arxml"), ARXML);
		TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(project.getFile("model.arxml"));
		for (Resource r : domain.getResourceSet().getResources())
			for (TreeIterator<EObject> it = r.getAllContents(); it.hasNext();) {
				EObject o = it.next();
				if (o instanceof CompositionType)
					composition = (CompositionType) o;
			}
		assertNotNull(composition);
	}

	@After
	public void deleteProject() throws CoreException {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.closeAllEditors(false);
		project.delete(true, true, null);
	}

	@Test
	public void startedWithItsPlugletsOnA21Composition() {
		Bundle bundle = FrameworkUtil.getBundle(Activator.class);
		assertTrue(TestUtil.waitUntil(() -> bundle.getState() == Bundle.ACTIVE, 30000));
		assertTrue(ABDiagnostician.getTargetProviders().stream().anyMatch(p -> p instanceof GMModelProvider));

		MenuManager menu = new MenuManager();
		ActionScripts.contribute(menu, composition, composition);
		IMenuManager simulink = menu.findMenuUsingPath("Simulink");
		assertNotNull(simulink);
		List<String> labels = new ArrayList<String>();
		for (IContributionItem item : simulink.getItems())
			labels.add(((ActionContributionItem) item).getAction().getText());
		assertEquals(List.of("Attach mdl file... (no license)", "Export to mdl file... (no license)"), labels);
	}

	@Test
	public void editorOpensOnAParsedMdl() throws Exception {
		IFolder folder = project.getFolder("Simulink");
		folder.create(true, true, null);
		IFile mdl = folder.getFile("small.mdl");
		write(mdl, MDL);
		String path = mdl.getLocation().toOSString();
		GMModel[] model = { null };
		TransactionalEditingDomain domain = WorkspaceEditingDomainUtil.getEditingDomain(composition);
		// as Attach mdl file... does behind its licence check, in a write transaction
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			protected void doExecute() {
				try {
					model[0] = SimulinkImporterPlugletHook.openMDL(composition, path, true, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals("small", model[0].getName());
		assertEquals(path, GMUtil.getPersistanceInfo(composition, "_mdlFile"));
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertTrue(editor instanceof GPModelerEditor);
		assertEquals(model[0], ((GMDiagramEditorInput<?>) editor.getEditorInput()).getModel());
		assertEquals(2, model[0].getInstances().size());
		assertTrue(((GPModelerEditor) editor).getDiagramController().getDiagram().getElements().size() >= 3);
	}

	private static void write(IFile file, String text) throws CoreException {
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
	}
}
