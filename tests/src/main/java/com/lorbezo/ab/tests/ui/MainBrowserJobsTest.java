/*
 * Drives the main browser of a 2.0 project through its menu actions and checks the result three
 * ways: the tree labels, the model objects and the saved model.arxml. Each test gets its own
 * project, copied from model.arxml by MainBrowser.project, and tearDown saves and deletes it.
 * Dialog answers are registered with whenShell before run opens the dialog, and the handler fills
 * fields and presses a button. Afterwards the test reads back what it captured, and saved() writes
 * the editor's state to disk before the text is searched.
 */
package com.lorbezo.ab.tests.ui;

import static com.lorbezo.ab.tests.TestUtil.press;
import static com.lorbezo.ab.tests.TestUtil.whenShell;
import static com.lorbezo.ab.tests.ui.MainBrowser.children;
import static com.lorbezo.ab.tests.ui.MainBrowser.fill;
import static com.lorbezo.ab.tests.ui.MainBrowser.labels;
import static com.lorbezo.ab.tests.ui.MainBrowser.node;
import static com.lorbezo.ab.tests.ui.MainBrowser.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.components.AtomicSoftwareComponentType;
import autosar20.swcomponent.internalbehavior.InternalBehavior;
import autosar20.swcomponent.internalbehavior.RunnableEntity;
import autosar20.swcomponent.internalbehavior.rteevents.DataSendCompletedEvent;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.lorbezo.ab.tests.TestUtil;

/** The main browser's jobs on a 2.0 project: browse, create, associate, delete. */
public class MainBrowserJobsTest {

	private IProject project;
	private ARPackage demo;

	@Before
	public void setUp() throws Exception {
		// The nanoTime suffix gives every test a new project name, so no earlier project with the
		// same name is reused.
		project = MainBrowser.project("Jobs" + System.nanoTime(), "model.arxml");
		// demo is the package behind the Atomic Components category, so tests can check new or
		// changed model elements directly instead of only the labels.
		demo = ((AutosarCategory) node(project, project.getName(), "Atomic Components")).getPackageFromProject();
	}

	@After
	public void tearDown() throws Exception {
		// Saves before deleting, so the project goes away with no unsaved edits pending in the
		// navigator.
		MainBrowser.navigator().doSave(null);
		project.delete(true, null);
	}

	@Test
	public void browse() {
		assertEquals(List.of("Units - Dimensions", "Computation Methods", "Types", "Constants", "Mode Declaration Groups",
				"Port interfaces", "Atomic Components", "Internal Behaviors", "Implementations", "Composite Components"),
				labels(node(project, project.getName())));
		assertEquals(List.of("sensor : Sensor", "display : Display", "relay : Relay", "Provided Ports", "Required Ports",
				"Assembly Connections", "Delegation Connections"),
				labels(node(project, project.getName(), "Composite Components", "Top")));
		assertEquals(List.of("SensorImpl", "Inter RunnableVariables", "Exclusive Areas", "Runnables", "Events", "Per Instance Memories"),
				labels(node(project, project.getName(), "Internal Behaviors", "SensorBehavior")));
		// Runnable nodes show their short name in parentheses, and their accesses and points are
		// grouped under Points and Accesses.
		assertEquals(List.of("read1", "send1", "Rte_IrvIRead_Run1_v"), labels(node(project, project.getName(), "Internal Behaviors",
				"SensorBehavior", "Runnables", "Run1 (run1)", "Points and Accesses")));
		// The same model reached through its file: the file name, the resource, then the Demo
		// package.
		assertEquals(List.of("SpeedIf"), labels(node(project, "model.arxml", "model.arxml", "Demo", "Port interfaces")));
	}

	@Test
	public void createSavesUndoesCancelsAndValidates() throws Exception {
		String title = "Create Atomic Software Component Type";
		var category = node(project, project.getName(), "Atomic Components");
		// The handler runs inside a lambda, which cannot assign locals, so it stores the error
		// text and the OK state here for checking after run returns.
		Object[] refused = new Object[2];
		whenShell(title, null, shell -> {
			fill(shell, "short name", "Sensor");
			refused[0] = ((TitleAreaDialog) shell.getData()).getErrorMessage();
			refused[1] = TestUtil.button(shell, "OK").isEnabled();
			press(shell, "Cancel");
		});
		run(category, title);
		// A duplicate short name is refused: the dialog shows an error and disables OK, and Cancel
		// leaves the three components unchanged.
		assertEquals("'Sensor' already exists", refused[0]);
		assertEquals(false, refused[1]);
		assertEquals(List.of("Sensor", "Display", "Relay"), labels(category));

		whenShell(title, null, shell -> {
			fill(shell, "short name", "Gauge");
			press(shell, "OK");
		});
		run(category, title);
		// A new component is appended as the last element of demo.
		AtomicSoftwareComponentType gauge = (AtomicSoftwareComponentType) demo.getElements().get(demo.getElements().size() - 1);
		assertEquals("Gauge", gauge.getShortName());
		assertEquals(List.of("Sensor", "Display", "Relay", "Gauge"), labels(category));

		assertTrue(saved().contains("shortName=\"Gauge\""));
		TransactionalEditingDomain domain = MainBrowser.domain(project);
		// Undoing in the editing domain's undo context removes Gauge, so the creation was recorded
		// as an undoable operation of that domain.
		OperationHistoryFactory.getOperationHistory().undo(WorkspaceTransactionUtil.getUndoContext(domain), null, null);
		assertFalse(demo.getElements().contains(gauge));
	}

	@Test
	public void associateInternalBehavior() {
		var display = node(project, project.getName(), "Atomic Components", "Display");
		whenShell("Associate Internal Behavior", null, shell -> {
			// Choices are labelled with the short name, three spaces and the path in brackets.
			fill(shell, "behavior", "SpareBehavior   [/Demo/SpareBehavior]");
			press(shell, "OK");
		});
		run(display, "Associate Internal Behavior");
		InternalBehavior spare = (InternalBehavior) demo.getElements().stream()
				.filter(e -> "SpareBehavior".equals(e.getShortName())).findFirst().orElseThrow();
		assertEquals("Display", spare.getComponent().getShortName());
		// Once associated, the behavior is listed first under the component, ahead of its port
		// folders.
		assertEquals(List.of("SpareBehavior", "Provided Ports", "Required Ports"), labels(display));
	}

	@Test
	public void deleteAccessAndRunnable() {
		var runnable = node(project, project.getName(), "Internal Behaviors", "SensorBehavior", "Runnables", "Run1 (run1)");
		RunnableEntity run1 = (RunnableEntity) runnable.getElement();
		var read1 = node(project, project.getName(), "Internal Behaviors", "SensorBehavior", "Runnables", "Run1 (run1)",
				"Points and Accesses", "read1");
		run(read1, "Delete");
		assertTrue(run1.getDataReadAccess().isEmpty());
		// The event is taken before the runnable is deleted, so its references can be checked
		// afterwards.
		DataSendCompletedEvent sent = (DataSendCompletedEvent) run1.getInternalBehavior().getEvents().get(0);
		// The runnable's delete action is found by its label with the mnemonic ampersand, unlike
		// the access's plain Delete.
		run(runnable, "&Delete");
		// A null container means the runnable was removed from its behavior, not just hidden from
		// the tree.
		assertNull(run1.eContainer());
		assertEquals(List.of(), labels(node(project, project.getName(), "Internal Behaviors", "SensorBehavior", "Runnables")));
		// the event that started it and named its send point refers to neither any more
		assertNull(sent.getStartOnEvent());
		assertNull(sent.getEventSource());
	}

	/** The period is optional: left empty, the timing event is made without one. */
	@Test
	public void timingEventWithoutPeriod() {
		var events = node(project, project.getName(), "Internal Behaviors", "SensorBehavior", "Runnables", "Run1 (run1)", "Events");
		whenShell("Create Timing Event", null, shell -> {
			fill(shell, "short name", "tick");
			fill(shell, "period (s)", "");
			press(shell, "OK");
		});
		run(events, "Create Timing Event");
		// The new event follows the existing sent event.
		assertEquals(List.of("sent", "tick"), labels(events));
	}

	@Test
	public void createRecordElement() {
		var rec = node(project, project.getName(), "Types", "Rec");
		whenShell("Create Record Element", null, shell -> {
			fill(shell, "short name", "b");
			fill(shell, "type", "UInt8");
			press(shell, "OK");
		});
		run(rec, "Create Record Element");
		// The new element follows a and comes before the Constants folder.
		assertEquals(List.of("a", "b", "Constants"), labels(rec));
	}

	/** The new constant becomes the scale's content and is saved with it. */
	@Test
	public void createCompuConst() throws Exception {
		// The first child of Lin leads to the compu, and that node's first child is the node the
		// action runs on.
		var compu = children(node(project, project.getName(), "Computation Methods", "Lin")).get(0);
		run(children(compu).get(0), "Create Compu Const");
		String saved = saved();
		// The xsi:type shows that the scale's contents became a CompuScaleConstantContents, and an
		// empty compuConst element is saved inside it.
		assertTrue(saved.contains("<compuScaleContentsType xsi:type=\"autosar20:CompuScaleConstantContents\">"));
		assertTrue(saved.contains("<compuConst/>"));
	}

	/** Sender and receiver annotations keep the component prototype chosen with the data element. */
	@Test
	public void annotationsKeepTheirComponentPrototype() throws Exception {
		// The sender call picks entries by their full label with path, and the receiver call by
		// short name only.
		annotate("SpeedOut (Sensor)", "Sender", "speed   [/Demo/SpeedIf/speed]", "sensor   [/Demo/Top/sensor]");
		annotate("SpeedIn (Display)", "Receiver", "speed", "display");
		String saved = saved();
		// A component prototype is saved as a reference made of its path plus the
		// ?type=ComponentPrototype suffix, one for each annotation.
		assertTrue(saved.contains("componentPrototype=\"/Demo/Top/sensor?type=ComponentPrototype\""));
		assertTrue(saved.contains("componentPrototype=\"/Demo/Top/display?type=ComponentPrototype\""));
	}

	/** Runs Create <kind> Annotation on the port's <kind> Annotations folder under SpeedIf, with the given choices. */
	private void annotate(String port, String kind, String dataElement, String componentPrototype) {
		String title = "Create " + kind + " Annotation";
		whenShell(title, null, shell -> {
			fill(shell, "data element prototype", dataElement);
			fill(shell, "component prototype", componentPrototype);
			press(shell, "OK");
		});
		run(node(project, project.getName(), "Port interfaces", "SpeedIf", "Linked Ports", port, kind + " Annotations"), title);
	}

	private String saved() throws Exception {
		MainBrowser.navigator().doSave(null);
		// The file is read as UTF-8 right after the save, so it reflects the editor's current
		// model.
		return new String(project.getFile("model.arxml").getContents().readAllBytes(), StandardCharsets.UTF_8);
	}
}
