/*
 * Checks CTransformer, which parses a C file with the Eclipse CDT and indexes its function
 * definitions, typedefs and global variables. It then turns a node back into source text through a
 * rewrite hook that subclasses override to return new text or NO_CHANGE. Besides replacing text,
 * an override may call wrap to put text before and after a statement, and transform gives the
 * node's text with all those edits. Each test writes its files into a TemporaryFolder and builds
 * the transformer on the main file; a quoted include of a file beside it is resolved. The tests
 * also cover the helpers for called functions, same names, last statements and indentation.
 */
package com.lorbezo.cdt.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorIncludeStatement;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorMacroDefinition;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorMacroExpansion;
import org.eclipse.cdt.core.dom.ast.IASTProblem;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CTransformerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File write(String name, String... lines) throws IOException {
		File f = new File(dir.getRoot(), name);
		// Lines are joined with "\n" plus a final newline, which the whole-unit transform in the
		// last test keeps in its expected text.
		Files.writeString(f.toPath(), String.join("\n", lines) + "\n");
		return f;
	}

	private static List<String> raw(Iterable<? extends IASTNode> nodes) {
		List<String> list = new ArrayList<String>();
		for (IASTNode n : nodes) {
			// getRawSignature is the node's text exactly as written in the source.
			list.add(n.getRawSignature());
		}
		return list;
	}

	@Test
	public void parsesFunctionsTypedefsGlobalsCallsAndNames() throws IOException {
		CTransformer t = new CTransformer(write("a.c",
				"typedef unsigned char u8;",
				"u8 counter;",
				"static int limit = 3;",
				"extern int ext;",
				"int proto(int a);",
				"static int helper(int a) { return a + limit; }",
				"void step(void) {",
				"    counter = helper(counter);",
				"    (proto)(counter);",
				"}"));
		// Only definitions with a body are functions, so the prototype proto is left out; keys
		// keep source order.
		assertEquals(Arrays.asList("helper", "step"), new ArrayList<String>(t.getFunctions().keySet()));
		IASTDeclarator u8 = t.getTypedefs().get("u8");
		assertEquals("typedef unsigned char u8;", u8.getParent().getRawSignature());
		// Globals include static and extern variables in source order; the typedef name and the
		// prototype are not globals.
		assertEquals(Arrays.asList("counter", "limit", "ext"), new ArrayList<String>(t.getGlobalVariables().keySet()));
		assertTrue(t.getGlobalVariables().get("limit").getParent() instanceof IASTSimpleDeclaration);
		// The call through the parenthesized name (proto)(counter) is found too, so the called
		// names are helper and proto.
		assertEquals(Arrays.asList("helper", "proto"),
				new ArrayList<String>(t.getCalledFunctions(t.getFunctions().get("step"))));
		// counter is named four times: once in its declaration and three times in step (assignment
		// target, helper argument, proto argument).
		assertEquals(4, t.getSameNames("counter", t.getUnit()).size());
	}

	/** A global's uses become calls, a macro's argument too; the root node itself is rewritten. */
	@Test
	public void transformReplacesWhatRewriteReturns() throws IOException {
		CTransformer t = new CTransformer(write("a.c",
				"#define TWICE(x) ((x) * 2)",
				"int speed;",
				"int out;",
				"void step(void) {",
				"    out = speed + TWICE(speed); /* speed */",
				"}")) {
			@Override
			public String rewrite(IASTNode node) {
				if (node instanceof IASTIdExpression && ((IASTIdExpression) node).getName().toString().equals("speed")) {
					// The use inside the macro argument TWICE(speed) is replaced as well, while
					// the macro name and the comment text "speed" stay as written.
					return "Rte_IRead_speed()";
				}
				if (node instanceof IASTSimpleDeclSpecifier && node.getParent() instanceof IASTSimpleDeclaration) {
					return "VAR(SInt32) ";
				}
				return super.rewrite(node);
			}
		};
		assertEquals(String.join("\n",
				"void step(void) {",
				"    out = Rte_IRead_speed() + TWICE(Rte_IRead_speed()); /* speed */",
				"}"), t.transform(t.getFunctions().get("step")));
		IASTSimpleDeclaration speed = (IASTSimpleDeclaration) t.getGlobalVariables().get("speed").getParent();
		// The declaration specifier is replaced even when it is itself the node given to
		// transform.
		assertEquals("VAR(SInt32) ", t.transform(speed.getDeclSpecifier()));
	}

	/** Reads go before the enclosing statement, writes after it, and init statements are commented out. */
	@Test
	public void wrapInsertsAroundStatements() throws IOException {
		CTransformer t = new CTransformer(write("a.c",
				"int u, y;",
				"void init(void) {",
				"  y = 0;",
				"}",
				"void step(void) {",
				"    y = u;",
				"    if (u) y = 2;",
				"}")) {
			@Override
			public String rewrite(IASTNode node) {
				if (node instanceof IASTIdExpression) {
					IASTName name = ((IASTIdExpression) node).getName();
					IASTStatement stm = getEnclosingStatement(name);
					// getEnclosingStatement gives the statement that holds the name, and
					// getEnclosingFunction the function definition that holds that statement.
					String fcn = getEnclosingFunction(stm).getDeclarator().getName().toString();
					if (fcn.equals("init")) {
						wrap(stm, "/*", "*/");
					} else if (name.toString().equals("u")) {
						// The inserted text ends with a newline and the statement's indentation,
						// so the original statement keeps its column on the next line.
						wrap(stm, "Rte_Read(&u);\n" + getIndentation(stm), null);
					} else {
						wrap(stm, null, "\n" + getIndentation(stm) + "Rte_Write(y);");
					}
				}
				// NO_CHANGE keeps every node's own text, so the only edits come from wrap.
				return NO_CHANGE;
			}
		};
		assertEquals(String.join("\n",
				"void init(void) {",
				"  /*y = 0;*/",
				"}"), t.transform(t.getFunctions().get("init")));
		// For "if (u) y = 2;" the read and the write go around the whole if statement, not the
		// unbraced "y = 2;" inside it.
		String step = String.join("\n",
				"void step(void) {",
				"    Rte_Read(&u);",
				"    y = u;",
				"    Rte_Write(y);",
				"    Rte_Read(&u);",
				"    if (u) y = 2;",
				"    Rte_Write(y);",
				"}");
		assertEquals(step, t.transform(t.getFunctions().get("step")));
		// A second transform gives the same text, so wraps from the first call are not inserted
		// twice.
		assertEquals("transforming again gives the same text", step, t.transform(t.getFunctions().get("step")));
	}

	@Test
	public void indentationAndLastStatements() throws IOException {
		CTransformer t = new CTransformer(write("a.c",
				"int f(int a) {",
				"  if (a) {",
				"\t\treturn 1;",
				"  }",
				"  return a;",
				"}",
				"void g(int a) {",
				"    if (a) return;",
				"    a--;",
				"}"));
		List<IASTStatement> f = new ArrayList<IASTStatement>();
		t.getLastStatements(t.getFunctions().get("f")).forEach(f::add);
		// The last statements of f are the return inside the if block and the final return.
		assertEquals(Arrays.asList("return 1;", "return a;"), raw(f));
		// The indentation is the leading whitespace of the statement's line as written, with tabs
		// kept.
		assertEquals("\t\t", t.getIndentation(f.get(0)));
		List<IASTStatement> g = new ArrayList<IASTStatement>();
		t.getLastStatements(t.getFunctions().get("g")).forEach(g::add);
		assertEquals(Arrays.asList("return;", "a--;"), raw(g));
		// "return;" shares its line with the if, so its indentation is that line's four spaces.
		assertEquals("    ", t.getIndentation(g.get(0)));
	}

	@Test
	public void macrosAndTypedefsOfIncludedFilesAreVisible() throws IOException {
		write("types.h",
				"typedef double real_T;",
				"#define GAIN 2",
				"#define LIMIT(x) ((x) > GAIN ? GAIN : (x))");
		CTransformer t = new CTransformer(write("a.c",
				"#include \"types.h\"",
				"real_T y;",
				"void step(void) { y = LIMIT(y); }"));
		IASTDeclarator realT = t.getTypedefs().get("real_T");
		// A typedef from the included header is indexed, and transform gives its text from that
		// header.
		assertEquals("typedef double real_T;", t.transform(realT.getParent()));
		List<String> defined = new ArrayList<String>();
		for (IASTPreprocessorMacroDefinition def : t.getUnit().getMacroDefinitions()) {
			defined.add(def.getName().toString());
		}
		assertEquals(Arrays.asList("GAIN", "LIMIT"), defined);
		IASTPreprocessorMacroExpansion[] expansions = t.getUnit().getMacroExpansions();
		// GAIN used inside LIMIT's body is a nested reference of the one LIMIT expansion, not an
		// expansion of its own.
		assertEquals(1, expansions.length);
		assertEquals("LIMIT", expansions[0].getMacroReference().toString());
		assertEquals("GAIN", expansions[0].getNestedMacroReferences()[0].toString());
		IASTPreprocessorIncludeStatement include = t.getUnit().getIncludeDirectives()[0];
		assertTrue(include.isResolved());
	}

	/** An unresolved system include is a problem of the unit, and its directive can be rewritten. */
	@Test
	public void missingIncludeIsReportedAndItsDirectiveRewritten() throws IOException {
		CTransformer t = new CTransformer(write("a.c",
				"#include <math.h>",
				"int x;")) {
			@Override
			public String rewrite(IASTNode node) {
				if (node instanceof IASTPreprocessorIncludeStatement) {
					return "#include <Std_Types.h>";
				}
				return NO_CHANGE;
			}
		};
		IASTProblem[] problems = t.getUnit().getPreprocessorProblems();
		// The system include cannot be found, which gives exactly one preprocessor problem, whose
		// argument is the include name with its angle brackets.
		assertEquals(1, problems.length);
		assertEquals(33554434, problems[0].getID());
		assertEquals(Arrays.asList("<math.h>"), Arrays.asList(problems[0].getArguments()));
		// Transforming the whole unit replaces only the directive; the rest of the file and its
		// final newline stay.
		assertEquals("#include <Std_Types.h>\nint x;\n", t.transform(t.getUnit()));
	}
}
