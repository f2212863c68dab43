/*
 * Checks models read from test resources through SimulinkImporterTest.importMdl in two ways:
 * saving and re-parsing must give the same description, and GMAncestor must trace input ports back
 * through routing blocks to the port that feeds them. describe flattens a model into a string of
 * its properties, ports, instances with their positions and ports, and links, recursing into every
 * instance's inner model; the save test compares these strings for equality.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

import static com.lorbezo.ab.simulink21.parsing.SimulinkImporterTest.importMdl;
import static com.lorbezo.ab.simulink21.parsing.SimulinkImporterTest.instance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMAncestor;
import com.lorbezo.ab.simulink21.parsing.LexerSimulink;
import com.lorbezo.ab.simulink21.parsing.ParserSimulink;
import com.lorbezo.ab.simulink21.parsing.SimulinkImporter;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.junit.Test;

public class GMModelTest {

	/** What the model holds, less the link paths (they are recomputed from the points on import). */
	private static String describe(GMModel m) {
		// List order is part of the string, so a reordering after the reload makes the comparison
		// fail.
		StringBuilder b = new StringBuilder(m.getName()).append(' ');
		for (GMProperty p : m.getProperties()) {
			b.append(p.getName()).append('=').append(p.getValue()).append(' ');
		}
		for (GMPort p : m.getPorts()) {
			b.append(p).append(' ');
		}
		for (GMInstance i : m.getInstances()) {
			b.append("\n[").append(i.getName()).append(' ').append(i.getPosition()).append(' ');
			for (GMProperty p : i.getProperties()) {
				b.append(p.getName()).append('=').append(p.getValue()).append(' ');
			}
			for (GMInstancePort p : i.getPorts()) {
				b.append(p.getName()).append(p.getPosition()).append(p.getGmport().getType()).append(' ');
			}
			b.append(describe(i.getGmmodel())).append(']');
		}
		for (GMLink l : m.getLinks()) {
			b.append("\n").append(l.getName()).append(' ').append(l.getSrcPort()).append(" -> ").append(l.getDestPort());
		}
		return b.toString();
	}

	@Test
	public void savedModelParsesBackToTheSameModel() throws Exception {
		GMModel m = importMdl("demo.mdl");
		String before = describe(m);
		File dir = Files.createTempDirectory("mdl").toFile();
		File saved = new File(dir, "demo_.mdl");
		// save writes to the file named by _MDL under the model name _MODEL_NAME.
		m.setPropertyNamed("_MDL", saved.getPath());
		m.setPropertyNamed("_MODEL_NAME", "demo_");
		// Moving K's first coordinate from 100 to 105 checks that an edited position is saved;
		// both spots in the expected description that show the old value are patched to match.
		instance(m, "K").getPosition().set(0, 105f);
		before = before.replace("[100.0, 70.0, 130.0", "[105.0, 70.0, 130.0").replace("u0[100.0", "u0[105.0");

		m.save();

		SimulinkImporter again = (SimulinkImporter) new ParserSimulink(new LexerSimulink(new FileReader(saved))).parse().value;
		assertEquals(before, describe(again.toSimulink().getModel()));
		// The saved text must still hold the Stateflow section, written with tabs.
		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Stateflow\t\t{"));
	}

	@Test
	public void signalsAreTracedBackToTheirSource() throws Exception {
		GMModel m = importMdl("trace.mdl");
		GMInstance k = instance(instance(m, "Sub").getGmmodel(), "K");
		GMInstancePort kOut = k.getPorts().get(1);

		// Out1 <- Demux 1 <- Mux 1 <- BusSelector "s1" <- BusCreator "s1" <- Sub, and inside Sub: K
		GMAncestor a1 = instance(m, "Out1").getPorts().get(0).getAncestor();
		// The local trace stops at Sub's port; resolveGlobal, given a new number from
		// GMUtil.nextMarkNumber, continues inside Sub to kOut.
		assertTrue(a1.isFinal());
		assertSame(instance(m, "Sub").getPorts().get(1), a1.getSrcPort());
		assertSame(kOut, a1.resolveGlobal(true, GMUtil.nextMarkNumber()).getSrcPort());

		// Out2 <- Demux 2 <- Mux 2 <- BusSelector "s2" <- BusCreator "s2" <- From A <- Goto A <- C
		GMAncestor a2 = instance(m, "Out2").getPorts().get(0).getAncestor();
		assertSame(instance(m, "C").getPorts().get(0), a2.getSrcPort());

		// K's input comes from the subsystem's Inport a, which is fed by the top Inport In1
		GMAncestor a3 = k.getPorts().get(0).getAncestor();
		// Inside Sub the source is local; resolving it globally leads out to the top-level port of
		// In1.
		assertTrue(a3.isLocal());
		assertSame(instance(m, "In1").getPorts().get(0), a3.resolveGlobal(true, GMUtil.nextMarkNumber()).getSrcPort());

		// with nothing into the Goto, Out2 has no source
		GMModel unfed = importMdl("trace.mdl");
		// Removes every link whose destination is on G.
		unfed.getLinks().removeIf(l -> l.getDestPort().getInstance() == instance(unfed, "G"));
		assertNull(instance(unfed, "Out2").getPorts().get(0).getAncestor());
	}
}
