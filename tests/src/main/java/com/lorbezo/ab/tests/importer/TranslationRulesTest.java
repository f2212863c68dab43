package com.lorbezo.ab.tests.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.datatype.constants.ConstantSpecification;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.datatype.datatypes.RealType;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimpleXMLElement;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.preferences.PreferenceConstants;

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
		Activator.getPlugin().getPreferenceStore().setToDefault(PreferenceConstants.MODE_PREFERENCE);
	}

	/** A port's data element takes the AUTOSAR type of its Simulink DataType, with limits and an init constant. */
	@Test
	public void portTypesComeFromTheSimulinkDataTypes() {
		demo.translate(demo.open(true, null), true, false);
		SenderReceiverInterface sri = demo.find(SenderReceiverInterface.class, "sri_sensors");
		IntegerType speed = (IntegerType) sri.getDataElements().get(0).getType();
		assertEquals("UInt32", speed.getShortName());
		assertEquals("0", speed.getLowerLimit().getValue());
		assertEquals("4294967295", speed.getUpperLimit().getValue());
		assertEquals("double_type", ((RealType) sri.getDataElements().get(1).getType()).getShortName());
		assertEquals(2, demo.find(RPortPrototype.class, "rp_sensors").getRequiredComSpecs().size());
		demo.find(ConstantSpecification.class, "cst_UInt32_init");
		demo.find(ConstantSpecification.class, "cst_double_type_init");
	}

	/** Explicit (the default) makes receive and send points; Implicit makes read and write accesses. */
	@Test
	public void implicitModeMakesDataAccesses() {
		Activator.getPlugin().getPreferenceStore().setValue(PreferenceConstants.MODE_PREFERENCE, PreferenceConstants.IMPLICIT_CONSTANT);
		demo.translate(demo.open(true, null), true, false);
		RunnableEntity step = demo.find(RunnableEntity.class, "ctrl_step");
		assertEquals(2, step.getDataReadAccess().size());
		assertEquals(1, step.getDataWriteAccess().size());
		assertTrue(step.getDataReceivePoints().isEmpty() && step.getDataSendPoints().isEmpty());
	}

	/** Translating the same model again reuses every element, flags none obsolete and logs no difference. */
	@Test
	public void aSecondTranslationUpdatesRatherThanDuplicates() throws Exception {
		GMModel model = demo.open(true, null);
		demo.translate(model, true, true);
		List<Identifiable> first = demo.all(Identifiable.class);
		demo.translate(model);

		List<Identifiable> second = demo.all(Identifiable.class);
		assertTrue(first.size() + " then " + second.size(), first.equals(second));
		for (Identifiable i : second)
			assertNull(i.getShortName(), GMUtil.getPersistanceInfo(i, "_isObsolete"));
		String log = new String(Files.readAllBytes(demo.project.getFile("demo.log").getLocation().toFile().toPath()));
		assertTrue(log.contains("Differences report"));
		assertFalse(log, log.contains("New ") || log.contains("Old "));
	}

	/** The saved mapping reads back onto the root composition, its ports and the elements it names. */
	@Test
	public void theMappingReadsBackFromTheRoot() throws Exception {
		GMModel model = demo.open(true, null);
		demo.translate(model, true, true);
		SimulinkTranslator again = new SimulinkTranslator(model, demo.compo);
		assertTrue(again.initializeFromPreviousMapping(new SimpleXMLElement(demo.project.getFile("demo.map").getLocation().toFile())));
		assertSame(demo.compo, again.getFctRoot().getTargetComposition());
		List<String> inputs = new ArrayList<String>();
		again.getFctRoot().getInputs().forEach(p -> inputs.add(p.getName()));
		assertEquals(List.of("speed", "accel"), inputs);
	}

	/** No file: nothing parsed, nothing remembered. A bad file: the parse fails before anything is remembered. */
	@Test
	public void noFileOrABadFileLeavesTheCompositionAlone() throws Exception {
		demo.inWriteTransaction(() -> assertNull(SimulinkImporterPlugletHook.openMDL(demo.compo, demo.path() + ".gone", true, null)));
		Demo21.write(demo.project.getFile("Simulink/bad.mdl"), "Model {\n  Name \"bad\"\n  System {\n");
		String bad = demo.project.getFile("Simulink/bad.mdl").getLocation().toOSString();
		demo.inWriteTransaction(() -> {
			try {
				SimulinkImporterPlugletHook.openMDL(demo.compo, bad, true, null);
				fail("parsed");
			} catch (Exception e) {
				// what Attach mdl file... reports as a failure
			}
		});
		assertNull(GMUtil.getPersistanceInfo(demo.compo, "_mdlFile"));
		assertNull(Demo21.page().getActiveEditor());
	}

	/** A mapping left from an older model (a runnable since renamed) is not taken up: the editor opens without it. */
	@Test
	public void aStaleMappingIsNotTakenUp() throws Exception {
		demo.translate(demo.open(true, null), true, false);
		Demo21.page().closeAllEditors(false);
		String renamed = new String(Files.readAllBytes(demo.mdl.getLocation().toFile().toPath())).replace("act_run", "act_step");
		demo.mdl.setContents(new java.io.ByteArrayInputStream(renamed.getBytes()), true, false, null);

		GMModel model = demo.openAsOpenMdlFile();
		assertEquals("demo", model.getName());
		assertNull(demo.editor().getTranslator());
		assertTrue(new File(demo.path()).exists());
	}
}
