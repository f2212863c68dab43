/*
 * Exercises the ECU mapping dialog through its real widgets, then checks the System's mappings.
 * Each test makes its own project from MODEL and finds the System Car. runScript contributes Car's
 * scripts into a menu, registers the dialog steps with whenShell and runs the action, which blocks
 * in the dialog until the steps press OK or Cancel. A failure inside the steps cancels the dialog
 * and is rethrown once the action has returned. The three tables are taken by position: instances,
 * connectors, controllers.
 */
package com.lorbezo.ab.tests.ecu;

import static com.lorbezo.ab.tests.TestUtil.all;
import static com.lorbezo.ab.tests.TestUtil.press;
import static com.lorbezo.ab.tests.TestUtil.whenShell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.system.System;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationConnector;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationController;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;

import com.geensys.ab.common30.ui.extendedapi.system.CommunicationConnector_ExtendedApi;
import com.geensys.ab.common30.ui.extendedapi.system.CommunicationController_ExtendedApi;
import com.geensys.ab.common30.ui.extendedapi.system.EcuInstance_ExtendedApi;
import com.geensys.ecl.pluglet.scripting.ActionScripts;

/** "Map Ecu Instances, Connectors and Controllers" run as the main browser runs it, its dialog driven through its widgets. */
public class EcuMappingTest {

	private static final String LABEL = "Map Ecu Instances, Connectors and Controllers";
	private static final String TITLE = "EcuInstances, Connectors and Controllers Mapping";
	/**
	 * At the start Engine is mapped to EngineEcu with EngineCan on CanPort, Brake is mapped to
	 * BodyEcu with no port, and Door is not mapped. BodyEcu holds one communication port and one
	 * peripheral, which with None are all the first test expects its combos to offer.
	 */
	private static final String MODEL = """
			<?xml version="1.0" encoding="UTF-8"?>
			<autosar3x:AUTOSAR xmi:version="2.0" xmlns:xmi="http://www.omg.org/XMI" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:autosar3x="http://autosar.org/3.x.stub">
			 <topLevelPackages shortName="Net">
			  <elements xsi:type="autosar3x:System" shortName="Car" fibexElements="/Net/Engine?type=EcuInstance /Net/Brake?type=EcuInstance /Net/Door?type=EcuInstance">
			   <mappings shortName="Map">
			    <ecuResourceMappings shortName="EngineMap" ecuInstance="/Net/Engine?type=EcuInstance" ecu="/Hw/EngineEcu?type=ECU">
			     <hwPortMappings communicationConnector="/Net/Engine/EngineCan?type=CommunicationConnector" ecuCommunicationPort="/Hw/EngineEcu/CanPort?type=ECUCommunicationPort"/>
			    </ecuResourceMappings>
			    <ecuResourceMappings shortName="BrakeMap" ecuInstance="/Net/Brake?type=EcuInstance" ecu="/Hw/BodyEcu?type=ECU"/>
			   </mappings>
			  </elements>
			  <elements xsi:type="autosar3x:EcuInstance" shortName="Engine"><connectors shortName="EngineCan"/><commControllers shortName="EngineCtrl"/></elements>
			  <elements xsi:type="autosar3x:EcuInstance" shortName="Brake"><connectors shortName="BrakeLin"/></elements>
			  <elements xsi:type="autosar3x:EcuInstance" shortName="Door"><connectors shortName="DoorLin"/><commControllers shortName="DoorCtrl"/></elements>
			 </topLevelPackages>
			 <topLevelPackages shortName="Hw">
			  <elements xsi:type="autosar3x:ECU" shortName="EngineEcu">
			   <ports xsi:type="autosar3x:ECUCommunicationPort" shortName="CanPort"/><ports xsi:type="autosar3x:HWPort" shortName="Pin"/>
			   <containedElements xsi:type="autosar3x:CommunicationPeripheral" shortName="CanPeriph"/><containedElements xsi:type="autosar3x:HWElement" shortName="Sensor"/>
			  </elements>
			  <elements xsi:type="autosar3x:ECU" shortName="BodyEcu">
			   <ports xsi:type="autosar3x:ECUCommunicationPort" shortName="LinPort"/>
			   <containedElements xsi:type="autosar3x:CommunicationPeripheral" shortName="LinPeriph"/>
			  </elements>
			 </topLevelPackages>
			</autosar3x:AUTOSAR>
			""";
	/**
	 * Gives each test an unused project name, since every test creates a new project.
	 */
	private static int projects;

	private TransactionalEditingDomain domain;
	private System car;

	@Before
	public void createProject() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ecu" + ++projects);
		project.create(null);
		project.open(null);
		project.getFile("model.arxml").create(new ByteArrayInputStream(MODEL.getBytes(StandardCharsets.UTF_8)), true, null);
		// The domain is looked up after model.arxml exists, so find can read Car from its
		// resources.
		domain = WorkspaceEditingDomainUtil.getEditingDomain(project);
		car = find(System.class, "Car");
	}

	@Test
	public void mapsEcuPortAndPeripheralUndoably() {
		// Door starts with no mapping of any kind.
		EcuInstance door = find(EcuInstance.class, "Door");
		runScript(dialog -> {
			Table[] tables = tables(dialog);
			// Ticking Door's row leaves the connector table empty until an ECU has been chosen for
			// it.
			check(tables[0], 2);
			assertEquals(0, tables[1].getItemCount());
			choose(combos(tables[0]).get(2), "/Hw/BodyEcu");
			assertEquals(List.of("DoorLin"), texts(tables[1]));
			// The ports offered are BodyEcu's communication port plus None.
			assertArrayEquals(new String[] { "/Hw/BodyEcu/LinPort", "None" }, combos(tables[1]).get(0).getItems());
			choose(combos(tables[1]).get(0), "/Hw/BodyEcu/LinPort");
			assertArrayEquals(new String[] { "/Hw/BodyEcu/LinPeriph", "None" }, combos(tables[2]).get(0).getItems());
			choose(combos(tables[2]).get(0), "/Hw/BodyEcu/LinPeriph");
			press(dialog, "OK");
		});
		// After OK, the mappings are read back through the extended API, relative to Car.
		assertEquals("BodyEcu", EcuInstance_ExtendedApi.getECU(door, car).getShortName());
		assertEquals("LinPort", CommunicationConnector_ExtendedApi.getECUCommunicationPort(door.getConnectors().get(0), car).getShortName());
		assertEquals("LinPeriph", CommunicationController_ExtendedApi.getCommunicationPeripheral(door.getCommControllers().get(0), car).getShortName());
		// A single undo reverts both the ECU and the peripheral mapping, so OK wrote them as one
		// command.
		domain.getCommandStack().undo();
		assertNull(EcuInstance_ExtendedApi.getECU(door, car));
		assertNull(CommunicationController_ExtendedApi.getCommunicationPeripheral(door.getCommControllers().get(0), car));
	}

	@Test
	public void noneClearsAndShowsNothing() {
		runScript(dialog -> {
			Table[] tables = tables(dialog);
			// With no row ticked yet, the connector table already shows Engine's mapped port.
			assertEquals("/Hw/EngineEcu/CanPort", combos(tables[1]).get(0).getText());
			choose(combos(tables[1]).get(0), "None");
			// Choosing None for Brake's ECU ticks Brake's row, unticks Engine's, empties the lower
			// tables and names Brake in the labels.
			choose(combos(tables[0]).get(1), "None");
			assertTrue(tables[0].getItem(1).getChecked() && !tables[0].getItem(0).getChecked());
			assertEquals(0, tables[1].getItemCount() + tables[2].getItemCount());
			assertTrue(labelEndsWith(dialog, "on: Brake"));
			// Unticking Brake's row still leaves the lower tables empty.
			check(tables[0], 1);
			assertEquals(0, tables[1].getItemCount() + tables[2].getItemCount());
			press(dialog, "OK");
		});
		// OK keeps the cleared port and Brake's cleared ECU, while Engine's ECU stays.
		assertNull(CommunicationConnector_ExtendedApi.getECUCommunicationPort(find(CommunicationConnector.class, "EngineCan"), car));
		assertNull(EcuInstance_ExtendedApi.getECU(find(EcuInstance.class, "Brake"), car));
		assertEquals("EngineEcu", EcuInstance_ExtendedApi.getECU(find(EcuInstance.class, "Engine"), car).getShortName());
	}

	@Test
	public void refusedEcuChangeKeepsMappingAndCancelWritesNothing() {
		runScript(dialog -> {
			Table[] tables = tables(dialog);
			check(tables[0], 1);
			// The confirmation, titled Autosar Builder, is answered with Cancel; it is registered
			// before the choice that opens it.
			whenShell("Autosar Builder", null, confirm -> press(confirm, "Cancel"));
			choose(combos(tables[0]).get(0), "/Hw/BodyEcu");
			// Refusing puts the combo back to EngineEcu and keeps Engine's connectors and port.
			assertEquals("/Hw/EngineEcu", combos(tables[0]).get(0).getText());
			assertTrue(tables[0].getItem(0).getChecked() && labelEndsWith(dialog, "on: Engine"));
			assertEquals(List.of("EngineCan"), texts(tables[1]));
			assertEquals("/Hw/EngineEcu/CanPort", combos(tables[1]).get(0).getText());
			// A peripheral chosen before Cancel must not reach the model, as the check below
			// shows.
			choose(combos(tables[2]).get(0), "/Hw/EngineEcu/CanPeriph");
			press(dialog, "Cancel");
		});
		EcuInstance engine = find(EcuInstance.class, "Engine");
		assertEquals("EngineEcu", EcuInstance_ExtendedApi.getECU(engine, car).getShortName());
		assertEquals("CanPort", CommunicationConnector_ExtendedApi.getECUCommunicationPort(engine.getConnectors().get(0), car).getShortName());
		assertNull(CommunicationController_ExtendedApi.getCommunicationPeripheral(find(CommunicationController.class, "EngineCtrl"), car));
	}

	/** Runs the registered script on the System from a context menu, as the main browser does; steps drive its dialog. */
	private void runScript(Consumer<Shell> steps) {
		MenuManager menu = new MenuManager();
		ActionScripts.contribute(menu, car, car);
		ActionContributionItem item = null;
		for (IContributionItem i : menu.getItems()) {
			// If several actions carry LABEL, the last one in the menu is kept.
			if (i instanceof ActionContributionItem a && LABEL.equals(a.getAction().getText())) {
				item = a;
			}
		}
		assertNotNull(LABEL + " offered on a System", item);
		Throwable[] failure = { null };
		// Registered before run, because run blocks in the dialog's modal loop, where the steps
		// are run.
		whenShell(TITLE, null, dialog -> {
			try {
				steps.accept(dialog);
			} catch (Throwable t) {
				failure[0] = t;
				// Cancel closes the dialog so that run returns and the failure can be thrown
				// afterwards.
				press(dialog, "Cancel");
			}
		});
		item.getAction().run();
		// Errors go out unchanged; any other throwable is wrapped in an AssertionError that keeps
		// it as the cause.
		if (failure[0] instanceof Error e) {
			throw e;
		}
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/** The instances, connectors and controllers tables. */
	private static Table[] tables(Composite composite) {
		// all searches depth first, so the tables come in the dialog's widget order; anything
		// other than exactly three fails.
		List<Table> tables = all(composite, Table.class);
		assertEquals(3, tables.size());
		return tables.toArray(new Table[0]);
	}

	private static List<CCombo> combos(Table table) {
		return all(table, CCombo.class);
	}

	private static List<String> texts(Table table) {
		List<String> texts = new ArrayList<>();
		// Only direct Text children of the table are taken, in child order.
		for (Control c : table.getChildren()) {
			if (c instanceof Text text) {
				texts.add(text.getText());
			}
		}
		return texts;
	}

	private static boolean labelEndsWith(Shell dialog, String end) {
		// True only when exactly two labels end with end.
		return all(dialog, Label.class).stream().filter(l -> l.getText().endsWith(end)).count() == 2;
	}

	/** Toggles the row's check box as a click does. */
	private static void check(Table table, int row) {
		TableItem item = table.getItem(row);
		// setChecked alone sends no event, so a Selection event with detail CHECK and the item is
		// sent to the table's listeners.
		item.setChecked(!item.getChecked());
		Event event = new Event();
		event.detail = SWT.CHECK;
		event.item = item;
		table.notifyListeners(SWT.Selection, event);
	}

	private static void choose(CCombo combo, String entry) {
		// select sends no event, so a Selection event follows it to run the combo's listeners.
		combo.select(combo.indexOf(entry));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	private <T extends Identifiable> T find(Class<T> type, String name) {
		// Returns the first match in resource and containment order, casting to Identifiable to
		// read the short name.
		for (Resource r : domain.getResourceSet().getResources()) {
			for (Iterator<EObject> i = r.getAllContents(); i.hasNext();) {
				EObject o = i.next();
				if (type.isInstance(o) && name.equals(((Identifiable) o).getShortName())) {
					return type.cast(o);
				}
			}
		}
		throw new AssertionError("no " + name);
	}
}
