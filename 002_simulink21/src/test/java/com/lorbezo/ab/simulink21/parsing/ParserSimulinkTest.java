/*
 * Checks the CUP parser built on LexerSimulink, which turns Simulink model text into a
 * SimulinkImporter holding a tree of SimulinkContext sections. parse runs lexer and parser over a
 * string and casts the value of the result symbol; block wraps a body in "Block { }" and returns
 * that one top-level section. The tests read each value form back through the findValue accessors.
 * They also check nested sections and their links to the root and Stateflow sections, and that a
 * syntax error is printed with its line and column and yields no model.
 */
package com.lorbezo.ab.simulink21.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ParserSimulinkTest {

	static SimulinkImporter parse(String text) throws Exception {
		// parse() returns the Symbol of the start rule, whose value is the importer built by the
		// grammar's actions.
		return (SimulinkImporter) new ParserSimulink(new LexerSimulink(new StringReader(text))).parse().value;
	}

	private static SimulinkContext block(String body) throws Exception {
		// The wrapper makes the body the only top-level section, so index 0 is always the block.
		return parse("Block {\n" + body + "\n}").getAssocList().get(0);
	}

	@Test
	public void valuesOfEachKind() throws Exception {
		// Names and values follow each other with no separators; each value's form decides how the
		// accessors below can read it.
		SimulinkContext b = block("I 12  N -4  S \"ab\" \"\" \"cd\"  W on  Op >=  R 2.5  L [1, -2; 3, 4]  E []"
				+ "  Position [-1, 2]  P [0 3 -1.5 inf -Inf]  Points [1, 2; -3, 4]");
		assertEquals(12, b.findValueInt("I"));
		assertEquals(-4, b.findValueInt("N"));
		// Adjacent strings "ab", "" and "cd" are joined into one value "abcd"; the empty piece
		// adds nothing.
		assertEquals("abcd", b.findValueST("S", false));
		assertEquals("on", b.findValueST("W", false));
		assertEquals(">=", b.findValueST("Op", false));
		// A float value gives null from findValueST, so a number is not read back as text this
		// way.
		assertNull(b.findValueST("R", false));
		// A matrix is flattened row by row: [1, -2; 3, 4] gives 1, -2, 3, 4, and [] gives an empty
		// list rather than null.
		assertEquals(Arrays.asList(1, -2, 3, 4), b.findValueListInt("L"));
		assertEquals(Collections.emptyList(), b.findValueListInt("E"));
		assertEquals(Arrays.asList(-1, 2), b.findValueListInt("Position"));
		// A list holding floats or infinities stays text: the separators become single spaces, and
		// "inf" and "-Inf" become "+INF" and "-INF".
		assertEquals("[0 3 -1.5 +INF -INF]", b.findValueST("P", false));
		// Each matrix row of two numbers becomes one Point, so [1, 2; -3, 4] gives (1,2) and
		// (-3,4).
		assertEquals(Arrays.asList(new Point(1, 2), new Point(-3, 4)), b.findValuePointList("Points"));
		assertEquals(Collections.emptyList(), block("Points []").findValuePointList("Points"));
	}

	@Test
	public void versionForms() throws Exception {
		// Every Version form reads back as the text written, including "1.2.3", which the lexer
		// splits into FLOAT, DOT and INT tokens, and a quoted string.
		assertEquals("7.2", block("Version 7.2").findValueST("Version", false));
		assertEquals("1.2.3", block("Version 1.2.3").findValueST("Version", false));
		assertEquals("7.0.beta", block("Version 7.0.beta").findValueST("Version", false));
		assertEquals("7.3 (R2006b)", block("Version \"7.3 (R2006b)\"").findValueST("Version", false));
	}

	@Test
	public void nestedContextsAndTopLevelOnes() throws Exception {
		// Two top-level sections are expected, the Library and the Stateflow section, in source
		// order.
		SimulinkImporter imp = parse("Library { Name \"lib\" System { Name \"s\" Block { Name \"b\" } } }\n"
				+ "Stateflow { machine { id 1 } }");
		assertEquals(2, imp.getAssocList().size());
		SimulinkContext lib = imp.getAssocList().get(0);
		// findSubContextNamed looks a child up by its section keyword (System, Block), not by its
		// Name value.
		SimulinkContext b = lib.findSubContextNamed("System").findSubContextNamed("Block");
		assertEquals("b", b.findValueST("Name", false));
		// getRootContexte from a nested block gives the outermost section that holds it.
		assertSame(lib, b.getRootContexte());
		// getStateflowContext gives the top-level Stateflow section even from a block inside the
		// Library.
		assertSame(imp.getAssocList().get(1), b.getStateflowContext());
	}

	@Test
	public void aSyntaxErrorIsReportedWithItsPlaceAndGivesNoModel() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The parser prints its error message on System.out, so output is captured with autoflush
		// on and restored in finally, even when an assertion fails.
		System.setOut(new PrintStream(printed, true));
		ParserSimulink parser = new ParserSimulink(
				new LexerSimulink(new ByteArrayInputStream("Model {\n  Name \"m\"\n  Ports [1 ,]\n}".getBytes())));
		try {
			parser.parse();
			fail("parsed");
		} catch (Exception expected) {
		} finally {
			System.setOut(out);
		}
		// The parser keeps a syntaxErrors flag set after the error, which the caller can check
		// once parse has thrown.
		assertTrue(parser.syntaxErrors);
		assertTrue(printed.toString(), printed.toString().startsWith("Syntax error at line 3, column 13"));
	}
}
