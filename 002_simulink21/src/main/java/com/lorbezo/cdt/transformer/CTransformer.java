/*
 * Reads a C file once, parses it lazily into a CDT translation unit with quoted includes resolved
 * from disk, and offers text rewriting and lookups over that unit. transform asks collect to call
 * rewrite top-down, turns the results and the pending wraps into Edit records with offsets from
 * range, sorts them and splices them into the node's raw text. The wraps map and the depth counter
 * are shared by nested transform calls, so wraps made inside a rewrite reach the outermost result.
 * The lookup maps are built on their first call and never rebuilt.
 */
package com.lorbezo.cdt.transformer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTImageLocation;
import org.eclipse.cdt.core.dom.ast.IASTMacroExpansionLocation;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTNodeLocation;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.IVariable;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.cdt.internal.core.parser.IMacroDictionary;
import org.eclipse.cdt.internal.core.parser.scanner.InternalFileContent;
import org.eclipse.cdt.internal.core.parser.scanner.InternalFileContentProvider;
import org.eclipse.cdt.core.index.IIndexFileLocation;
import org.eclipse.core.runtime.CoreException;

/**
 * Parses one C file with CDT's C parser and rewrites it as text.
 * <p>
 * transform(node) gives the node's source text where each node met top-down (the node itself
 * first) is replaced by rewrite(node) unless that returns NO_CHANGE (the sub-nodes of a replaced
 * node are not visited), plus the text that wrap(...) put around statements. Subclasses override
 * rewrite, and call wrap from it.
 * <p>
 * Included files are read from disk: quoted includes beside the including file; angle includes
 * are searched nowhere, so each stays an "inclusion not found" problem of the unit. Macro
 * definitions and expansions, include directives and typedefs of the included files are visible
 * through getUnit().
 */
public class CTransformer {

	/** Returned by rewrite to keep a node's text (compared by identity). */
	protected static final String NO_CHANGE = new String("NO_CHANGE");

	/**
	 * The file getUnit reads; it never changes.
	 */
	private final File file;
	/**
	 * Only returned by getFilename; setting it does not change which file is parsed.
	 */
	private String filename;
	/**
	 * Set together with unit by getUnit, so it stays null until the first parse succeeds.
	 */
	private String unitCode;
	private IASTTranslationUnit unit;
	/**
	 * Caches for the three lookups below; null means not built yet.
	 */
	private Map<String, IASTFunctionDefinition> functions;
	private Map<String, IASTDeclarator> typedefs;
	private Map<String, IASTDeclarator> globals;

	/** Text put around nodes by wrap, until the outermost transform has used it. */
	private final Map<IASTNode, Set<String>[]> wraps = new LinkedHashMap<IASTNode, Set<String>[]>();
	/**
	 * Nesting level of transform calls; wraps is cleared only when it falls back to zero.
	 */
	private int depth = 0;

	public CTransformer(File file) {
		this.file = file;
		this.filename = file.toString();
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * The file's text; reading it also parses the file, so the unit stays usable once the file
	 * is gone.
	 */
	public String getUnitCode() {
		getUnit();
		return unitCode;
	}

	public IASTTranslationUnit getUnit() {
		if (unit == null) {
			try {
				// The same text is given to the parser, so node offsets count characters of
				// unitCode.
				unitCode = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
				FileContent content = FileContent.create(file.getAbsolutePath(), unitCode.toCharArray());
				// An empty ScannerInfo gives no include paths and no predefined macros; DiskFiles
				// supplies the quoted includes, and no index is passed.
				unit = GCCLanguage.getDefault().getASTTranslationUnit(content, new ScannerInfo(),
						new DiskFiles(), null, ILanguage.OPTION_IS_SOURCE_UNIT, new DefaultLogService());
			} catch (IOException e) {
				// unit stays null after a failure, so the next call reads and parses again.
				throw new UncheckedIOException(e);
			} catch (CoreException e) {
				throw new IllegalStateException("Cannot parse " + file, e);
			}
		}
		return unit;
	}

	/** Content of the included files that exist on disk. */
	private static class DiskFiles extends InternalFileContentProvider {
		@Override
		public InternalFileContent getContentForInclusion(String path, IMacroDictionary macroDictionary) {
			// A missing or unreadable file yields null, which the parser records as an unresolved
			// inclusion instead of failing the parse.
			File f = new File(path);
			if (!f.isFile()) {
				return null;
			}
			try {
				String text = new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset());
				return (InternalFileContent) FileContent.create(path, text.toCharArray());
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		public InternalFileContent getContentForInclusion(IIndexFileLocation ifl, String astPath) {
			// Nothing is ever served from an index location.
			return null;
		}
	}

	// --------------------------------------------------------------------------
	// Rewriting
	// --------------------------------------------------------------------------

	/**
	 * The replacement text of a node, or NO_CHANGE to keep its text and visit its sub-nodes.
	 */
	public String rewrite(IASTNode node) {
		// With this default, transform returns the raw text with only the wrapped texts added.
		return NO_CHANGE;
	}

	/**
	 * Puts text before and after a node's text in the result of transform; either may be null.
	 * Several wraps of one node come out in the order they were made, each distinct text once.
	 * Wrapping a statement in comment marks comments it out.
	 */
	@SuppressWarnings("unchecked")
	public void wrap(IASTNode node, String before, String after) {
		Set<String>[] w = wraps.get(node);
		if (w == null) {
			wraps.put(node, w = new Set[] { new LinkedHashSet<String>(), new LinkedHashSet<String>() });
		}
		if (before != null) {
			w[0].add(before);
		}
		if (after != null) {
			w[1].add(after);
		}
	}

	/** One change of the node's text: a replacement of [start,end) or an insertion (start==end). */
	private static class Edit {
		/**
		 * start and end index the raw text of the node being transformed; nodeStart and nodeEnd
		 * are the range of the node the edit belongs to, used only to order edits that share an
		 * offset; seq keeps the order in which the wraps were made.
		 */
		final int start, end, kind, nodeStart, nodeEnd, seq;
		final String text;
		/**
		 * The numbers are the sort order at one offset: AFTER texts first, then BEFORE texts, then
		 * the replacement.
		 */
		static final int AFTER = 0, BEFORE = 1, REPLACE = 2;

		Edit(int start, int end, int kind, int nodeStart, int nodeEnd, int seq, String text) {
			this.start = start;
			this.end = end;
			this.kind = kind;
			this.nodeStart = nodeStart;
			this.nodeEnd = nodeEnd;
			this.seq = seq;
			this.text = text;
		}
	}

	/**
	 * The node's source text, rewritten. The wraps made while transforming stay until the
	 * outermost transform (a rewrite may call transform) has put them in.
	 */
	public String transform(IASTNode node) {
		// Incremented before the try so that the finally block always undoes it.
		depth++;
		try {
			IASTFileLocation loc = node.getFileLocation();
			String text = node.getRawSignature();
			// Node offsets are absolute in the file, and base makes them relative to text. A node
			// without a file location gets base 0 and a null file name; range then rejects every
			// sub-node, because no file name equals null, so only the root can be replaced.
			int base = loc == null ? 0 : loc.getNodeOffset();
			String fileName = loc == null ? null : loc.getFileName();
			List<Edit> edits = new ArrayList<Edit>();
			Map<IASTNode, Edit> replaced = new IdentityHashMap<IASTNode, Edit>();
			// The root is passed as root, so a replacement of it covers the whole text, [0,
			// length).
			collect(node, true, fileName, base, text.length(), edits, replaced);
			int seq = 0;
			// The map also holds wraps from nested calls and from other nodes; those lying outside
			// this node's text get no range and are skipped here, but they stay for the outer
			// call.
			for (Map.Entry<IASTNode, Set<String>[]> w : wraps.entrySet()) {
				int[] r = range(w.getKey(), fileName, base, text.length());
				// A wrap lying inside a replaced node is dropped, since the replacement took over
				// that text; a wrap of the replaced node itself is kept (insideReplaced skips the
				// node), so text can be put around a replacement.
				if (r == null || insideReplaced(w.getKey(), r, replaced)) {
					continue;
				}
				for (String before : w.getValue()[0]) {
					edits.add(new Edit(r[0], r[0], Edit.BEFORE, r[0], r[1], seq++, before));
				}
				for (String after : w.getValue()[1]) {
					edits.add(new Edit(r[1], r[1], Edit.AFTER, r[0], r[1], seq++, after));
				}
			}
			// At one offset: the text after the nodes ending there (inner first), then the text
			// before the nodes starting there (outer first), then a replacement.
			edits.sort(Comparator.<Edit>comparingInt(e -> e.start).thenComparingInt(e -> e.kind)
					.thenComparingInt(e -> e.kind == Edit.AFTER ? -e.nodeStart : -e.nodeEnd)
					.thenComparingInt(e -> e.seq));
			// Example: an outer node [0,10) and an inner node [0,6) both wrapped give BEFORE keys
			// -10 and -6, so the outer text comes first; nodes [5,10) and [0,10) give AFTER keys
			// -5 and 0, so the inner text comes first.
			StringBuilder sb = new StringBuilder();
			int cursor = 0;
			// Edits are applied left to right while the untouched text between them is copied, and
			// cursor is the end of the last edit applied. Insertions leave cursor at their offset,
			// so all insertions at one offset apply, followed by a replacement starting there.
			// After a replacement of [3,9), an edit starting before 9 is skipped, but an insertion
			// at 9 still applies.
			for (Edit e : edits) {
				if (e.start < cursor) {
					continue; // overlaps a replacement already made
				}
				sb.append(text, cursor, e.start).append(e.text);
				cursor = e.end;
			}
			return sb.append(text, cursor, text.length()).toString();
		} finally {
			// Only the outermost call clears the wraps, so wraps made by a rewrite that itself
			// called transform survive until the outer splice.
			if (--depth == 0) {
				wraps.clear();
			}
		}
	}

	private void collect(IASTNode node, boolean root, String fileName, int base, int length,
			List<Edit> edits, Map<IASTNode, Edit> replaced) {
		// Called on every node visited, the root included.
		String code = rewrite(node);
		// A null result counts as NO_CHANGE, and the comparison is by identity: a different string
		// equal to "NO_CHANGE" is used as a replacement text.
		if (code != null && code != NO_CHANGE) {
			int[] r = root ? new int[] { 0, length } : range(node, fileName, base, length);
			// A replacement whose node has no usable range is dropped, and its sub-nodes are still
			// not visited because of the return below.
			if (r != null) {
				Edit e = new Edit(r[0], r[1], Edit.REPLACE, r[0], r[1], 0, code);
				edits.add(e);
				replaced.put(node, e);
			}
			return;
		}
		for (IASTNode child : children(node)) {
			collect(child, false, fileName, base, length, edits, replaced);
		}
	}

	/** The sub-nodes; those of the unit include its preprocessor directives, in file order. */
	private IASTNode[] children(IASTNode node) {
		// For the unit, declarations and preprocessor directives from the file itself are merged
		// and sorted by offset, so rewrite also meets includes and macro definitions; nodes from
		// included files are left out.
		if (!(node instanceof IASTTranslationUnit)) {
			return node.getChildren();
		}
		IASTTranslationUnit tu = (IASTTranslationUnit) node;
		List<IASTNode> nodes = new ArrayList<IASTNode>();
		for (IASTNode n : tu.getDeclarations()) {
			if (n.isPartOfTranslationUnitFile()) {
				nodes.add(n);
			}
		}
		for (IASTNode n : tu.getAllPreprocessorStatements()) {
			if (n.isPartOfTranslationUnitFile()) {
				nodes.add(n);
			}
		}
		nodes.sort(Comparator.comparingInt(n -> n.getFileLocation().getNodeOffset()));
		return nodes.toArray(new IASTNode[nodes.size()]);
	}

	/**
	 * Where a node's text lies in the transformed text, or null when it lies elsewhere or comes
	 * out of a macro expansion; a name given as a macro argument is found in the argument.
	 */
	private int[] range(IASTNode node, String fileName, int base, int length) {
		// A node produced entirely by one macro expansion has no text of its own; only a name or
		// id expression written as a macro argument is mapped, to its spelling inside the
		// argument, as a in MAX(a, b).
		IASTNodeLocation[] locs = node.getNodeLocations();
		IASTFileLocation loc = node.getFileLocation();
		if (locs.length == 1 && locs[0] instanceof IASTMacroExpansionLocation) {
			IASTName name = node instanceof IASTName ? (IASTName) node
					: node instanceof IASTIdExpression ? ((IASTIdExpression) node).getName() : null;
			IASTImageLocation image = name == null ? null : name.getImageLocation();
			if (image == null || image.getLocationKind() != IASTImageLocation.ARGUMENT_TO_MACRO_EXPANSION) {
				return null;
			}
			loc = image;
		}
		// A node from another file, such as an included one, has no place in this text.
		if (loc == null || !loc.getFileName().equals(fileName)) {
			return null;
		}
		int start = loc.getNodeOffset() - base;
		int end = start + loc.getNodeLength();
		// Ranges starting before the transformed node or running past its end are rejected.
		return start >= 0 && end <= length ? new int[] { start, end } : null;
	}

	/**
	 * Linear scan over all replacements; a range equal to or inside another node's replacement
	 * counts, the node's own replacement does not.
	 */
	private boolean insideReplaced(IASTNode node, int[] r, Map<IASTNode, Edit> replaced) {
		for (Map.Entry<IASTNode, Edit> e : replaced.entrySet()) {
			if (e.getKey() != node && e.getValue().start <= r[0] && r[1] <= e.getValue().end) {
				return true;
			}
		}
		return false;
	}

	// --------------------------------------------------------------------------
	// Navigation
	// --------------------------------------------------------------------------

	/**
	 * The leading blanks of the line where the statement starts.
	 */
	public String getIndentation(IASTStatement stm) {
		// Climbs to the top-level declaration, whose raw text holds the statement's line from its
		// start, unless the statement is on the declaration's first line.
		IASTNode top = stm;
		while (top.getParent() != null && !(top.getParent() instanceof IASTTranslationUnit)) {
			top = top.getParent();
		}
		String text = top.getRawSignature();
		int offset = stm.getFileLocation().getNodeOffset() - top.getFileLocation().getNodeOffset();
		// Example: in "void f() {\n\ty = u;\n}" the statement starts at 12; the newline is at 10,
		// so lineStart is 11, the scan passes the tab, and the result is "\t". With no newline
		// before, lineStart is 0.
		int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
		int end = lineStart;
		// Stops at the statement itself, so for "y" inside "if (c) y = u;" only the blanks before
		// "if" are returned.
		while (end < offset && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
			end++;
		}
		return text.substring(lineStart, end);
	}

	/**
	 * The statements by which the function is left: its return statements, then the last
	 * statement of its body unless that is a return.
	 */
	public Iterable<IASTStatement> getLastStatements(IASTFunctionDefinition function) {
		// Returns come in visiting order, those in nested blocks and branches included; then the
		// body's last statement is added unless it is a return, so an if ending the body is added
		// even when all its branches return.
		final List<IASTStatement> result = new ArrayList<IASTStatement>();
		IASTStatement body = function.getBody();
		body.accept(new ASTVisitor() {
			{
				shouldVisitStatements = true;
			}

			@Override
			public int visit(IASTStatement statement) {
				if (statement instanceof IASTReturnStatement) {
					result.add(statement);
				}
				return PROCESS_CONTINUE;
			}
		});
		if (body instanceof IASTCompoundStatement) {
			IASTStatement[] statements = ((IASTCompoundStatement) body).getStatements();
			if (statements.length > 0 && !(statements[statements.length - 1] instanceof IASTReturnStatement)) {
				result.add(statements[statements.length - 1]);
			}
		}
		return result;
	}

	/**
	 * The statement holding the name that stands in a block, so that text wrapped around it is
	 * in turn a statement of that block (for "if (c) y = u;" the if statement).
	 */
	public IASTStatement getEnclosingStatement(IASTName name) {
		// The first statement whose parent is a block wins; for a name in "if (c) y = u;" the
		// expression statement's parent is the if, so the if is returned. Without such a
		// statement, the statement nearest the name is returned, and null when the name is in no
		// statement.
		IASTStatement nearest = null;
		for (IASTNode n = name.getParent(); n != null; n = n.getParent()) {
			if (n instanceof IASTStatement) {
				if (n.getParent() instanceof IASTCompoundStatement) {
					return (IASTStatement) n;
				}
				if (nearest == null) {
					nearest = (IASTStatement) n;
				}
			}
		}
		return nearest;
	}

	/** The function definition holding the node, or null at file scope. */
	public IASTFunctionDefinition getEnclosingFunction(IASTNode node) {
		// The node itself counts, so a function definition returns itself.
		for (IASTNode n = node; n != null; n = n.getParent()) {
			if (n instanceof IASTFunctionDefinition) {
				return (IASTFunctionDefinition) n;
			}
		}
		return null;
	}

	// --------------------------------------------------------------------------
	// Queries on the unit
	// --------------------------------------------------------------------------

	/** The functions defined in the file, by name, in file order. */
	public Map<String, IASTFunctionDefinition> getFunctions() {
		// A name defined twice keeps its first position in the map but holds the later definition.
		if (functions == null) {
			functions = new LinkedHashMap<String, IASTFunctionDefinition>();
			for (IASTDeclaration decl : getUnit().getDeclarations()) {
				if (decl instanceof IASTFunctionDefinition && decl.isPartOfTranslationUnitFile()) {
					IASTFunctionDefinition def = (IASTFunctionDefinition) decl;
					functions.put(nameOf(def.getDeclarator()), def);
				}
			}
		}
		return functions;
	}

	/**
	 * The file-scope typedefs of the unit, the included files' too, by name; each value is the
	 * declarator of a simple declaration.
	 */
	public Map<String, IASTDeclarator> getTypedefs() {
		if (typedefs == null) {
			typedefs = new LinkedHashMap<String, IASTDeclarator>();
			for (IASTDeclaration decl : getUnit().getDeclarations()) {
				// There is no file check here, so typedefs from included files count; "typedef int
				// a, *b;" gives entries a and b, and a later typedef of a name replaces the
				// earlier one.
				if (decl instanceof IASTSimpleDeclaration && ((IASTSimpleDeclaration) decl).getDeclSpecifier()
						.getStorageClass() == IASTDeclSpecifier.sc_typedef) {
					for (IASTDeclarator d : ((IASTSimpleDeclaration) decl).getDeclarators()) {
						typedefs.put(nameOf(d), d);
					}
				}
			}
		}
		return typedefs;
	}

	/**
	 * The variables declared at file scope in the file, by name; each value is the declarator of
	 * a simple declaration. A later declaration of a name replaces an earlier one.
	 */
	public Map<String, IASTDeclarator> getGlobalVariables() {
		if (globals == null) {
			globals = new LinkedHashMap<String, IASTDeclarator>();
			for (IASTDeclaration decl : getUnit().getDeclarations()) {
				if (decl instanceof IASTSimpleDeclaration && decl.isPartOfTranslationUnitFile()) {
					for (IASTDeclarator d : ((IASTSimpleDeclaration) decl).getDeclarators()) {
						// Keeps only declarators bound to variables, so prototypes and typedefs
						// are left out; innermost finds the name in forms such as "int (*p)[3]".
						if (innermost(d).getName().resolveBinding() instanceof IVariable) {
							globals.put(nameOf(d), d);
						}
					}
				}
			}
		}
		return globals;
	}

	/** The names of the functions the function calls by name, each once. */
	public Collection<String> getCalledFunctions(IASTFunctionDefinition function) {
		final Set<String> called = new LinkedHashSet<String>();
		function.accept(new ASTVisitor() {
			{
				shouldVisitExpressions = true;
			}

			@Override
			public int visit(IASTExpression expression) {
				if (expression instanceof IASTFunctionCallExpression) {
					// Parentheses around the callee are stripped, so "(f)(x)" counts as f;
					// "(*fp)(x)" and "s.fn(x)" leave no plain name and are not counted, while
					// "fp(x)" is counted by its spelling.
					IASTExpression callee = ((IASTFunctionCallExpression) expression).getFunctionNameExpression();
					while (callee instanceof IASTUnaryExpression
							&& ((IASTUnaryExpression) callee).getOperator() == IASTUnaryExpression.op_bracketedPrimary) {
						callee = ((IASTUnaryExpression) callee).getOperand();
					}
					if (callee instanceof IASTIdExpression) {
						called.add(((IASTIdExpression) callee).getName().toString());
					}
				}
				return PROCESS_CONTINUE;
			}
		});
		return called;
	}

	/** Every name in the unit spelled as given, declarations and references alike. */
	public Set<IASTName> getSameNames(final String name, IASTTranslationUnit unit) {
		// Compares spelling only, so variables of the same name in different scopes all match; the
		// unit given is searched, not necessarily getUnit().
		final Set<IASTName> names = new LinkedHashSet<IASTName>();
		unit.accept(new ASTVisitor() {
			{
				shouldVisitNames = true;
			}

			@Override
			public int visit(IASTName n) {
				if (name.equals(n.toString())) {
					names.add(n);
				}
				return PROCESS_CONTINUE;
			}
		});
		return names;
	}

	private static IASTDeclarator innermost(IASTDeclarator d) {
		// The name sits on the innermost nested declarator, as p does in "int (*p)[3]".
		while (d.getNestedDeclarator() != null) {
			d = d.getNestedDeclarator();
		}
		return d;
	}

	private static String nameOf(IASTDeclarator d) {
		return innermost(d).getName().toString();
	}
}
