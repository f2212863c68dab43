/*
 * Runs each job of the Simulink import against a fresh demo project and checks the AUTOSAR
 * elements, the persistence info kept on them, the files written and the workbench state. Entry
 * points are reached as the program reaches them: pluglet hooks called in write transactions,
 * anonymous subclasses whose initializers call protected methods, and reflection for the
 * exporter's private saveAs. Dialogs are answered by handlers registered with whenShell before the
 * call that opens them. After each test the project is deleted and the four preferences the
 * preference test sets return to their defaults, so no test sees another's settings.
 */
package com.lorbezo.ab.tests.importer;

import static com.lorbezo.ab.tests.Project21.block;
import static com.lorbezo.ab.tests.Project21.line;
import static com.lorbezo.ab.tests.Project21.mdl;
import static com.lorbezo.ab.tests.Project21.system;
import static com.lorbezo.ab.tests.TestUtil.all;
import static com.lorbezo.ab.tests.TestUtil.press;
import static com.lorbezo.ab.tests.TestUtil.whenShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.composition.AssemblyConnectorPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.composition.DelegationConnectorPrototype;
import autosar21.swcomponent.datatype.constants.ConstantSpecification;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.datatype.datatypes.RealType;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;
import autosar21.swcomponent.internalbehavior.rteevents.TimingEvent;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;

import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.geensys.ecl.pluglet.scripting.ActionScripts;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkExporterPlugletBase;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletRelocate;
import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionAtomic;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionComposite;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionRunnable;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.preferences.PreferenceConstants;
import com.lorbezo.ab.simulink21.rtw.automacro.AutosarRetargetor;
import com.lorbezo.ab.tests.Project21;
import com.lorbezo.ab.tests.TestUtil;

/**
 * The jobs of the Simulink import, one each, as the program runs them (behind the licence check
 * where there is one); then the translation's rules and the importer's branches.
 */
public class ImporterTest {

	/**
	 * Created anew before each test.
	 */
	private Demo21 demo;

	@Before
	public void createProject() throws Exception {
		demo = new Demo21();
	}

	@After
	public void deleteProject() throws Exception {
		demo.delete();
		IPreferenceStore store = Activator.getPlugin().getPreferenceStore();
		for (String key : new String[] { PreferenceConstants.MODE_PREFERENCE, PreferenceConstants.MDL_PREPROC_SCRIPT,
				PreferenceConstants.AUTO_CONST_READ_ONLY_VARS, PreferenceConstants.FORCED_EXTERNAL_SYMBOLS })
			store.setToDefault(key);
	}

	/**
	 * 1: on a composition without model, the plug-in's pluglets offer Attach (and Export), behind
	 * the licence; the dialog lists the project's Simulink folder; the chosen model is parsed,
	 * remembered on the composition and opened.
	 */
	@Test
	public void attachRemembersTheModelOnTheCompositionAndOpensIt() {
		// The actions the pluglets contribute to the Simulink submenu for the composition; the
		// suffix shows the licence state.
		assertEquals(List.of("Attach mdl file... (no license)", "Export to mdl file... (no license)"), labels(demo.compo));
		List<String> listed = new ArrayList<String>();
		// Registered first because the query opens the dialog; the handler records the first row,
		// a path relative to the project, and chooses it.
		whenAttachDialogChooseTheFirst(listed);
		assertEquals(demo.path(), SimulinkImporterPlugletHook.queryMDLFileToAttach(demo.compo));
		assertEquals(List.of("Simulink/demo.mdl"), listed);

		// Opening with update true records on the composition the file (_mdlFile), the model's
		// name (_mdl) and the composition's own path (_topLevelRef).
		GMModel model = demo.open(true, null);
		assertEquals(demo.path(), GMUtil.getPersistanceInfo(demo.compo, "_mdlFile"));
		assertEquals("demo", GMUtil.getPersistanceInfo(demo.compo, "_mdl"));
		assertEquals("/Pkg/Compo", GMUtil.getPersistanceInfo(demo.compo, "_topLevelRef"));
		assertSame(model, ((GMDiagramEditorInput<?>) demo.editor().getEditorInput()).getModel());
		// The opened model works under a name and file with a trailing underscore, demo.mdl giving
		// demo_.mdl, the same naming as the file Save writes in the editor tests.
		assertEquals("demo_", model.getPropertyNamed("_MODEL_NAME"));
		assertEquals(demo.path().replace("demo.mdl", "demo_.mdl"), model.getPropertyNamed("_MDL"));
	}

	/** The project's Simulink folder offers Add mdl, behind the licence. */
	@Test
	public void addMdlIsOfferedOnTheProjectsSimulinkFolder() {
		assertEquals(List.of("Add mdl file... (no license)"), labels(demo.project.getFolder("Simulink")));
	}

	/** 2: with the model's mapping from a previous translation in the project, opening takes it up again (on the root composition, its ports and elements). */
	@Test
	public void openTakesUpThePreviousMapping() {
		// A first translation with root delegations leaves the mapping in the project; closing the
		// editors makes the next open start from the file.
		demo.translateMapped(demo.open(true, null), true);
		Project21.page().closeAllEditors(false);

		GMModel model = demo.openAsOpenMdlFile();
		// The translator taken up again targets the same composition and keeps the root inputs in
		// port order.
		SimulinkTranslator previous = demo.editor().getTranslator();
		assertNotNull(previous);
		assertSame(demo.compo, previous.getFctRoot().getTargetComposition());
		List<String> inputs = new ArrayList<String>();
		previous.getFctRoot().getInputs().forEach(p -> inputs.add(p.getName()));
		assertEquals(List.of("speed", "accel"), inputs);
		// The mapping's flags come back on the model: Ctrl atomic, ctrl_step runnable.
		assertTrue(((GMInstance) model.findGMelement("demo/@Ecu/@Ctrl")).isAtomic());
		assertTrue(((GMInstance) model.findGMelement("demo/@Ecu/@Ctrl/@ctrl_step")).isRunnable());
	}

	/** 3: every reference to the lost model is rewritten to the chosen file, and Undo takes it back. */
	@Test
	public void repairRewritesEveryReferenceUndoably() throws Exception {
		// The translation records _mdlFile on many elements; moving the file leaves all of them
		// naming a path that no longer exists, and the composition then offers Repair.
		demo.translateMapped(demo.open(true, null), false);
		String lost = demo.path();
		demo.project.getFolder("Moved").create(true, true, null);
		demo.mdl.move(demo.project.getFolder("Moved").getFullPath().append("demo.mdl"), true, null);
		String moved = demo.location("Moved/demo.mdl");
		assertTrue(labels(demo.compo).contains("Repair broken Mdl location... (no license)"));

		// The dialog handler types the new location into the second text field and registers the
		// handler for the Replaced message before pressing OK, since that message opens only after
		// OK.
		whenShell("Autosar Builder", "Repair broken Mdl location", dialog -> {
			all(dialog, Text.class).get(1).setText(moved);
			whenShell("Autosar Builder", "Replaced", info -> press(info, "OK"));
			press(dialog, "OK");
		});
		// The relocation runs in a write transaction, which makes it one operation that Undo can
		// take back.
		demo.inWriteTransaction(() -> new SimulinkImporterPlugletRelocate() {
			{
				process(demo.compo);
			}
		});
		// mdlFiles collects distinct paths, so a set holding only the new path means no element
		// kept the old one.
		Set<String> files = mdlFiles();
		assertEquals(Set.of(moved), files);
		assertTrue(demo.all(Identifiable.class).stream().filter(i -> moved.equals(GMUtil.getPersistanceInfo(i, "_mdlFile"))).count() > 5);

		IOperationHistory history = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
		// Undo through the domain's undo context brings every reference back to the lost path.
		history.undo(WorkspaceTransactionUtil.getUndoContext(demo.domain), null, null);
		assertEquals(Set.of(lost), mdlFiles());
	}

	/** 4: Translate All makes the components, behaviours, interfaces, ports and connectors in the composition's package. */
	@Test
	public void translateAllBuildsTheComponents() {
		demo.translateMapped(demo.open(true, null), true);

		// Ecu becomes a composition type in the composition's own package and the only component
		// of Compo, with Ctrl and Act as its components.
		CompositionType ecu = demo.find(CompositionType.class, "Ecu");
		assertSame(demo.compo.getARPackage(), ecu.getARPackage());
		assertEquals(List.of("Ecu"), names(demo.compo.getComponents()));
		assertEquals(List.of("Ctrl", "Act"), names(ecu.getComponents()));
		AtomicSoftwareComponentType ctrl = demo.find(AtomicSoftwareComponentType.class, "Ctrl");
		// The behaviour is named ib_ plus the component, each runnable keeps its block name and
		// gets a timing event named evt_ plus that name.
		InternalBehavior ib = demo.find(InternalBehavior.class, "ib_Ctrl");
		assertSame(ctrl, ib.getComponent());
		assertEquals(List.of("ctrl_step", "ctrl_mon"), names(ib.getRunnables()));
		assertEquals(List.of("evt_ctrl_step", "evt_ctrl_mon"), names(ib.getEvents()));
		assertTrue(ib.getEvents().stream().allMatch(e -> e instanceof TimingEvent));

		RunnableEntity step = ib.getRunnables().get(0), mon = ib.getRunnables().get(1);
		// The inter-runnable variable carries the line from ctrl_step to ctrl_mon, written by one
		// and read by the other; with the default Explicit mode, ctrl_step reads its two inputs
		// through receive points.
		InterRunnableVariable irv = ib.getInterRunnableVariables().get(0);
		assertEquals(List.of(irv), step.getWrittenVariables());
		assertEquals(List.of(irv), mon.getReadVariables());
		assertEquals(2, step.getDataReceivePoints().size());

		// The port rp_sensors requires the interface sri_sensors and holds two com specs.
		RPortPrototype sensors = (RPortPrototype) ctrl.getPorts().stream().filter(p -> p.getShortName().equals("rp_sensors")).findFirst().get();
		assertEquals("sri_sensors", sensors.getRequiredInterface().getShortName());
		assertEquals(2, sensors.getRequiredComSpecs().size());
		// The one assembly connector joins pp_cmd to rp_cmd; with root delegations on, Ecu holds 3
		// delegation connectors and Compo 4.
		AssemblyConnectorPrototype cx = (AssemblyConnectorPrototype) ecu.getConnectors().stream()
				.filter(c -> c instanceof AssemblyConnectorPrototype).findFirst().get();
		assertEquals("pp_cmd", cx.getProvider().getPPortPrototype().getShortName());
		assertEquals("rp_cmd", cx.getRequester().getRPortPrototype().getShortName());
		assertEquals(3, ecu.getConnectors().stream().filter(c -> c instanceof DelegationConnectorPrototype).count());
		assertEquals(4, demo.compo.getConnectors().stream().filter(c -> c instanceof DelegationConnectorPrototype).count());
		// The map and log files are written at the project root, named after the model.
		assertTrue(demo.project.getFile("demo.map").getLocation().toFile().exists());
		assertTrue(demo.project.getFile("demo.log").getLocation().toFile().exists());
	}

	/** 5: the exported composition is a model the project's own parser reads back, port numbers and the IRV line included. */
	@Test
	public void exportWritesAModelTheParserReadsBack() throws Exception {
		demo.translateMapped(demo.open(true, null), false);
		GMModel back = exportAndParse();
		// Inports are recorded as name plus Port property, so speed1 and accel2 show the root
		// inputs keep port numbers 1 and 2.
		Set<String> inports = new HashSet<String>();
		for (GMInstance i : back.getInstances())
			if (i.getGmmodel().isInport())
				inports.add(i.getName() + i.getPropertyNamed("Port"));
		assertEquals(Set.of("speed1", "accel2"), inports);
		// The exported root is named after the composition Compo; inside Ctrl's model the
		// inter-runnable variable comes back as a line from ctrl_step to ctrl_mon.
		GMModel ctrl = ((GMInstance) back.findGMelement("Compo/@Ecu/@Ctrl")).getGmmodel();
		boolean irvLine = false;
		for (GMLink l : ctrl.getLinks())
			irvLine |= l.getSrcPort().getInstance().getName().equals("ctrl_step") && l.getDestPort().getInstance().getName().equals("ctrl_mon");
		assertTrue(irvLine);
	}

	/** 6: the page stores its settings; the translator and the retargeting read them. */
	@Test
	public void preferencesAreStoredAndRead() throws Exception {
		File script = File.createTempFile("prep", ".m");
		// The page opens without blocking so the test can fill it: Implicit, the const option, the
		// script path, and the forced symbols in the page's only multi-line text; Apply and Close
		// stores them.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.lorbezo.ab.simulink21.preferences.PreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		select(dialog, "Implicit");
		select(dialog, "Promote read only vars to const");
		after(dialog, "MDL prep. script:").setText(script.getPath());
		Text symbols = all(dialog.getShell(), Text.class).stream().filter(t -> (t.getStyle() & SWT.MULTI) != 0).findFirst().get();
		symbols.setText("Rte_.*, ext_sym");
		press(dialog.getShell(), "Apply and Close");

		IPreferenceStore store = Activator.getPlugin().getPreferenceStore();
		assertEquals(script.getPath(), store.getString(PreferenceConstants.MDL_PREPROC_SCRIPT));
		// Translation reads the stored mode: with Implicit, ctrl_step gets 2 read accesses and 1
		// write access and no receive or send points.
		SimulinkTranslator translator = demo.translateMapped(demo.open(true, null), false);
		// Implicit: read and write accesses where Explicit (the default) makes receive and send points
		RunnableEntity accesses = demo.find(RunnableEntity.class, "ctrl_step");
		assertEquals(2, accesses.getDataReadAccess().size());
		assertEquals(1, accesses.getDataWriteAccess().size());
		assertTrue(accesses.getDataReceivePoints().isEmpty() && accesses.getDataSendPoints().isEmpty());
		// The translator's function tree mirrors the mapping: Ecu composite, Ctrl atomic,
		// ctrl_step runnable.
		FunctionRunnable step = ((FunctionAtomic) ((FunctionComposite) translator.getFctRoot().getSubFunctionNamed("Ecu"))
				.getSubFunctionNamed("Ctrl")).getSubFunctionNamed("ctrl_step");
		String[] read = { null };
		// The retargetor's initializer reads its protected preference getters, so the stored
		// symbols and the const flag come back joined as "Rte_.*, ext_sym true".
		new AutosarRetargetor(step, null, null) {
			{
				read[0] = getStringPref("EXTERN_FORCED_SYBOLS") + " " + getBoolPref("AUTO_CONST_READ_ONLY_VARS");
			}
		};
		assertEquals("Rte_.*, ext_sym true", read[0]);
		script.delete();
	}

	/** 7: the composition's section shows its model; Browse attaches one, the .mdl file link opens it. */
	@Test
	public void compositionSectionAttachesAndOpensTheModel() throws Exception {
		PropertySheet properties = (PropertySheet) Project21.page().showView("org.eclipse.ui.views.PropertySheet");
		TreeAwareCommonNavigator browser = (TreeAwareCommonNavigator) Project21.page().showView(TreeAwareCommonNavigator.ID);
		// Selecting the composition is repeated, for up to 5 s, until the property sheet's page is
		// a composite holding a Link, the composition's section.
		assertTrue(TestUtil.waitUntil(() -> {
			browser.selectReveal(new StructuredSelection(demo.compo));
			return properties.getCurrentPage().getControl() instanceof Composite c && !all(c, Link.class).isEmpty();
		}, 5000));
		Composite view = (Composite) properties.getCurrentPage().getControl();

		// Browse opens the Attach dialog, answered with the first model; the section then records
		// and shows its path.
		whenAttachDialogChooseTheFirst(new ArrayList<String>());
		press(view, "Browse");
		assertEquals(demo.path(), GMUtil.getPersistanceInfo(demo.compo, "_mdlFile"));
		assertTrue(all(view, Text.class).stream().anyMatch(t -> t.getText().equals(demo.path())));

		Project21.page().closeAllEditors(false);
		// The link whose text mentions ".mdl file" opens the attached model in a new editor.
		Link link = all(view, Link.class).stream().filter(l -> l.getText().contains(".mdl file")).findFirst().get();
		link.notifyListeners(SWT.Selection, new Event());
		assertEquals("demo", ((GMModel) ((GMDiagramEditorInput<?>) demo.editor().getEditorInput()).getModel()).getName());
	}

	/** 8: an element left by a new translation (of a model whose old mapping is stale) reads " (simulink obsolete)" in red; its ancestors are orange. */
	@Test
	public void obsoleteElementIsRedAndItsAncestorsOrange() throws Exception {
		demo.translateMapped(demo.open(true, null), false);
		// Every occurrence of act_run in the file becomes act_step and the file is rewritten in
		// place, so the stored mapping names a runnable the model no longer has.
		String renamed = new String(Files.readAllBytes(demo.mdl.getLocation().toFile().toPath())).replace("act_run", "act_step");
		demo.mdl.setContents(new java.io.ByteArrayInputStream(renamed.getBytes()), true, false, null);
		Project21.page().closeAllEditors(false);
		GMModel model = demo.openAsOpenMdlFile();
		assertNull("a mapping naming a runnable since renamed is not taken up", demo.editor().getTranslator());
		((GMInstance) model.findGMelement("demo/@Ecu/@Act/@act_step")).toggleRunnableFlag();
		demo.translate(model);

		RunnableEntity old = demo.find(RunnableEntity.class, "act_run");
		assertEquals("true", GMUtil.getPersistanceInfo(old, "_isObsolete"));
		TreeAwareCommonNavigator browser = (TreeAwareCommonNavigator) Project21.page().showView(TreeAwareCommonNavigator.ID);
		browser.selectReveal(new StructuredSelection(old));
		TreeItem item = browser.getViewer().getTree().getSelection()[0];
		// Label decoration can arrive late, hence the wait up to 5 s for the suffix on the
		// revealed node.
		assertTrue(TestUtil.waitUntil(() -> item.getText().equals("act_run (simulink obsolete)"), 5000));
		ILightweightLabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager()
				.getLightweightLabelDecorator("com.lorbezo.ab.simulink21.decoration.Decorator");
		assertEquals(new RGB(255, 0, 0), foreground(decorator, item.getData())); // draw2d's red and orange
		// The parent node is the behaviour ib_Act, coloured (255, 196, 0).
		assertEquals(new RGB(255, 196, 0), foreground(decorator, item.getParentItem().getData()));
		assertEquals("ib_Act", item.getParentItem().getText());
	}

	// ---- the translation's rules and the importer's branches that the jobs rest on

	/** A port's data element takes the AUTOSAR type of its Simulink DataType, with limits and an init constant. */
	@Test
	public void portTypesComeFromTheSimulinkDataTypes() {
		demo.translateMapped(demo.open(true, null), false);
		SenderReceiverInterface sri = demo.find(SenderReceiverInterface.class, "sri_sensors");
		IntegerType speed = (IntegerType) sri.getDataElements().get(0).getType();
		// The first element's type is UInt32 with limits 0 and 4294967295, that is 2^32 − 1; the
		// second's is the RealType double_type.
		assertEquals("UInt32", speed.getShortName());
		assertEquals("0", speed.getLowerLimit().getValue());
		assertEquals("4294967295", speed.getUpperLimit().getValue());
		assertEquals("double_type", ((RealType) sri.getDataElements().get(1).getType()).getShortName());
		// Each type has an init constant named cst_ plus the type plus _init; these lookups keep
		// no result.
		demo.find(ConstantSpecification.class, "cst_UInt32_init");
		demo.find(ConstantSpecification.class, "cst_double_type_init");
	}

	/** A root Inport mapped as a delegation gets the data element of the inner port it feeds; the export draws it as a line to that port. */
	@Test
	public void rootDelegationsHoldTheInnerElementsAndExport() throws Exception {
		// one.mdl: a root Inport in of DataType double feeds subsystem F, whose inner port a
		// passes through a Gain to y, and F feeds the root Outport out.
		Project21.write(demo.project.getFile("Simulink/one.mdl"), mdl("one", block("Inport", "in", "[20, 20, 40, 40]", "Port \"1\"\nDataType \"double\"\n")
				+ block("SubSystem", "F", "[100, 15, 150, 45]", "Ports [1, 1]\n" + system("F", block("Inport", "a", "[20, 20, 40, 40]", "Port \"1\"\n")
						+ block("Gain", "g", "[80, 15, 110, 45]", "Gain \"2\"\n") + block("Outport", "y", "[150, 20, 170, 40]", "Port \"1\"\n") + line("a", "g") + line("g", "y")))
				+ block("Outport", "out", "[200, 20, 220, 40]", "Port \"1\"\n") + line("in", "F") + line("F", "out")));
		GMModel model = demo.open(demo.location("Simulink/one.mdl"), true, null);
		((GMInstance) model.findGMelement("one/@F")).toggleAtomicFlag();
		for (GMPort p : model.getPorts())
			p.toggleDelegationFlag();
		demo.translate(model);
		// The interface for the root port in holds one element, named after F's inner port a and
		// typed double_type, the type the root Inport declares.
		SenderReceiverInterface in = demo.find(SenderReceiverInterface.class, "sri_in");
		assertEquals(List.of("a"), names(in.getDataElements()));
		assertEquals("double_type", in.getDataElements().get(0).getType().getShortName());

		List<String> links = new ArrayList<String>();
		for (GMLink l : exportAndParse().getLinks())
			links.add(l.getSrcPort().getInstance().getName() + "->" + l.getDestPort().getInstance().getName() + l.getDestPort().getPortIndex());
		// Links are source -> destination plus port index, so rp_in->F1 is the delegation drawn
		// into F's input 1.
		assertTrue(links.toString(), links.contains("rp_in->F1"));
	}

	/** Two runnables that read one port are fed by one exported line and its branches. */
	@Test
	public void twoReadersOfOnePortShareOneExportedLine() throws Exception {
		// Two subsystems R1 and R2, each passing its Inport u to a Terminator; F's inport a feeds
		// both.
		String readers = "";
		for (String r : new String[] { "R1", "R2" })
			readers += block("SubSystem", r, "[80, 15, 110, 45]", "Ports [1, 0]\n" + system(r, block("Inport", "u", "[20, 20, 40, 40]", "Port \"1\"\n")
					+ block("Terminator", "t", "[80, 20, 100, 40]", "") + line("u", "t")));
		Project21.write(demo.project.getFile("Simulink/two.mdl"), mdl("two", block("Inport", "in", "[20, 20, 40, 40]", "Port \"1\"\nDataType \"double\"\n")
				+ block("SubSystem", "F", "[100, 15, 150, 45]", "Ports [1, 0]\n" + system("F", block("Inport", "a", "[20, 20, 40, 40]", "Port \"1\"\n")
						+ readers + line("a", "R1") + line("a", "R2"))) + line("in", "F")));
		GMModel model = demo.open(demo.location("Simulink/two.mdl"), true, null);
		((GMInstance) model.findGMelement("two/@F")).toggleAtomicFlag();
		for (GMPort p : model.getPorts())
			p.toggleDelegationFlag();
		demo.translate(model);
		File out = export();
		String text = Files.readString(out.toPath());
		out.delete();
		// Splitting with limit -1 keeps trailing empty parts, so parts minus one is the exact
		// number of lines from rp_a: one, with a Branch for the second reader.
		assertEquals(text, 1, text.split("SrcBlock \"rp_a\"", -1).length - 1);
		assertTrue(text, text.contains("Branch {"));
	}

	/** Translating the same model again reuses every element, flags none obsolete and logs no difference. */
	@Test
	public void aSecondTranslationUpdatesRatherThanDuplicates() throws Exception {
		GMModel model = demo.open(true, null);
		demo.translateMapped(model, true);
		// The lists are compared with equals, so the second translation must yield the same
		// elements in the same order; none may carry _isObsolete, and the log's differences report
		// must list nothing new or old.
		List<Identifiable> first = demo.all(Identifiable.class);
		demo.translate(model);

		List<Identifiable> second = demo.all(Identifiable.class);
		assertTrue(first.size() + " then " + second.size(), first.equals(second));
		for (Identifiable i : second)
			assertNull(i.getShortName(), GMUtil.getPersistanceInfo(i, "_isObsolete"));
		String log = Files.readString(Path.of(demo.location("demo.log")));
		assertTrue(log.contains("Differences report"));
		assertFalse(log, log.contains("New ") || log.contains("Old "));
	}

	/** No file: nothing parsed, nothing remembered. A bad file: the parse fails before anything is remembered. */
	@Test
	public void noFileOrABadFileLeavesTheCompositionAlone() throws Exception {
		// A missing file gives null without parsing; the truncated bad.mdl, whose braces are never
		// closed, throws. Neither leaves _mdlFile on the composition nor an editor open.
		demo.inWriteTransaction(() -> assertNull(SimulinkImporterPlugletHook.openMDL(demo.compo, demo.path() + ".gone", true, null)));
		Project21.write(demo.project.getFile("Simulink/bad.mdl"), "Model {\n  Name \"bad\"\n  System {\n");
		String bad = demo.location("Simulink/bad.mdl");
		demo.inWriteTransaction(() -> {
			try {
				SimulinkImporterPlugletHook.openMDL(demo.compo, bad, true, null);
				fail("parsed");
			} catch (Exception e) {
				// what Attach mdl file... reports as a failure
			}
		});
		assertNull(GMUtil.getPersistanceInfo(demo.compo, "_mdlFile"));
		assertNull(Project21.page().getActiveEditor());
	}

	/** Export to mdl file... of the composition (its writing, behind the licence check), then the model parsed back. */
	/** The composition exported to a new temporary file, as Export to mdl file... does behind the licence. */
	private File export() throws Exception {
		// A fresh temporary file that the caller deletes; saveAs is private, so it is called by
		// reflection on a new exporter.
		File out = File.createTempFile("export", ".mdl");
		Method saveAs = SimulinkExporterPlugletBase.class.getDeclaredMethod("saveAs", CompositionType.class, String.class);
		saveAs.setAccessible(true);
		saveAs.invoke(new SimulinkExporterPlugletBase(), demo.compo, out.getPath());
		return out;
	}

	private GMModel exportAndParse() throws Exception {
		File out = export();
		GMModel[] parsed = { null };
		// Read back without updating the composition's record, with the composition as initiator,
		// and deleted once parsed.
		demo.inWriteTransaction(() -> parsed[0] = SimulinkImporterPlugletHook.openMDL(demo.compo, out.getPath(), false, demo.compo));
		out.delete();
		return parsed[0];
	}

	/** Answers the Attach... dialog with the first model it lists, once it opens. */
	private static void whenAttachDialogChooseTheFirst(List<String> listed) {
		// Records the first row's text, selects it with a Selection event so the dialog sees the
		// choice, then presses OK.
		whenShell("Attach...", null, dialog -> {
			Table table = all(dialog, Table.class).get(0);
			listed.add(table.getItem(0).getText());
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
			press(dialog, "OK");
		});
	}

	/** The foreground colour the decorator gives a node of the main browser. */
	private static RGB foreground(ILightweightLabelDecorator decorator, Object node) {
		// Only the foreground colour is recorded and every other decoration call is ignored; null
		// when the decorator sets none.
		Color[] color = { null };
		decorator.decorate(node, new IDecoration() {
			public void addOverlay(ImageDescriptor overlay) {
			}

			public void addOverlay(ImageDescriptor overlay, int quadrant) {
			}

			public void addPrefix(String prefix) {
			}

			public void addSuffix(String suffix) {
			}

			public IDecorationContext getDecorationContext() {
				return DecorationContext.DEFAULT_CONTEXT;
			}

			public void setBackgroundColor(Color color) {
			}

			public void setFont(Font font) {
			}

			public void setForegroundColor(Color c) {
				color[0] = c;
			}
		});
		return color[0] == null ? null : color[0].getRGB();
	}

	private Set<String> mdlFiles() {
		// The distinct non-null _mdlFile values across every identifiable in the project.
		return demo.all(Identifiable.class).stream().map(i -> GMUtil.getPersistanceInfo(i, "_mdlFile")).filter(f -> f != null)
				.collect(Collectors.toSet());
	}

	private static List<String> labels(Object selection) {
		// Contributes the pluglet actions for the selection into a fresh menu manager and reads
		// the action texts of its Simulink submenu, in order.
		MenuManager menu = new MenuManager();
		ActionScripts.contribute(menu, selection, selection);
		List<String> labels = new ArrayList<String>();
		for (IContributionItem item : menu.findMenuUsingPath("Simulink").getItems())
			labels.add(((ActionContributionItem) item).getAction().getText());
		return labels;
	}

	static List<String> names(List<? extends Identifiable> elements) {
		// Short names in list order.
		return elements.stream().map(Identifiable::getShortName).collect(Collectors.toList());
	}

	private static void select(PreferenceDialog dialog, String label) {
		// Setting the selection from code sends no event, so Selection is sent by hand for the
		// page to see the change.
		Button button = all(dialog.getShell(), Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get();
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The text next to the label. */
	private static Text after(PreferenceDialog dialog, String label) {
		// The control just after the label among its parent's children, taken as the Text;
		// AssertionError when no label has that text.
		for (Label l : all(dialog.getShell(), Label.class))
			if (label.equals(l.getText())) {
				org.eclipse.swt.widgets.Control[] siblings = l.getParent().getChildren();
				for (int i = 0; i < siblings.length - 1; i++)
					if (siblings[i] == l)
						return (Text) siblings[i + 1];
			}
		throw new AssertionError("no " + label);
	}
}
