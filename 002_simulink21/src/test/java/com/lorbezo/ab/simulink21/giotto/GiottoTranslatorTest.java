/*
 * Writes a small Simulink model as text, parses it with LexerSimulink and ParserSimulink, converts
 * it to a GMModel and runs GiottoTranslator.export on it. The _MDL property points into a
 * temporary directory, and the test reads the result from the same directory under the same base
 * name with the .giml extension, comparing the whole file as text.
 */
package com.lorbezo.ab.simulink21.giotto;

import static org.junit.Assert.assertEquals;

import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.parsing.LexerSimulink;
import com.lorbezo.ab.simulink21.parsing.ParserSimulink;
import com.lorbezo.ab.simulink21.parsing.SimulinkImporter;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

public class GiottoTranslatorTest {

	/**
	 * Every block gets the same position; more is inserted as is and must end with a newline.
	 */
	private static String block(String type, String name, String more) {
		return "Block {\nBlockType " + type + "\nName \"" + name + "\"\nPosition [10, 10, 40, 40]\n" + more + "}\n";
	}

	/**
	 * Always links output port 1 to input port 1.
	 */
	private static String line(String src, String dst) {
		return "Line {\nSrcBlock \"" + src + "\"\nSrcPort 1\nDstBlock \"" + dst + "\"\nDstPort 1\n}\n";
	}

	/** Blocks with their mapping.xml parameters (a case's choice included), links, subsystems inside. */
	@Test
	public void aSmallModelIsWrittenAsGiottoBlocksAndConnections() throws Exception {
		// In, L and F are chained by two lines; Sub has no ports and an empty inner system.
		// FixedStep becomes the SampleTime of the Cycle block, which has id 0, and the other
		// blocks get ids 1 to 4 in file order.
		String mdl = "Model {\nName \"g\"\nFixedStep \"0.01\"\nSystem {\nName \"g\"\nLocation [0, 0, 400, 300]\n"
				+ block("Inport", "In1", "Port \"1\"\n") + block("Logic", "L", "Operator \"NOT\"\nPorts [1, 1]\n")
				+ block("Fcn", "F", "Ports [1, 1]\n")
				+ block("SubSystem", "Sub", "Ports [0, 0]\nSystem {\nName \"Sub\"\nLocation [0, 0, 400, 300]\n}\n")
				+ line("In1", "L") + line("L", "F") + "}\n}\n";
		// The parser's result value is the importer, cast back to SimulinkImporter.
		SimulinkImporter importer = (SimulinkImporter) new ParserSimulink(new LexerSimulink(new StringReader(mdl))).parse().value;
		GMModel model = importer.toSimulink().getModel();
		File dir = Files.createTempDirectory("giotto").toFile();
		// The output path is derived from _MDL, so the file is written into the temporary
		// directory.
		model.setPropertyNamed("_MDL", new File(dir, "g_.mdl").getPath());

		new GiottoTranslator().export(model);

		// The trailing empty string makes the expected text end with a newline.
		assertEquals(String.join("\n", "<GiottoModel name =\"g\">",
				"\t<Block id=\"0\" class=\"Cycle\" SampleTime=\"0.01\"/>",
				"\t<Block id=\"1\" class=\"Inport\" name=\"In1\">",
				"\t\t<Parameter name=\"Port\" value=\"1\"/>",
				"\t\t<Parameter name=\"DataType\" value=\"\"/>",
				"\t\t<Parameter name=\"OutDataType\" value=\"\"/>",
				"\t</Block>",
				"\t<Block id=\"2\" class=\"Not\" name=\"L\">", // the case's choice for Operator NOT
				"\t\t<Parameter name=\"Operator\" value=\"NOT\"/>",
				"\t\t<Parameter name=\"Inputs\" value=\"\"/>",
				"\t</Block>",
				"\t<Block id=\"3\" class=\"Fcn\" name=\"F\">", // a type mapping.xml does not know
				"\t</Block>",
				"\t<Block id=\"4\" class=\"SubSystem\" name=\"Sub\">",
				"\t</Block>",
				"\t<Connection>", "\t\t<origin block=\"1\" port=\"1\"/>", "\t\t<destination block=\"2\" port=\"1\"/>", "\t</Connection>",
				"\t<Connection>", "\t\t<origin block=\"2\" port=\"1\"/>", "\t\t<destination block=\"3\" port=\"1\"/>", "\t</Connection>",
				"\t<GiottoModel name =\"Sub\">",
				"\t</GiottoModel>",
				"</GiottoModel>", ""), new String(Files.readAllBytes(new File(dir, "g_.giml").toPath())));
	}
}
