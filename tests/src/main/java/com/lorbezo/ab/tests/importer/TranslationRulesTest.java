package com.lorbezo.ab.tests.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.datatype.constants.ConstantSpecification;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.datatype.datatypes.RealType;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.tests.Project21;

/** The translation's rules and the importer's branches that the jobs rest on. */
public class TranslationRulesTest {

	private Demo21 demo;

	@Before
	public void createProject() throws Exception {
		demo = new Demo21();
	}

	@After
	public void deleteProject() throws Exception {
		demo.delete();
	}

	/** A port's data element takes the AUTOSAR type of its Simulink DataType, with limits and an init constant. */
	@Test
	public void portTypesComeFromTheSimulinkDataTypes() {
		demo.translateMapped(demo.open(true, null), false);
		SenderReceiverInterface sri = demo.find(SenderReceiverInterface.class, "sri_sensors");
		IntegerType speed = (IntegerType) sri.getDataElements().get(0).getType();
		assertEquals("UInt32", speed.getShortName());
		assertEquals("0", speed.getLowerLimit().getValue());
		assertEquals("4294967295", speed.getUpperLimit().getValue());
		assertEquals("double_type", ((RealType) sri.getDataElements().get(1).getType()).getShortName());
		demo.find(ConstantSpecification.class, "cst_UInt32_init");
		demo.find(ConstantSpecification.class, "cst_double_type_init");
	}

	/** Translating the same model again reuses every element, flags none obsolete and logs no difference. */
	@Test
	public void aSecondTranslationUpdatesRatherThanDuplicates() throws Exception {
		GMModel model = demo.open(true, null);
		demo.translateMapped(model, true);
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
}
