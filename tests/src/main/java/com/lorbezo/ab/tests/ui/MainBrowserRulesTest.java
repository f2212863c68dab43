/*
 * Checks the rules the main browser relies on: the order of a package's sub-packages and
 * categories, reference leaves versus items with children, which package the project-wide
 * categories use when several files exist, and which pairs the assembly connector wizard proposes.
 * Each test creates its own project under a fixed name and assigns it to the field, because
 * tearDown saves and deletes that field's project.
 */
package com.lorbezo.ab.tests.ui;

import static com.lorbezo.ab.tests.TestUtil.press;
import static com.lorbezo.ab.tests.TestUtil.whenShell;
import static com.lorbezo.ab.tests.ui.MainBrowser.fill;
import static com.lorbezo.ab.tests.ui.MainBrowser.labels;
import static com.lorbezo.ab.tests.ui.MainBrowser.node;
import static com.lorbezo.ab.tests.ui.MainBrowser.run;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

import autosar20.genericstructure.infrastructure.ARPackage;
import autosar20.swcomponent.composition.AssemblyConnectorPrototype;
import autosar20.swcomponent.composition.CompositionType;
import autosar20.swcomponent.composition.ConnectorPrototype;

import com.lorbezo.ab.aat20.project.ui.mainbrowser.AutosarCategory;
import com.lorbezo.ab.tests.TestUtil;

/** The rules the main browser's jobs rest on: placement, the project's package, the assembly wizard's pairs. */
public class MainBrowserRulesTest {

	private IProject project;

	@After
	public void tearDown() throws Exception {
		MainBrowser.navigator().doSave(null);
		project.delete(true, null);
	}

	@Test
	public void placementByParentsAndPriority() throws Exception {
		project = MainBrowser.project("Placement", "model.arxml");
		// a package (file tree) has its sub-packages, then its categories by priority, unresolved constants among them
		assertEquals(List.of("Sub", "Units - Dimensions", "Computation Methods", "Types", "Constants", "Unresolved Constants",
				"Mode Declaration Groups", "Port interfaces", "Atomic Components", "Internal Behaviors", "Implementations",
				"Composite Components"), labels(node(project, "model.arxml", "model.arxml", "Demo")));
		// a type under a prototype, an interface under a port: reference leaves; the same elements in their categories: items with children
		assertEquals(List.of(), labels(node(project, project.getName(), "Composite Components", "Top", "sensor : Sensor", "Sensor")));
		assertEquals(List.of("SensorBehavior", "Provided Ports", "Required Ports"),
				labels(node(project, project.getName(), "Atomic Components", "Sensor")));
		// SpeedIf under a port has no children; under Port interfaces it has.
		assertEquals(List.of(), labels(node(project, project.getName(), "Atomic Components", "Sensor", "Provided Ports", "SpeedOut", "SpeedIf")));
		assertEquals(List.of("speed", "Linked Ports", "Mode Declaration Group Prototypes"),
				labels(node(project, project.getName(), "Port interfaces", "SpeedIf")));
	}

	@Test
	public void projectCategoriesWorkInTheFirstPackage() throws Exception {
		// first.arxml is created before model.arxml.
		project = MainBrowser.project("FirstPackage", "first.arxml", "model.arxml");
		var category = node(project, project.getName(), "Composite Components");
		// The project-wide category works in package First, not in model.arxml's Demo.
		ARPackage first = ((AutosarCategory) category).getPackageFromProject();
		assertEquals("First", first.getShortName());
		// The category is empty before the composition is created.
		assertEquals(List.of(), labels(category));
		whenShell("Create Composition Type", null, shell -> {
			fill(shell, "short name", "Main");
			press(shell, "OK");
		});
		run(category, "Create Composition Type");
		// The new composition becomes the first element of First.
		assertEquals("Main", ((CompositionType) first.getElements().get(0)).getShortName());
		assertEquals(List.of("Main"), labels(category));
	}

	@Test
	public void wizardProposesCompatiblePairsNotYetConnected() throws Exception {
		project = MainBrowser.project("Wizard", "model.arxml");
		var category = node(project, project.getName(), "Composite Components", "Top", "Assembly Connections");
		CompositionType top = (CompositionType) category.getElement();
		// Counts are read inside the handler and checked after the dialog has closed.
		int[] proposed = new int[2];
		whenShell("Create Assembly Connector Prototypes", null, shell -> {
			// With the box at its default, the table proposes 2 pairs.
			proposed[0] = TestUtil.all(shell, Table.class).get(0).getItemCount();
			// Clearing the box sends a Selection, and the table then offers 3 pairs, adding one
			// between ports of the same prototype.
			fill(shell, "linked ComponentPrototypes must be different", "false");
			proposed[1] = TestUtil.all(shell, Table.class).get(0).getItemCount();
			// "*" selects every proposed row before OK.
			fill(shell, "Assembly Connector Prototypes", "*");
			press(shell, "OK");
		});
		run(category, "Assembly Connections Creation Wizard");
		assertEquals(2, proposed[0]);
		assertEquals(3, proposed[1]);
		Set<String> pairs = new TreeSet<>();
		for (ConnectorPrototype c : top.getConnectors()) {
			AssemblyConnectorPrototype a = (AssemblyConnectorPrototype) c;
			// Each connector is keyed as "context.port->context.port" from the first context of
			// each side; a TreeSet makes the comparison independent of order.
			pairs.add(a.getProvider().getContexts().get(0).getShortName() + "." + a.getProvider().getPPortPrototype().getShortName()
					+ "->" + a.getRequester().getContexts().get(0).getShortName() + "." + a.getRequester().getRPortPrototype().getShortName());
		}
		// Top ends with four connectors after three were created, so one pair was already
		// connected and was not proposed; relay->relay is the same-prototype pair.
		assertEquals(new TreeSet<>(List.of("sensor.SpeedOut->display.SpeedIn", "sensor.SpeedOut->relay.RelayIn",
				"relay.RelayOut->display.SpeedIn", "relay.RelayOut->relay.RelayIn")), pairs);
		// The navigator shows one node per connector.
		assertEquals(4, new ArrayList<>(labels(category)).size());
	}
}
