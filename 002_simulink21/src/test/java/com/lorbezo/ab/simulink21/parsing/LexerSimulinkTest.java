/*
 * Checks the Simulink lexer by running it over short strings and comparing the tokens it yields.
 * tokens calls next_token until EOF and collects every symbol before it; kinds turns that list
 * into one string of "sym:value" words so a whole stream is compared in one assertion. The tests
 * cover how numbers get their type, keywords against identifiers, string and operator tokens, and
 * the line and column held in each symbol's left and right. They also check that comments give no
 * tokens and that bad input gives error tokens.
 */
package com.lorbezo.ab.simulink21.parsing;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import java_cup.runtime.Symbol;

import org.junit.Test;

public class LexerSimulinkTest {

	private static List<Symbol> tokens(String text) throws Exception {
		LexerSimulink lexer = new LexerSimulink(new StringReader(text));
		List<Symbol> result = new ArrayList<Symbol>();
		// next_token is called once before the loop and once per turn; the EOF symbol ends the
		// loop and is left out, so the list holds only real tokens, and a lexer that never
		// returned EOF would hang here.
		for (Symbol s = lexer.next_token(); s.sym != sym.EOF; s = lexer.next_token()) {
			result.add(s);
		}
		return result;
	}

	private static String kinds(String text) throws Exception {
		StringBuilder b = new StringBuilder();
		for (Symbol s : tokens(text)) {
			// A token whose value is null prints as its symbol number alone, any other as number,
			// colon and value; the trailing space of the last word is trimmed on return.
			b.append(s.sym).append(s.value == null ? "" : ":" + s.value).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void numbersKeepTheirTypeAndADotNeedsDigitsOnBothSides() throws Exception {
		// Traced from the input: "1.5e3" is FLOAT 1500.0 and "1E-3" is FLOAT 0.001; "-2.5" is a
		// MINUS token then FLOAT 2.5, so the sign is never part of a number; "1.2.3" is FLOAT 1.2,
		// DOT, INT 3; "7.b" is INT 7, DOT, IDENT b; "999999999999" is too large for an int and
		// comes out as a FLOAT.
		assertEquals(sym.INT + ":12 " + sym.FLOAT + ":1500.0 " + sym.FLOAT + ":0.001 " + sym.MINUS + ":- "
				+ sym.FLOAT + ":2.5 " + sym.FLOAT + ":1.2 " + sym.DOT + ":. " + sym.INT + ":3 "
				+ sym.INT + ":7 " + sym.DOT + ":. " + sym.IDENT + ":b " + sym.FLOAT + ":9.99999999999E11",
				kinds("12 1.5e3 1E-3 -2.5 1.2.3 7.b 999999999999"));
		// The value's class is checked on its own because kinds would print "4" the same way for
		// an Integer, a Long or a String.
		assertEquals(Integer.class, tokens("4").get(0).value.getClass());
	}

	@Test
	public void wordsKeywordsStringsAndOperators() throws Exception {
		// Keywords are case-sensitive ("Points" is POINTS, "points" is IDENT), and a dotted name
		// or a name starting with '$' is one IDENT token.
		assertEquals(sym.POINTS + ":Points " + sym.VERSION + ":Version " + sym.INF + ":Inf " + sym.IDENT
				+ ":Simulink.ConfigSet " + sym.IDENT + ":$ObjectID " + sym.IDENT + ":points",
				kinds("Points Version Inf Simulink.ConfigSet $ObjectID points"));
		// A string token's value drops the outer quotes but keeps its escapes as written, so
		// backslash-quote and backslash-n stay two characters each; the empty string gives a
		// STRING whose value is "", printed as a bare colon.
		assertEquals(sym.STRING + ":a \\\"b\\\"\\n " + sym.STRING + ":",
				kinds("\"a \\\"b\\\"\\n\" \"\""));
		// The replaceAll strips every ":value" so only symbol numbers are compared; ">=" and "<="
		// coming out as one token each shows that two-character operators are matched before ">"
		// and "<".
		assertEquals(sym.EQ + " " + sym.NE + " " + sym.GE + " " + sym.GT + " " + sym.LE + " " + sym.LT + " "
				+ sym.SC + " " + sym.CM + " " + sym.LC + " " + sym.RC + " " + sym.LB + " " + sym.RB + " "
				+ sym.PLUS, kinds("== != >= > <= < ; , { } [ ] +").replaceAll(":\\S+", ""));
	}

	@Test
	public void positionsSkipCommentsAndMarkErrors() throws Exception {
		List<Symbol> t = tokens("# head\nModel {\n\t  Name\t\"x # y\" # tail\n}\n = \"open");
		// Index 3 is the string; its '#' is kept as text, while the "# tail" after it is a
		// comment.
		assertEquals("x # y", t.get(3).value);
		int[][] expected = { { sym.IDENT, 2, 1 }, { sym.LC, 2, 7 }, { sym.IDENT, 3, 4 }, { sym.STRING, 3, 9 },
				{ sym.RC, 4, 1 }, { sym.error, 5, 2 }, { sym.error, 5, 4 } };
		// The count check proves that the two comments and the line breaks produce no tokens.
		assertEquals(expected.length, t.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals("token " + i, expected[i][0], t.get(i).sym);
			assertEquals("line of " + i, expected[i][1], t.get(i).left);
			assertEquals("column of " + i, expected[i][2], t.get(i).right);
		}
	}
}
