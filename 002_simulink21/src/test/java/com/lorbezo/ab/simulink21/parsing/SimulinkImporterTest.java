/*
 * Checks the second stage, where SimulinkImporter.toSimulink turns parsed contexts into a GM model
 * of instances, ports, links and properties. importMdl reads a .mdl test resource through lexer
 * and parser and then builds the model. instance finds a top-level instance by name or fails the
 * test, and ports prints each instance port's name, direction, type and position on one line for
 * comparison. One test walks a whole model with a subsystem, a Stateflow chart, an annotation and
 * a branched line; the other checks block defaults and the built-in ports of some block types.
 */
package com.lorbezo.ab.simulink21.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorbezo.ab.simulink21.gpmodeller.Direction;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SimulinkImporterTest {

	/** Parses a .mdl of the test resources and builds its GM model, as the importer does. */
	public static GMModel importMdl(String name) throws Exception {
		// A resource that is not found gives null here, and the InputStreamReader constructor then
		// throws a NullPointerException.
		InputStreamReader in = new InputStreamReader(SimulinkImporterTest.class.getResourceAsStream("/com/lorbezo/ab/simulink21/mdl/" + name));
		SimulinkImporter importer = (SimulinkImporter) new ParserSimulink(new LexerSimulink(in)).parse().value;
		return importer.toSimulink().getModel();
	}

	public static GMInstance instance(GMModel model, String name) {
		// The first instance with that name wins; the AssertionError names the missing instance in
		// the test failure.
		for (GMInstance i : model.getInstances()) {
			if (name.equals(i.getName())) {
				return i;
			}
		}
		throw new AssertionError("no instance " + name);
	}

	private static String ports(GMInstance inst) {
		StringBuilder b = new StringBuilder();
		for (GMInstancePort p : inst.getPorts()) {
			// A port without a type prints "null", which the expected strings rely on.
			b.append(p.getName()).append(' ').append(p.getDirection()).append(' ').append(p.getGmport().getType())
					.append(' ').append(p.getPosition()).append("; ");
		}
		return b.toString();
	}

	@Test
	public void aModelBecomesInstancesPortsLinksAndProperties() throws Exception {
		GMModel m = importMdl("demo.mdl");
		assertEquals("demo", m.getName());
		// A model property that is a list is kept as text without spaces.
		assertEquals("[2,82,1022,740]", m.getPropertyNamed("Location"));
		assertEquals("white", m.getPropertyNamed("ScreenColor"));
		assertEquals(2, m.getPorts().size());
		assertEquals("In1", m.getPorts().get(0).getName());
		assertEquals("double", m.getPorts().get(0).getType());
		assertEquals(Direction.OUT, m.getPorts().get(1).getDirection());
		// The seven instances are the top-level blocks and the annotation; the subsystem's inner
		// blocks belong to its own model.
		assertEquals(7, m.getInstances().size());

		GMInstance k = instance(m, "K");
		assertEquals("Gain", k.getGmmodel().getName());
		// Each block gets a GMModel of its own, named after its block type, whose unique instance
		// is the block.
		assertSame(k, k.getGmmodel().getUniqInstance());
		assertEquals("2.5", k.getPropertyNamed("Gain"));
		assertEquals("black", k.getPropertyNamed("ForegroundColor"));
		assertEquals("10", k.getPropertyNamed("FontSize"));
		// The position is left, top, right, bottom; ports sit on the left and right edges (x 100
		// and 130) at the vertical middle (70+100)/2 = 85.
		assertEquals(Arrays.asList(100f, 70f, 130f, 100f), k.getPosition());
		// Inputs are named u0, u1 and outputs y0 by index; Add's two inputs sit 10 above and below
		// its middle at 85.
		assertEquals("u0 IN double [100.0, 85.0]; y0 OUT null [130.0, 85.0]; ", ports(k));
		assertEquals("u0 IN null [200.0, 75.0]; u1 IN null [200.0, 95.0]; y0 OUT null [230.0, 85.0]; ",
				ports(instance(m, "Add")));

		GMModel sub = instance(m, "Sub").getGmmodel();
		// The subsystem's model knows m as its top model and holds its two inner instances and its
		// line itself, not in m.
		assertTrue(sub.isSubSystem());
		assertSame(m, sub.getTopModel());
		assertEquals(2, sub.getInstances().size());
		assertEquals(1, sub.getLinks().size());
		assertEquals("a IN auto [300.0, 85.0]; b OUT auto [350.0, 85.0]; ", ports(instance(m, "Sub")));
		// the chart's port types come from the data of the Stateflow section
		assertEquals("u IN int8 [300.0, 165.0]; v OUT boolean [350.0, 165.0]; ", ports(instance(m, "Chart")));
		assertTrue(instance(m, "A note").getGmmodel().isAnnotation());

		List<GMLink> links = m.getLinks();
		// The five links include one per destination of a branched line; toK and toChart share the
		// very same source port object.
		assertEquals(5, links.size());
		GMLink toK = links.get(0);
		GMLink toChart = links.get(1);
		assertEquals("In1/In1", toK.getSrcPort().toString());
		assertEquals("K/u0", toK.getDestPort().toString());
		assertSame(toK.getSrcPort(), toChart.getSrcPort());
		assertEquals("Chart/u", toChart.getDestPort().toString());
		// The branch's link carries the name of the line.
		assertEquals("x", toChart.getName());
		// the branch starts where the line's points end: port (50,85), offset, then 20 right, 70 down, 110 right
		assertEquals(Arrays.asList(50f, 85f, 55f, 80f, 75f, 80f, 75f, 150f, 185f, 150f, 185f, 165f, 295f, 170f),
				toChart.getPath());
		// The fifth link leaves from the subsystem's output b, so subsystem ports can be link
		// ends.
		assertEquals("Sub/b", links.get(4).getSrcPort().toString());
	}

	@Test
	public void defaultsAndBuiltInPorts() throws Exception {
		// BlockDefaults apply to every block, BlockParameterDefaults to blocks of the given
		// BlockType, and a block's own value overrides both.
		SimulinkImporter imp = ParserSimulinkTest.parse("Model {\n"
				+ " BlockDefaults { FontName \"Arial\" }\n"
				+ " BlockParameterDefaults { Block { BlockType Constant Value \"1\" FontName \"Courier\" } }\n"
				+ " System { Name \"s\" Location [0, 0, 10, 10]\n"
				+ "  Block { BlockType Constant Name \"c\" Position [10, 10, 40, 40] Orientation \"left\" }\n"
				+ "  Block { BlockType Constant Name \"d\" Value \"7\" Position [0, 0] }\n"
				+ "  Block { BlockType Switch Name \"w\" Position [100, 0, 130, 60] }\n"
				+ "  Block { BlockType Unknown Name \"z\" Position [0, 0, 20, 20] Orientation \"up\" }\n"
				+ " }\n Extra { Name \"t\" } }");
		SimulinkContext t = imp.getAssocList().get(0).findSubContextNamed("Extra");
		// Even with the second argument true, a section that is not a block gets no FontName from
		// BlockDefaults.
		assertNull(t.findValueST("FontName", true));
		GMModel m = imp.toSimulink().getModel();
		GMInstance c = instance(m, "c");
		// c gets "Arial" from BlockDefaults, not the "Courier" of the Constant parameter defaults.
		assertEquals("Arial", c.getPropertyNamed("FontName"));
		// Value "1" comes from the Constant defaults; d's own Value "7" replaces it.
		assertEquals("1", c.getPropertyNamed("Value"));
		assertEquals("7", instance(m, "d").getPropertyNamed("Value"));
		// A Constant has a single output named cst and no inputs; with Orientation "left" the
		// output moves to the left edge at x 10, y (10+40)/2 = 25.
		assertEquals("cst OUT null [10.0, 25.0]; ", ports(c));
		// A Position of only two numbers still gives a four-value position.
		assertEquals(Arrays.asList(0f, 0f, 0f, 0f), instance(m, "d").getPosition());
		// With no Ports line a Switch gets three inputs and one output: the inputs sit at 10, 30
		// and 50, the centres of three equal slices of the 0 to 60 height, and the output at the
		// middle, 30.
		assertEquals("u0 IN null [100.0, 10.0]; u1 IN null [100.0, 30.0]; u2 IN null [100.0, 50.0]; y0 OUT null [130.0, 30.0]; ",
				ports(instance(m, "w")));
		// For an unknown type one input and one output are made; Orientation "up" puts the input
		// on the top edge at (10,0) and the output on the bottom edge at (10,20).
		assertEquals("u0 IN null [10.0, 0.0]; y0 OUT null [10.0, 20.0]; ", ports(instance(m, "z")));
	}
}
