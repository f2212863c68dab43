/*
 * Rewrites the generated C code of one runnable into AUTOSAR-style C and injects the result into a
 * destination C file. run first builds a Simulink2AutosarTransformer over the C sources beside
 * ertFile. getInjectedCode then fills the shared maps and data sections (includes, variables,
 * functions and prototypes, typedefs, macros, elaborated types) in a fixed order. After that,
 * AutosarInjector parses dstFile, swaps each matching declaration for its prepared text and
 * appends what is left at marker comments. Identifiers with the io_ prefix stand for runnable
 * ports and are turned into Rte_ calls by getRteRead and getRteWrite. The destination is renamed
 * to a .back copy before the new text is written to its path.
 */
package com.lorbezo.ab.simulink21.rtw.automacro;

import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.dataelements.DataReadAccess;
import autosar21.swcomponent.internalbehavior.dataelements.DataReceivePoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataSendPoint;
import autosar21.swcomponent.internalbehavior.dataelements.DataWriteAccess;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReadAccessDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataReceivePointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataSendPointDataElement;
import autosar21.swcomponent.internalbehavior.dataelements.instanceref.DataWriteAccessDataElement;
import autosar21.swcomponent.internalbehavior.servercall.AsynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.SynchronousServerCallPoint;
import autosar21.swcomponent.internalbehavior.servercall.instanceref.ServerCallPointOperation;
import autosar21.swcomponent.portinterface.ArgumentPrototype;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.PortInterface;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Port;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionRunnable;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.InputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.OutputPort;
import com.lorbezo.ab.simulink21.rtw.Util;
import com.lorbezo.cdt.transformer.CTransformer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import com.lorbezo.ab.simulink21.internal.Activator;
import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTArrayDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTArrayModifier;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTCastExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarationStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTElaboratedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTEnumerationSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpressionStatement;
import org.eclipse.cdt.core.dom.ast.IASTFieldReference;
import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorIncludeStatement;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorMacroDefinition;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorMacroExpansion;
import org.eclipse.cdt.core.dom.ast.IASTProblem;
import org.eclipse.cdt.core.dom.ast.IASTProblemDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTStandardFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTypeId;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.c.ICASTElaboratedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.c.ICASTTypedefNameSpecifier;
import org.eclipse.jface.preference.IPreferenceStore;

@SuppressWarnings("unchecked")
public class AutosarRetargetor {
	/**
	 * Written into the output in upper case as a storage prefix for file-local functions and
	 * variables, unlike KW_EXTERN, which is the plain C keyword.
	 */
	protected static final String KW_STATIC = "STATIC";
	protected static final String KW_EXTERN = "extern";
	protected static final String NL = "\n"; // Default new line
	/**
	 * Prefix that marks global variables standing for runnable ports: getPortForName strips it to
	 * find the port, so io_speed maps to port speed. initGlobalVars does not auto-promote names
	 * with this prefix to const.
	 */
	public static final String ioPfx = "io_";
	
	// runnable
	protected FunctionRunnable runnable;
	/**
	 * Component that owns the target runnable; its upper-cased short name builds section and macro
	 * names such as COMP_VAR, COMP_CODE and COMP_START_SEC_VAR_8BIT.
	 */
	protected AtomicSoftwareComponentType atomic;
	/**
	 * Symbol of the target runnable. The generated code's functions are looked up as
	 * symbol_initialize and symbol_step, and the function named exactly symbol is replaced by
	 * processRunnableFcn.
	 */
	protected String symbol;
	
	// ert files
	protected File ertFile;
	/**
	 * File that AutosarInjector parses for its marker comments; it is renamed to a backup and then
	 * overwritten with the injected code.
	 */
	protected File dstFile;
	protected File dataFile;
	/**
	 * Parser and rewriter over the generated C code. run assigns it, and it must be set before any
	 * init method, getTransformedFcn or AutosarInjector is used.
	 */
	protected Simulink2AutosarTransformer slk2AutosarTrf;

	// list of transformedcode
	protected Map<String,String> globFcns    = new LinkedHashMap<String,String>();
	/**
	 * These insertion-ordered maps go from symbol name to prepared code. AutosarInjector removes
	 * an entry when it replaces the matching construct in dstFile and appends the remaining
	 * entries at the marker comments, so each entry is written at most once.
	 */
	protected Map<String,String> globProtos  = new LinkedHashMap<String,String>();
	protected Map<String,String> usedIncludes= new LinkedHashMap<String,String>();
	protected Map<String,String> globTypedefs= new LinkedHashMap<String,String>();
	protected Map<String,String> elabTypes   = new LinkedHashMap<String,String>();
	protected Map<String, String> globMacros = new LinkedHashMap<String,String>();
	/**
	 * Declaration specifiers that are treated as const although the source has no const keyword.
	 * isConst checks this set as well as the parsed qualifier, which changes the CONST/VAR macro
	 * and the data section chosen.
	 */
	protected Set<IASTDeclSpecifier> constPromoted= new HashSet<IASTDeclSpecifier>();
	/**
	 * Return-type specifiers of functions matched by the forced-extern patterns.
	 * automacroReturnType reads this set to emit extern with the AUTOMATIC section instead of
	 * STATIC with the component _CODE section.
	 */
	protected Set<IASTDeclSpecifier> externPromoted= new HashSet<IASTDeclSpecifier>();
	/**
	 * Loaded lazily from preferences by the first isForcedExtern call. Null means not loaded yet,
	 * and an empty list means no function is forced extern.
	 */
	protected List<Pattern> forcedExternPattern = null;
	
	/**
	 * Only records its inputs, and nothing is parsed until run. The runnable's target runnable
	 * must reach a component through its internal behavior, or the constructor fails.
	 */
	public AutosarRetargetor(FunctionRunnable runnable, File ertFile, File dstFile) {
		this.runnable = runnable;
		this.symbol   = runnable.getTargetRunnable().getSymbol();
		this.atomic   = runnable.getTargetRunnable().getInternalBehavior().getComponent();
		this.ertFile  = ertFile;
		this.dstFile  = dstFile;
	}

	/**
	 * The injected text is fully computed before the backup rename, so an exception during
	 * transformation leaves dstFile in place. AutosarInjector also reads dstFile, which must still
	 * exist at that point.
	 */
	public void run() throws IOException {
		this.slk2AutosarTrf = createSimulink2AutosarTransformer();		
		String codeAfterInjection = getInjectedCode();
		
		backup(dstFile, ".back");
		PrintWriter pr = new PrintWriter(new FileWriter(dstFile));
		pr.print(codeAfterInjection);
		pr.close();
	}

	/**
	 * Parses ertFile directly when its directory holds exactly one .c file. With several, it
	 * concatenates them into a temporary .c file in the same directory, parses that file, and then
	 * sets the transformer's filename back to ertFile so the timestamp banner names it. A
	 * directory with no .c file raises a RuntimeException.
	 */
	protected Simulink2AutosarTransformer createSimulink2AutosarTransformer() throws IOException, FileNotFoundException {
		File ertDir = ertFile.getParentFile();
		List<File> cFiles = new ArrayList<File>();
		for(File f:ertDir.listFiles()) {
			if(f.getName().endsWith(".c")) {
				cFiles.add(f);
			}
		}

		switch (cFiles.size()) {
		case 0: {
			return error("No C-file found in : "+ertFile.getParent());
		}
		case 1: {
			return new Simulink2AutosarTransformer(ertFile);
		}
		default: {
			final String NEWLINE = System.getProperty("line.separator");
			Simulink2AutosarTransformer slk2AutosarTrf = null;
			File mergedFile = null;
			try {
				mergedFile = File.createTempFile("AB_"+this.getClass().getSimpleName(),".c", ertDir);
				FileWriter fw = new FileWriter(mergedFile);
				for(File f:cFiles) {
					char[] buf = new char[16*1024];
					FileReader fr = new FileReader(f);
					// Copies in 16 KB chunks until read returns -1 at end of file; the count l
					// limits each write to the characters actually read.
					for(int l=0;(l=fr.read(buf))>=0;) {
						fw.write(buf, 0, l);
					}
					fr.close();
					fw.write(NEWLINE); // make sure there is at least one newline
				}
	            fw.close();
				slk2AutosarTrf = new Simulink2AutosarTransformer(mergedFile);
				// Asks for the unit code before returning, which happens while the temporary file
				// still exists; the finally block deletes that file on every exit from this case.
				slk2AutosarTrf.getUnitCode();
				slk2AutosarTrf.setFilename(this.ertFile.toString());
				return slk2AutosarTrf;
			}
			finally {
				if(mergedFile != null) {
					mergedFile.delete();
				}
			}
		}
		}
	}
	
	/**
	 * Returns the transformed text of a function defined in the parsed unit, with an unknown name
	 * raising a RuntimeException. Results are cached in alreadyTransformedFcns, so each function
	 * is transformed once; this matters because transforming also inserts RTE calls and removes
	 * io_ globals as side effects. A symbol_step whose body is empty is rebuilt by hand instead,
	 * and that text is not cached.
	 */
	protected String getTransformedFcn(String name) {
		// ensure uniqueness of function
		String result = alreadyTransformedFcns.get(name);
		if(result == null) {
			IASTNode fcn=slk2AutosarTrf.getFunctions().get(name);
			if(fcn==null)error("pas trouvé:"+name);
			
			// an empty step function only receives the RTE writes of the removed output initializations
			if(name.equals(symbol+"_step") && fcn instanceof IASTFunctionDefinition) {
				IASTStatement body = ((IASTFunctionDefinition)fcn).getBody();
				if(body instanceof IASTCompoundStatement) {
					if(((IASTCompoundStatement)body).getStatements().length==0) {
						StringBuilder sb = new StringBuilder("");
						sb.append(slk2AutosarTrf.transform(((IASTFunctionDefinition)fcn).getDeclSpecifier()));
						sb.append(slk2AutosarTrf.transform(((IASTFunctionDefinition)fcn).getDeclarator()));
						sb.append("\n{");
						// Replays the initializations recorded in varInitRemove when
						// symbol_initialize was transformed, one statement per RTE write. For
						// example, a recorded value "0" on an implicitly written port yields
						// Rte_IWrite_Run_Port_Elem(0);. Entries whose value is null, because the
						// removed statement was not a plain assignment, produce nothing.
						for(Map.Entry<Abstract_Port,String> me:slk2AutosarTrf.varInitRemove.entrySet()) {
							if(me.getValue() != null) {
								Collection<String> rteWrites = getRteWrite(me.getKey(), me.getValue());
								for(String code:rteWrites) {
									sb.append("\n\t").append(code).append(";");
								}
							}
						}
						sb.append("\n}");
						return sb.toString();
					}
				}
			}
			
			alreadyTransformedFcns.put(name, result = slk2AutosarTrf.transform(fcn));
		}
		return result;
	}
	
	/**
	 * Cache from function name to transformed text; nothing in this class clears it, so a second
	 * run on the same instance reuses the earlier results.
	 */
	protected Map<String,String> alreadyTransformedFcns = new HashMap<String,String>();

	/**
	 * The order of these calls matters. initGlobalVars fills the data sections before
	 * initAuxiliaryFunctions transforms every function, and those transforms may remove io_
	 * variables from the sections. initTypeDefs looks in globFcns for rt_EnableState, so it must
	 * run after initAuxiliaryFunctions. All maps must be complete before AutosarInjector consumes
	 * them.
	 */
	protected String getInjectedCode() throws IOException {
		initIncludes();
		initGlobalVars();
		initAuxiliaryFunctions();
		initTypeDefs();
		initMacros();
		initElabTypes();

		AutosarInjector autosarInjector = new AutosarInjector(dstFile);
		return autosarInjector.getCodeAfterInjection();
	}

	/**
	 * Collects include directives that the parser reported as preprocessor problems with one
	 * specific ID. It keeps only those whose single argument starts with '<', keyed by that
	 * bracketed argument, such as "<math.h>", with the raw directive as value. processInclude
	 * later looks up system includes in dstFile with the same bracketed key.
	 */
	protected void initIncludes() {
		usedIncludes.clear();
		for(IASTProblem pb:slk2AutosarTrf.getUnit().getPreprocessorProblems()) {
			if(pb.getID() == 33554434) {
				String[] args = pb.getArguments();
				if(args != null && args.length==1 ) {
					if(args[0].startsWith("<")) { // probably a #include statement
						usedIncludes.put((args[0]),pb.getRawSignature());
					} 
				}
			}
		}
	}

	/**
	 * Keeps a typedef only when some declaration specifier in the unit references it and its name
	 * is not a data-element type on any sender-receiver port. Typedefs whose declarator does not
	 * sit in a simple declaration are skipped.
	 */
	protected void initTypeDefs() {
		globTypedefs.clear();
		
		// types of the data elements are left out
		Set<String> usedTypes = getTypeUsedByDataElements();
		
		for(IASTDeclarator typedef:slk2AutosarTrf.getTypedefs().values()) {
			String typedefName = typedef.getName().toString();
			if(typedef.getParent() instanceof IASTSimpleDeclaration &&
				!usedTypes.contains(typedefName)) {
				IASTSimpleDeclaration SimplDecl = (IASTSimpleDeclaration)typedef.getParent();
				if(slk2AutosarTrf.getUsedTypedefs().contains(SimplDecl)) {
					globTypedefs.put(typedefName, slk2AutosarTrf.transform(SimplDecl));
				}
			}
		}
		
		// Adds a hand-written EnableStates enum when rt_EnableState is among the emitted functions
		// or the unit text assigns SUBSYS_DISABLED or SUBSYS_ENABLED. The text test needs exactly
		// one space after '=', so "=SUBSYS_ENABLED" does not match.
		if(globFcns.containsKey("rt_EnableState") ||
			slk2AutosarTrf.getUnitCode().contains("= SUBSYS_DISABLED") ||
			slk2AutosarTrf.getUnitCode().contains("= SUBSYS_ENABLED")) {
			globTypedefs.put("EnableStates", join(NL,
				"typedef enum {                  /* Disabled/enabled modes */",
				"    SUBSYS_DISABLED = 0,",
				"    SUBSYS_ENABLED = 1,",
				"    SUBSYS_BECOMING_DISABLED = 2,",
				"    SUBSYS_BECOMING_ENABLED  = 3",
				"} EnableStates;"));
		}
	}

	/**
	 * Emits elaborated type declarations in two passes. The visitor records every name that
	 * getElaboratedTypeName recognises, which happens only for specifiers of declarations without
	 * declarators, such as struct S { int a; };. The loop then stores each top-level declaration
	 * of such a type under keys like "struct S", which processDeclaration later matches.
	 */
	protected void initElabTypes() {
		elabTypes.clear();
		final Set<String> used = new HashSet<String>(); 
		slk2AutosarTrf.getUnit().accept(new ASTVisitor() {
			{this.shouldVisitDeclSpecifiers=true;
			 this.shouldVisitExpressions=true;
			 this.shouldVisitInitializers=true;
			}
			@Override
			public int visit(IASTDeclSpecifier declaration) {
				String name = getElaboratedTypeName(declaration);
				if(name != null) {
					used.add(name);
				}
				return super.visit(declaration);
			}
		});
		for(IASTDeclaration decl: slk2AutosarTrf.getUnit().getDeclarations()) {
			if(decl instanceof IASTSimpleDeclaration) {
				String type = getElaboratedTypeName(((IASTSimpleDeclaration)decl).getDeclSpecifier());
				if(type != null && used.contains(type)) {
					elabTypes.put(type, slk2AutosarTrf.transform((IASTSimpleDeclaration)decl));
				}
			}
		}
	}

	/**
	 * Keeps macro definitions whose name is expanded somewhere in the unit, directly or nested in
	 * another expansion. Casts to generic integer and boolean type names are rewritten to AUTOSAR
	 * names, so (uint8_T) becomes (UInt8), (int16_T) becomes (SInt16) and (boolean_T) becomes
	 * (Boolean). TRUE and FALSE are left out.
	 */
	protected void initMacros() {
		this.globMacros.clear();

		Set<String> usedMacroNames = new HashSet<String>();
		
		// first collect macro names that are reference directly or indirectly
		for(IASTPreprocessorMacroExpansion expansion:this.slk2AutosarTrf.getUnit().getMacroExpansions()) {
			usedMacroNames.add(expansion.getMacroReference().toString());
			for(IASTName name:expansion.getNestedMacroReferences()) {
				usedMacroNames.add(name.toString());
			}
		}

		// now take macro definition that match the previous names
		for(IASTPreprocessorMacroDefinition def:this.slk2AutosarTrf.getUnit().getMacroDefinitions()) {
			String name = def.getName().toString();
			if(usedMacroNames.contains(name)) {
				String t = def.getRawSignature();
				t = t.replaceAll("\\(uint(\\d+)_T\\)", "(UInt$1)"); // use AUTOSAR type names
				t = t.replaceAll("\\(int(\\d+)_T\\)", "(SInt$1)");
				t = t.replaceAll("\\(boolean_T\\)", "(Boolean)");
				// TODO: à compléter selon les besoins
				
				// ignore standard OSEK defines 
				if(name.equals("TRUE") || name.equals("FALSE"))continue;

				globMacros.put(name, t);
			}
		}	
		// getCalledMethods runs again here and refills globProtos and globFcns, with bodies coming
		// from the transform cache. The three helper macros are added only when some function
		// calls them by name and no expanded definition was already kept.
		Set<String> called = getCalledMethods();
		String key = "rt_MIN";
		if(called.contains(key) && !globMacros.containsKey(key)) {
			globMacros.put(key, "#define rt_MIN(a,b) ((a)<=(b)?(a):(b))");
		}
		key = "rt_MAX";
		if(called.contains(key) && !globMacros.containsKey(key)) {
			globMacros.put(key, "#define rt_MAX(a,b) ((a)>=(b)?(a):(b))");
		}
		key = "rt_SATURATE";
		if(called.contains(key) && !globMacros.containsKey(key)) {
			globMacros.put(key,"#define rt_SATURATE(sig,ll,ul) ( ((sig ) >= (ul)) ? (ul) : (((sig) <= (ll)) ? (ll) : (sig)) )");
		}
	}
	
	/**
	 * Returns node unchanged when its parent is not a parenthesised expression. Otherwise it skips
	 * every enclosing parenthesis wrapper and returns the first ancestor that is not one; for x in
	 * (x) = 1 it returns the assignment expression.
	 */
	protected IASTNode removeBracket(IASTNode node) {
		IASTNode parent = node.getParent();
		while(parent instanceof IASTUnaryExpression && 
				((IASTUnaryExpression)parent).getOperator() == IASTUnaryExpression.op_bracketedPrimary) {
			parent = parent.getParent();
		}
		return (parent == node.getParent())?node:parent;
	}
	
	/**
	 * Looks through every name in the unit spelled like the given one and reports a write as soon
	 * as one reference, after stepping out of field accesses, is the operand of ++, --, or &, or
	 * the left side of an assignment. For x.f = 3, the reference x climbs through the field
	 * reference to the assignment, whose left operand is that field reference, so the result is
	 * true.
	 */
	protected boolean isWritten(IASTName name) {
		Collection<IASTName> refs=null;
		refs = slk2AutosarTrf.getSameNames(name.toString(), slk2AutosarTrf.getUnit());
		
		for(IASTName reference:refs) {
			IASTNode node = removeBracket(reference.getParent());
			IASTNode topParent = node.getParent();
			
			// Climbs a chain such as a.b.c so the outermost field access is compared with the
			// assignment's left operand.
			while(topParent instanceof IASTFieldReference) {
				node= topParent;
				topParent = removeBracket(topParent.getParent());
			}
			topParent.getRawSignature();
			if(topParent instanceof IASTUnaryExpression) {
				IASTUnaryExpression unary = (IASTUnaryExpression) topParent;
				int operator = unary.getOperator();
				if(isAssignementUnaryOperator(operator)) {
					return true;
				}
			}
			if(topParent instanceof IASTBinaryExpression) {
				IASTBinaryExpression binary = (IASTBinaryExpression)topParent;
				int operator = binary.getOperator();
				if(isAssignementBinaryOperator(operator) && binary.getOperand1() == node) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unary operators treated as modifying their operand: pre- and post-increment and decrement,
	 * plus address-of.
	 */
	protected boolean isAssignementUnaryOperator(int operator) {
		switch (operator) {
		case IASTUnaryExpression.op_postFixIncr:
		case IASTUnaryExpression.op_postFixDecr:
		case IASTUnaryExpression.op_amper:
		case IASTUnaryExpression.op_prefixDecr:
		case IASTUnaryExpression.op_prefixIncr:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Plain assignment and every compound assignment count as storing into the left operand;
	 * comparisons and ordinary arithmetic do not.
	 */
	protected boolean isAssignementBinaryOperator(int operator) {
		switch (operator) {
		case IASTBinaryExpression.op_assign:
		case IASTBinaryExpression.op_multiplyAssign:
		case IASTBinaryExpression.op_divideAssign:
		case IASTBinaryExpression.op_moduloAssign:
		case IASTBinaryExpression.op_plusAssign:
		case IASTBinaryExpression.op_minusAssign:
		case IASTBinaryExpression.op_shiftLeftAssign:
		case IASTBinaryExpression.op_shiftRightAssign:
		case IASTBinaryExpression.op_binaryAndAssign:
		case IASTBinaryExpression.op_binaryXorAssign:
		case IASTBinaryExpression.op_binaryOrAssign:
			return true;
		default:
			return false;
		}
	}

	/**
	 * True for a const-qualified specifier or one promoted through setConst. automacroVarType,
	 * automacroArgumentType and initGlobalVars all rely on this combined test.
	 */
	protected boolean isConst(IASTDeclSpecifier spec) {
		if(spec.isConst() || this.constPromoted.contains(spec)) {
			return true;
		}
		return false;
	}

	protected void setConst(IASTDeclSpecifier spec) {
		this.constPromoted.add(spec);
	}

	/**
	 * Rebuilds every data section from scratch. It first adds first_time, then each file-scope
	 * variable that is static or has no storage class, written as the transformed specifier
	 * followed by the raw declarator and a semicolon. Two preferences can promote variables that
	 * are neither const nor io_ ports: AUTO_CONST_READ_ONLY_VARS for never-written variables
	 * without a brace, and AUTO_CONST_COMPLEX_INIT_VARS for variables whose declarator holds a
	 * brace.
	 */
	protected void initGlobalVars() {
		final boolean AUTO_CONST_READ_ONLY = 
				Boolean.TRUE.equals(getBoolPref("AUTO_CONST_READ_ONLY_VARS"));
		final boolean AUTO_CONST_COMPLEX_INIT =
				Boolean.TRUE.equals(getBoolPref("AUTO_CONST_COMPLEX_INIT_VARS"));
		for(Section sec:this.DATA_SECTIONS) {
			sec.clear();
		}

		// The code emitted by processRunnableFcn tests and clears this flag, so symbol_initialize
		// runs only on the first call of the runnable.
		addGlobalVar("first_time", 
				"STATIC VAR(Boolean, "+this.atomic.getShortName().toUpperCase()+"_VAR) first_time = (Boolean)TRUE;",
				null); // flag for the first call of the runnable

		// Every entry's parent is cast to a simple declaration, so each global variable declarator
		// is expected to sit in one.
		for(IASTDeclarator declarator:slk2AutosarTrf.getGlobalVariables().values()) {
			IASTSimpleDeclaration declaration = (IASTSimpleDeclaration)declarator.getParent();
			declaration.getRawSignature();
			IASTDeclSpecifier declSpecifier = (IASTDeclSpecifier) declaration.getDeclSpecifier();
			// keep only variables that are static or have no storage class
			if(declSpecifier.getStorageClass() != IASTDeclSpecifier.sc_unspecified &&
			   declSpecifier.getStorageClass() != IASTDeclSpecifier.sc_static) continue;
			// A brace anywhere in the declarator text, as in an array or struct initializer, marks
			// the variable as complex. Complex variables are not turned into #define and are
			// promoted only by the complex-init preference.
			boolean isComplex = declarator.getRawSignature().contains("{");
			
			// Determine if the variable needs to be promoted to constant
			if(!isConst(declSpecifier) &&
			   !declarator.getName().toString().startsWith(ioPfx)) {
				boolean promote = false;
				if(AUTO_CONST_READ_ONLY && !isWritten(declarator.getName()) && !isComplex) {
					promote = true;
				}
				if(AUTO_CONST_COMPLEX_INIT && isComplex) {
					promote = true;
				}
				if(promote) {
					setConst(declSpecifier);
				}
			}
			String name = declarator.getName().toString();
			String definition = this.slk2AutosarTrf.transform(declSpecifier) + declarator.getRawSignature() + ";";
			// A const variable with an initializer, no brace and no write anywhere becomes a
			// macro. For const int k = 5; the initializer text "= 5" loses its leading "=" and
			// spaces, giving #define k (5). addGlobalVar then files it under the const sections.
			if(isConst(declSpecifier) && declarator.getInitializer() != null && !isComplex) {
				if(!isWritten(declarator.getName())) { // optimization for constants
					definition = "#define " + declarator.getName() + " (" + 
							declarator.getInitializer().getRawSignature().replaceFirst("^\\s*=\\s*", "")+")";
				}
			}
			addGlobalVar(name, definition, declaration);
		}
	}
	
	/**
	 * Clears functions and prototypes, then lets getCalledMethods refill both with every parsed
	 * function. rt_EnableState gets a hand-written static implementation and prototype when some
	 * non-forced function calls it, overwriting any entry of that name.
	 */
	protected void initAuxiliaryFunctions() {
		this.globFcns.clear();
		this.globProtos.clear();
		Set<String> called = getCalledMethods();
		
		// The prototype is needed because the definition is appended at the methods marker, which
		// may come after its callers.
		if(called.contains("rt_EnableState")) {
			String section = atomic.getShortName().toUpperCase()+"_CODE";
			globProtos.put("rt_EnableState", "STATIC FUNC(EnableStates, " + section + ")"+
					" rt_EnableState(VAR(Boolean, AUTOMATIC) enableTest, VAR(EnableStates, AUTOMATIC) prevEnableState);");
			globFcns.put("rt_EnableState", join(NL,
					"STATIC FUNC(EnableStates, " + section + ")"+
					" rt_EnableState(VAR(Boolean, AUTOMATIC) enableTest, VAR(EnableStates, AUTOMATIC) prevEnableState)",
					"{",
					"    EnableStates enableState = (enableTest) ? SUBSYS_ENABLED : SUBSYS_DISABLED;",
					"",
					"    if (enableState == SUBSYS_ENABLED) {",
					"        if (prevEnableState == SUBSYS_DISABLED) {",
					"            return SUBSYS_BECOMING_ENABLED;",
					"       }",
					"    } else {",
					"        if (prevEnableState == SUBSYS_ENABLED) {",
					"            return SUBSYS_BECOMING_DISABLED;",
					"        }",
					"    }",
					"",
					"    return enableState;",
					"}"));
		}
	}
	
	/**
	 * For every function defined in the unit, stores a prototype in globProtos and its transformed
	 * body in globFcns. It returns the names called from functions that are not forced extern.
	 */
	protected Set<String> getCalledMethods() {
		Set<String> called = new HashSet<String>();
        for(Map.Entry<String, IASTFunctionDefinition> me: slk2AutosarTrf.getFunctions().entrySet()) {
			String nameFuncDef = me.getKey();
			IASTFunctionDefinition funcDef = me.getValue();
			// A forced-extern function keeps a prototype but gets an empty body, so
			// processFunction replaces its definition in dstFile with nothing, and its callees are
			// not collected. Its specifier enters externPromoted before the prototype is
			// transformed, because automacroReturnType reads that set during the rewrite.
			if(isForcedExtern(nameFuncDef)) {
				externPromoted.add(funcDef.getDeclSpecifier());
				globProtos.put(nameFuncDef, 
						slk2AutosarTrf.transform(funcDef.getDeclSpecifier()) + " " + 
						slk2AutosarTrf.transform(funcDef.getDeclarator())+";");
				globFcns.put(nameFuncDef, "");
			} else {
				globProtos.put(nameFuncDef, slk2AutosarTrf.transform(funcDef.getDeclSpecifier()) + " " + 
						slk2AutosarTrf.transform(funcDef.getDeclarator())+";");
				globFcns.put(nameFuncDef, getTransformedFcn(nameFuncDef));
				called.addAll(slk2AutosarTrf.getCalledFunctions(funcDef));
			}
        }
		return called;
	}

	/**
	 * Each pattern is compiled once, and a name matches only when a pattern covers the whole name.
	 * With the preference "Foo_.*, bar", the names Foo_step and bar are forced extern but xbar is
	 * not. An invalid pattern throws PatternSyntaxException on first use.
	 */
	protected boolean isForcedExtern(String fcnName) {
		if(forcedExternPattern == null) {
			this.forcedExternPattern = new ArrayList<Pattern>();
			String pref = getStringPref("EXTERN_FORCED_SYBOLS");
			if(pref != null) {
				// Splits on any comma or whitespace together with surrounding spaces, so "a, b"
				// and "a\nb" both give a and b. Empty pieces are dropped below.
				for(String p:pref.split("\\s*[,\\s\\n\\r]\\s*")) {
					p = p.trim();
					if(p.length()>0) {
						forcedExternPattern.add(Pattern.compile(p));
					}
				}
			}
		}
		for(Pattern p:forcedExternPattern) {
			if(p.matcher(fcnName).matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts sep between the arguments. The test is on the buffer length, so empty leading arguments
	 * also drop the separator: join(",", "", "a") gives "a".
	 */
	protected String join(String sep, String... args) {
		StringBuilder sb = new StringBuilder();
		for(String s:args) {
			sb.append((sb.length()>0)?sep:"").append(s);
		}
		return sb.toString();
	}

	/**
	 * Renames file to its absolute path plus ext, deleting an older backup first. Failure of
	 * either step raises a RuntimeException. After success the original path is empty until run
	 * writes it again.
	 */
	protected File backup(File file, String ext) {
		File backup = new File(file.getAbsoluteFile()+ext);
		if(backup.exists()) {
			if(!backup.delete()) {
				error("delete "+backup+" failed");
			}
		}
		if(!file.renameTo(backup)) {
			error("Cannot rename "+file+" to "+backup);
		}
		return backup;
	}

	/**
	 * The generic return type lets callers write return error(...) in a method of any result type;
	 * the method throws every time and does not return.
	 */
	static <E> E error(String message) {
		throw new RuntimeException(message);
	}
	
	/**
	 * Gathers the type short names of all data elements on sender-receiver interfaces, whether
	 * provided or required, over all ports of the component. Elements without a type are skipped,
	 * and initTypeDefs leaves these names out of the emitted typedefs.
	 */
	protected HashSet<String> getTypeUsedByDataElements(){
		List<PortPrototype> lpp = atomic.getPorts();
		HashSet<String> ldatatype = new HashSet<String>();
		for(PortPrototype portPrototype:lpp) {
			if (portPrototype instanceof PPortPrototype) {
				PPortPrototype ppp = (PPortPrototype)portPrototype;
				PortInterface pi = ppp.getProvidedInterface();
				if (pi instanceof SenderReceiverInterface) {
					SenderReceiverInterface sri = (SenderReceiverInterface)pi;
					List<DataElementPrototype> ldep = sri.getDataElements();
					for(DataElementPrototype dep:ldep) {
						if(dep.getType()==null) continue;
						ldatatype.add(dep.getType().getShortName());
					}
				}
			}
			if (portPrototype instanceof RPortPrototype) {
				RPortPrototype rpp = (RPortPrototype)portPrototype;
				PortInterface pi = rpp.getRequiredInterface();
				if (pi instanceof SenderReceiverInterface) {
					SenderReceiverInterface sri = (SenderReceiverInterface)pi;
					List<DataElementPrototype> ldep = sri.getDataElements();
					for(DataElementPrototype dep:ldep) {
						if(dep.getType()==null) continue;
						ldatatype.add(dep.getType().getShortName());
					}
				}
			}
		}
		return ldatatype;
	}
	
	/**
	 * Builds a key like "struct S", "union U" or "enum E", but only for a specifier whose simple
	 * declaration has no declarators. struct S s; therefore gives null, as does every other
	 * specifier kind. A composite key that is not struct is written as union, and an elaborated
	 * kind that is neither enum nor struct is also written as union.
	 */
	protected String getElaboratedTypeName(IASTDeclSpecifier declSpecifier) {
		if(declSpecifier.getParent() instanceof IASTSimpleDeclaration) {
			if(((IASTSimpleDeclaration)declSpecifier.getParent()).getDeclarators().length==0) {
				String type=null;
				if(declSpecifier instanceof IASTCompositeTypeSpecifier) {
					IASTCompositeTypeSpecifier compositeTypeSpecifier = (IASTCompositeTypeSpecifier)declSpecifier;
					String kind = (compositeTypeSpecifier.getKey() == IASTCompositeTypeSpecifier.k_struct)?"struct ":"union ";
					type = kind+compositeTypeSpecifier.getName();
				} else if (declSpecifier instanceof IASTEnumerationSpecifier) {
					type = "enum "+((IASTEnumerationSpecifier) declSpecifier).getName();
				}
				else if (declSpecifier instanceof IASTElaboratedTypeSpecifier) {
					IASTElaboratedTypeSpecifier specifier = (IASTElaboratedTypeSpecifier)declSpecifier;
					String name = specifier.getName().toString();
					String kind = (specifier.getKind()==IASTElaboratedTypeSpecifier.k_enum)?"enum ":
						(specifier.getKind()==IASTElaboratedTypeSpecifier.k_struct)?"struct ":"union ";
					type = kind+name;
				}
				if(type != null) {
					return type;
				}
			}
		}
		return null;
	}
	

	
	/**
	 * Classification by port class only; a null port gives false, which lets rewrite pass through
	 * names without a port.
	 */
	protected boolean isInput(Abstract_Port p) {
		return p instanceof InputPort;
	}
	
	protected boolean isOutput(Abstract_Port p) {
		return p instanceof OutputPort;
	}
	
	/**
	 * A port with a target IRV. IRV ports get Rte_Irv calls in getRteRead and getRteWrite instead
	 * of data-element calls.
	 */
	protected boolean isIRV(Abstract_Port p) {
		if(p.getTargetIRV() != null) {
			return true;
		} 
		return false;
	}
	
	/**
	 * A port targeting a server call-point operation or an operation counts as client-server; the
	 * read and write paths leave such ports without RTE code.
	 */
	protected boolean isClientServer(Abstract_Port p) {
		if(p.getTargetServerCallPointOperation() != null || 
		   p.getTargetOperation() != null) {
			return true;
		} 
		return false;
	}

	/**
	 * True when at least one target data element has isQueued set to TRUE, with a null flag
	 * counting as false. Queued ports use Rte_Receive and Rte_Send instead of Rte_Read and
	 * Rte_Write.
	 */
	protected boolean isQueued(Abstract_Port p) {
		for(DataElementPrototype de:p.getTargetDataElements()) {
			if(Boolean.TRUE.equals(de.getIsQueued())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For an IRV port, the communication approach value decides. Otherwise the port is implicit
	 * when one of its data elements appears in the runnable's data read or write accesses. A port
	 * can be both implicit and explicit, which is why callers test both.
	 */
	protected boolean isImplicit(Abstract_Port p) {
		if(p.getTargetIRV() != null) {
			// Value 0 is taken as implicit; any other value makes this method return false for IRV
			// ports.
			if(p.getTargetIRV().getCommunicationApproach().getValue()==0) { // implicit
				return true;
			}
			return false;
		}
		RunnableEntity r = runnable.getTargetRunnable();
		for(DataReadAccess dra: r.getDataReadAccess()) {
			if(p.getTargetDataElements().contains(dra.getDataElement().getDataElementPrototype())) {
				return true;
			}
		}
		for(DataWriteAccess dwa: r.getDataWriteAccess()) {
			if(p.getTargetDataElements().contains(dwa.getDataElement().getDataElementPrototype())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counterpart of isImplicit: value 1 for IRV ports, otherwise membership of a data element in
	 * the runnable's data receive points or send points.
	 */
	protected boolean isExplicit(Abstract_Port p) {
		if(p.getTargetIRV() != null) {
			if(p.getTargetIRV().getCommunicationApproach().getValue()==1) { // explicit
				return true;
			}
			return false;
		}
		RunnableEntity r = runnable.getTargetRunnable();
		for(DataReceivePoint drp: r.getDataReceivePoints()) {
			if(p.getTargetDataElements().contains(drp.getDataElement().getDataElementPrototype())) {
				return true;
			}
		}
		for(DataSendPoint dsp: r.getDataSendPoints()) {
			if(p.getTargetDataElements().contains(dsp.getDataElement().getDataElementPrototype())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds the read expression for port p into variable dst. The result either returns the
	 * value, as in Rte_IRead_Run_Port_Elem(), or fills &dst, as in Rte_Read_Port_Elem(&io_x), and
	 * autoglueReadAccess tells the two apart by searching for &dst. Sources are tried in this
	 * order: IRV, data read access, data receive point, then a name-only match that logs a
	 * warning. When none matches, a RuntimeException is thrown.
	 */
	protected String getRteRead(Abstract_Port p, String dst) {
		// Only a non-input port that is also explicit is rejected here; a non-input with implicit
		// access goes on to the lookups.
		if(!isInput(p) && isExplicit(p)) {
			return error("Getting read code of an output port \""+p+"\" in runnable \""+symbol+"\".");
		}
		
		// An implicit IRV gives Rte_IrvIRead_Run_Var(&dst), which fills the variable; an explicit
		// IRV gives Rte_IrvRead_Run_Var(), whose return value replaces the identifier.
		if(isIRV(p)) { // IRV read
			boolean implicit = isImplicit(p); 
			String read = implicit?"IRead":"Read";
			String args = implicit?"(&"+dst+")":"()";
			String ruName = runnable.getTargetRunnable().getShortName();
			String deName = p.getTargetIRV().getShortName();
			return "Rte_Irv"+read+"_"+ruName+"_"+deName+args;
		}	
		
		
		// Implicit data reads are named after runnable, R-port and element, and always take the
		// returning-call form.
		for(DataReadAccess dra:runnable.getTargetRunnable().getDataReadAccess()) {
			DataReadAccessDataElement dataElement = dra.getDataElement();
			if(p.getTargetDataElements().contains(dataElement.getDataElementPrototype())) {
				// TODO check explicit/implicit read
				String ruName = runnable.getTargetRunnable().getShortName();
				String prName = dataElement.getRPortPrototype().getShortName();
				String deName = dataElement.getDataElementPrototype().getShortName();
				return "Rte_IRead_"+ruName+"_"+prName+"_"+deName+"()";
			}
		}
		for(DataReceivePoint drp:runnable.getTargetRunnable().getDataReceivePoints()) {
			DataReceivePointDataElement receipt = drp.getDataElement();
			if(p.getTargetDataElements().contains(receipt.getDataElementPrototype())) {
				// A queued element uses Rte_Receive, and both forms fill &dst, so the caller
				// inserts the call before the statement.
				String read = isQueued(p)?"Receive":"Read";
				String prName = receipt.getRPortPrototype().getShortName();
				String deName = receipt.getDataElementPrototype().getShortName();
				return "Rte_"+read+"_"+prName+"_"+deName+"(&"+dst+")";
			}
		}
		
		// If the data element is not directly linked, look for exact same name
		Set<String> dataElementNames = new HashSet<String>();
		// Last resort: an element with the same short name but a different prototype object is
		// accepted with a level-2 log message.
		for(DataElementPrototype dep:p.getTargetDataElements()) {
			dataElementNames.add(dep.getShortName());
		}
		
		for(DataReadAccess dra:runnable.getTargetRunnable().getDataReadAccess()) {
			DataReadAccessDataElement dataElement = dra.getDataElement();
			if(dataElementNames.contains(dataElement.getDataElementPrototype().getShortName())) {
				String ruName = runnable.getTargetRunnable().getShortName();
				String prName = dataElement.getRPortPrototype().getShortName();
				String deName = dataElement.getDataElementPrototype().getShortName();
				Util.log(2, "Pb with runnable="+ruName+" port="+prName+" data="+deName+
						" not found in "+p.getTargetDataElements()+
						" please inform developper team.");
				return "Rte_IRead_"+ruName+"_"+prName+"_"+deName+"()";
			}
		}
		return error("Unimplemented rte read method for: "+p);
	}

	/**
	 * Collects every write call for output port p, each passing src as the value. Unlike reads,
	 * all matches are kept, so an element reached by both an IRV and a write access yields two
	 * statements. For src io_y on an implicit access the result is Rte_IWrite_Run_Port_Elem(io_y).
	 * An input port or an empty result raises a RuntimeException.
	 */
	protected Collection<String> getRteWrite(Abstract_Port p, String src) {
		if(!isOutput(p)) {
			return error("Getting write code of an input port: "+p);
		}
		
		// Wraps the value in parentheses, which also serve as the call's argument list.
		String arg = "("+src+")"; 
		Collection<String> ret = new ArrayList<String>();
		
		// IRV write
		if(isIRV(p)) {
			// An implicit IRV uses Rte_IrvIWrite, an explicit one Rte_IrvWrite, both named after
			// runnable and variable.
			String write = isImplicit(p)?"IWrite":"Write";
			String ruName = runnable.getTargetRunnable().getShortName();
			String ivName = p.getTargetIRV().getShortName();
			ret.add("Rte_Irv"+write+"_"+ruName+"_"+ivName+arg);
		}
		
		// data write implicit
		for(DataWriteAccess dwa:runnable.getTargetRunnable().getDataWriteAccess()) {
			// Implicit data writes are named after runnable, P-port and element.
			DataWriteAccessDataElement dataElement = dwa.getDataElement();
			if(p.getTargetDataElements().contains(dataElement.getDataElementPrototype())) {
				String ruName = runnable.getTargetRunnable().getShortName();
				String prName = dataElement.getPPortPrototype().getShortName();
				String deName = dataElement.getDataElementPrototype().getShortName();
				ret.add("Rte_IWrite_"+ruName+"_"+prName+"_"+deName+arg);
			}
		}
		// data write explicit
		for(DataSendPoint dsp:runnable.getTargetRunnable().getDataSendPoints()) {
			// Explicit writes are named after P-port and element only; a queued element uses Send
			// instead of Write.
			DataSendPointDataElement dataElement = dsp.getDataElement();
			if(p.getTargetDataElements().contains(dataElement.getDataElementPrototype())) {
				String write = isQueued(p)?"Send":"Write";
				String prName = dataElement.getPPortPrototype().getShortName();
				String deName = dataElement.getDataElementPrototype().getShortName();
				ret.add("Rte_"+write+"_"+prName+"_"+deName+arg);
			}
		}
		
		// The name-only fallback runs only when no direct link matched, and it searches write
		// accesses alone.
		if(ret.isEmpty()) {
    		// If the data element is not directly linked, look for exact same name
    		Set<String> dataElementNames = new HashSet<String>();
    		for(DataElementPrototype dep:p.getTargetDataElements()) {
    			dataElementNames.add(dep.getShortName());
    		}
    		
    		for(DataWriteAccess dwa:runnable.getTargetRunnable().getDataWriteAccess()) {
    			DataWriteAccessDataElement dataElement = dwa.getDataElement();
    			if(dataElementNames.contains(dataElement.getDataElementPrototype().getShortName())) {
    				String ruName = runnable.getTargetRunnable().getShortName();
    				String prName = dataElement.getPPortPrototype().getShortName();
    				String deName = dataElement.getDataElementPrototype().getShortName();
    				Util.log(2, "Pb with runnable="+ruName+" port="+prName+" data="+deName+
    						" not found in "+p.getTargetDataElements()+
    						" please inform developper team.");
    				ret.add("Rte_IWrite_"+ruName+"_"+prName+"_"+deName+arg);
    			}
    		}
		}
		
		if(ret.isEmpty()) {
			error("Unimplemented rte write method for: "+p); 
		}
		return ret;
	}

	/**
	 * Maps io_speed to the runnable port named speed; a name without the prefix gives null.
	 * isInput(null) is false, so rewrite then takes its no-op branch.
	 */
	private Abstract_Port getPortForName(String name) {
		return name.startsWith(ioPfx)?
				runnable.getPortNamed(name.substring(ioPfx.length())):null;
	}
	
	
	// rewrites the Simulink generated code with AUTOSAR macros and RTE calls
	protected final class Simulink2AutosarTransformer extends CTransformer {

		/**
		 * Names of io_ variables whose implicit write has already been inserted during the current
		 * transform call, so a function gets each write once.
		 */
		private Set<String> implicitWrite = new HashSet<String>();
		/**
		 * Ports whose initialization in symbol_initialize was commented out, mapped to the
		 * transformed assigned value, or to null when the statement was not a plain assignment.
		 * getTransformedFcn replays these as RTE writes in an empty step function.
		 */
		private Map<Abstract_Port,String> varInitRemove = new LinkedHashMap<Abstract_Port, String>();
		
		private Simulink2AutosarTransformer(File ertCode) {
			super(ertCode);
		}
		
		@Override
		public String transform(IASTNode node) {
			// Every call starts with an empty set, nested ones included, such as the operand
			// transform in removeOutputInititialization.
			this.implicitWrite.clear();
			return super.transform(node);
		}

		/**
		 * Computed once, by visiting every declaration specifier that names a known typedef and
		 * recording that typedef's declaration; later calls return the same set.
		 */
		private Set<IASTSimpleDeclaration> usedTypedefs = null;
		public Collection<IASTSimpleDeclaration> getUsedTypedefs() {
			if(usedTypedefs == null) {
				usedTypedefs = new HashSet<IASTSimpleDeclaration>();
			getUnit().accept(new ASTVisitor() {
				{this.shouldVisitDeclSpecifiers=true;
				 this.shouldVisitExpressions=true;
				 this.shouldVisitInitializers=true;
				}
				@Override
				public int visit(IASTDeclSpecifier declaration) {
					if(declaration instanceof ICASTTypedefNameSpecifier) {
						String name = ((ICASTTypedefNameSpecifier)declaration).getName().toString();
						IASTDeclarator typedef = getTypedefs().get(name);
						if(typedef != null) {
							if(typedef.getParent() instanceof IASTSimpleDeclaration) {
								usedTypedefs.add((IASTSimpleDeclaration)typedef.getParent());
							}
						}
					}
					return super.visit(declaration);
				}
			});
			}
			return usedTypedefs;
		}

		/**
		 * Dispatches on the node and its parent. Function return types, parameters, cast types and
		 * non-empty variable specifiers get AUTOSAR macros, while identifiers and field names go
		 * to autoglue, which turns io_ ports into RTE accesses. Any other node falls to the base
		 * rewrite. Before that, a statement of the form io_x = ... drops the io_x global when the
		 * port qualifies.
		 */
		@Override
		public String rewrite(IASTNode current) {
			current.getRawSignature();
			IASTNode parent = current.getParent(); // might be null for root node
			IASTFunctionDefinition definition = getFunctions().get(symbol+"_initialize");
			
			// A declaration specifier belonging to a function definition is the return type.
			if(current instanceof IASTDeclSpecifier && parent instanceof IASTFunctionDefinition) {
				return automacroReturnType((IASTDeclSpecifier)current);
			} else if(current instanceof IASTParameterDeclaration && parent instanceof IASTStandardFunctionDeclarator) {
				return automacroArgumentType((IASTParameterDeclaration)current);
			} else if(current instanceof IASTTypeId && parent instanceof IASTCastExpression) {
				return automacroCastType(current);
			} else if (current instanceof IASTDeclSpecifier && parent instanceof IASTSimpleDeclaration
					&& current.getRawSignature().length() > 0) {
				return automacroVarType((IASTDeclSpecifier)current);
			} else if (current instanceof IASTFieldReference) {
				return autoglue(((IASTFieldReference) current).getFieldName());
			} else if (current instanceof IASTIdExpression) {
				return autoglue(((IASTIdExpression) current).getName());
			} else {
				// Applies only to expression statements with a plain identifier on the left of a
				// binary expression.
				String name = getAssignedSymbolInSimpleAssignment(current);
				if(name != null) {
					boolean remove=false;
					Abstract_Port port = getPortForName(name);
					// The global is dropped for an input that is implicit but not explicit,
					// unqueued and not an IRV, and for any IRV input. Every other port, and every
					// name without a port, keeps its variable.
					if(isInput(port) && !isIRV(port) && !isQueued(port)) {
						if(!isImplicit(port) || isExplicit(port)) {
							nothing(); // not implicit			
						} else {
							remove=true;
						}
					} else if(isInput(port) && !isIRV(port) && isQueued(port)) {
						nothing();
					}else if(isInput(port) && isIRV(port)) {
						remove=true;
					} else {
						// not implicit|explicit or IRV
						nothing();
					}
					if(remove) {
						remGlobalVar(name);
					}
				}
				return super.rewrite(current);
			}
		}

		// helper function for setting break points
		protected void nothing() {
		}
		
		/**
		 * True when the global named var is referenced outside every given context node. It checks
		 * both bound references and same-named names inside any function definition. For example,
		 * with only the step body as context, a use in symbol_initialize makes it true. A name
		 * that is not a known global raises a RuntimeException.
		 */
		protected boolean isGlobalVarUsedElseWhere(String var, IASTNode...contexts) {
			IASTDeclarator decl = getGlobalVariables().get(var);
			if(decl == null) {
				error("Variable "+var+" non trouvée");
			}
			IASTName name = decl.getName();
			IBinding binding = name.getBinding();
			if(binding == null) {
				binding = name.resolveBinding();
			}
			getUnit().getDefinitionsInAST(binding);
			getUnit().getDeclarationsInAST(binding);
			
			// a bound reference outside all contexts means the variable is used elsewhere
			boolean found = false;
			// One reference outside all contexts is enough, but the loop still visits every
			// reference.
			for(IASTName other:getUnit().getReferences(binding)) {
				boolean inContext = false;
				for(IASTNode context:contexts) {
					if(context.contains(other)) {
						inContext = true;
						break;
					}
				}
				if(!inContext) {
					found = true;
				}
			}
			
			// same check with the names inside functions (not bound)
			Set<IASTName> sameName = getSameNames(var, getUnit());
			// Names inside function bodies are checked by spelling as well, since they may not
			// resolve to the global's binding; names outside any function are ignored here.
			for(IASTName other:sameName) {
				IASTFunctionDefinition func = getEnclosingFunction(other);
				if(func != null) {
					boolean inContext = false;
					for(IASTNode context:contexts) {
						if(context.contains(other)) {
							inContext = true;
							break;
						}
					}
					if(!inContext) {
						found = true;
					}
				}
			}
			return found;
		}
		
		/**
		 * True for any statement placed directly in a function's body, whatever its position.
		 * Statements nested in blocks, loops or ifs give false.
		 */
		protected boolean isFirstStatementOfFunction(IASTNode current) {
			if(!(current instanceof IASTStatement)) {
				return false;
			}
			IASTNode parent = current.getParent();
			if(!(parent instanceof IASTCompoundStatement)) {
				return false;
			}
			IASTNode grandParent = (parent!=null)?parent.getParent():null;
			if(!(grandParent instanceof IASTFunctionDefinition)) {
				return false;
			}
			if(((IASTFunctionDefinition) grandParent).getBody() == parent) {
				// it's a statement directly in the function body
				return true;
			}
			return false;
		}

		/**
		 * Returns the identifier on the left of a binary expression statement. The operator is not
		 * checked, so io_x + 1; also yields io_x.
		 */
		private String getAssignedSymbolInSimpleAssignment(IASTNode node) {
			if(node instanceof IASTExpressionStatement) {
				IASTExpressionStatement stm = (IASTExpressionStatement) node;
				if(stm.getExpression() instanceof IASTBinaryExpression) {
					IASTBinaryExpression bin = (IASTBinaryExpression)stm.getExpression();
					if(bin.getOperand1() instanceof IASTIdExpression) {
						return ((IASTIdExpression)bin.getOperand1()).getName().toString();
					}
				}
			}
			return null;
		}
		
		/**
		 * Decides from the context whether an io_ name is read or written. The left side of an
		 * assignment operator and the operand of & are writes, ++ or -- on a port raise an error
		 * with file and line, and every other context is a read. Names without a port give
		 * NO_CHANGE. The returned text replaces the identifier; it is either the io_ name itself
		 * or a direct RTE read call.
		 */
		private String autoglue(IASTName iastName) {
			String name = iastName.toString();
			// For an identifier expression, this is the expression that contains it, such as the
			// assignment or unary operator.
			IASTNode topParent = iastName.getParent().getParent();
			IASTStatement stm = getEnclosingStatement(iastName);
			String return_string=NO_CHANGE;
			Abstract_Port port = getPortForName(name);
			if(port != null) {
				// inspect parents
				if(topParent instanceof IASTBinaryExpression) {
					// A port on the right-hand side, or inside any other binary operator, counts
					// as a read.
					IASTBinaryExpression binaryExpression = (IASTBinaryExpression) topParent;
					if (isAssignementBinaryOperator(binaryExpression.getOperator())
							&& iastName.getParent() == binaryExpression.getOperand1()) {
						return_string = autoglueWriteAccess(port, stm);
					} else {
						return_string = autoglueReadAccess(port, stm);
					}
				} else if (topParent instanceof IASTUnaryExpression) {
					IASTUnaryExpression unary = (IASTUnaryExpression) topParent;
					int operator = unary.getOperator();
					// Parentheses are climbed so that &(io_x) is still seen as address-of.
					while (operator == IASTUnaryExpression.op_bracketedPrimary
							&& unary.getParent() instanceof IASTUnaryExpression) {
						unary = (IASTUnaryExpression) unary.getParent();
						operator = unary.getOperator();
					}
					if(unary instanceof IASTCastExpression || 
							!isAssignementUnaryOperator(operator)) 
					{
						return_string = autoglueReadAccess(port, stm);
					} else if (operator==IASTUnaryExpression.op_amper) 
					{
						return_string = autoglueWriteAccess(port, stm);
					} else  { // error
						IASTFileLocation fileLocation = iastName.getFileLocation();
						return_string = 
								error("On file "+fileLocation.getFileName().toString()+
								" the node begining at line : "+fileLocation.getStartingLineNumber()+
								" is untreatable");
					}
				} else {// any other context
					return_string = autoglueReadAccess(port, stm);
				}
			} 

			return return_string;
		}

		/**
		 * Inside symbol_initialize the statement is commented out and its value recorded. An
		 * implicit-only port gets its write calls once per transform at the function's end.
		 * Client-server ports get no code. Every other port gets the writes right after the
		 * current statement. The identifier stays the io_ variable, so the C assignment still
		 * updates the copy that the write passes on.
		 */
		private String autoglueWriteAccess(Abstract_Port port, IASTStatement stm) {
			IASTFunctionDefinition functionDefinition = getEnclosingFunction(stm);
			String name = ioPfx + port.getName();
			if (functionDefinition.getDeclarator().getName().getRawSignature()
					.equals(symbol+"_initialize")) {
				// output initializations are commented out
				removeOutputInititialization(port, stm);
			} else if(isImplicit(port) && !isExplicit(port)) {
				// add returns false once the name is recorded, so several assignments to one port
				// in a function lead to a single set of writes.
				if (implicitWrite.add(name)) {// write only once per transformation
					for(String write:getRteWrite(port, name)) {
						for(IASTStatement statement:getLastStatements(functionDefinition)) {
							// A write placed after a return statement would not run, so it goes in
							// front of the return instead.
							if(statement instanceof IASTReturnStatement) {
								wrap(statement, "\n"+getIndentation(statement)+write+";\n", null);
							} else {
								wrap(statement, null, "\n"+getIndentation(statement)+write+";\n");
							}
						}
					}
				}
			} else if(isClientServer(port)) {
				// TODO implémenter ici clientservercall
			} else { // insert update code after current statement
				for(String write:getRteWrite(port, name)) {
					wrap(stm, null, "\n"+getIndentation(stm)+write+";\n");
				}
			}
			// Returning the io_ name keeps the identifier text, so the variable must stay in the
			// data sections.
			return name;
		}

		/**
		 * Comments out the whole statement and keeps its value. For io_y = 0.0; the map gets the
		 * transformed "0.0", and for other forms, such as a compound assignment, it gets null. The
		 * map is keyed by port, so a later initialization of the same port replaces the earlier
		 * one.
		 */
		private void removeOutputInititialization(Abstract_Port port, IASTStatement stm) {
			wrap(stm, "/*", "  -- Initialization statement removed -- */");
			IASTExpression stmExpr = 
					(stm instanceof IASTExpressionStatement)
						?((IASTExpressionStatement) stm).getExpression():null;
			IASTBinaryExpression binExpr = 
					(stmExpr instanceof IASTBinaryExpression)
						?(IASTBinaryExpression) stmExpr:null;
			String code = binExpr != null && binExpr.getOperator() == IASTBinaryExpression.op_assign
					?slk2AutosarTrf.transform(binExpr.getOperand2()):null;
			varInitRemove.put(port, code);
		}
		
		/**
		 * Reads in symbol_initialize are commented out like initializations. Elsewhere, a read
		 * call that returns the value replaces the identifier and the io_ global is dropped. A
		 * call that fills &io_x is inserted once in front of the enclosing statement, so y = io_u
		 * * 2; on an explicit receive becomes Rte_Read_P_u(&io_u); y = io_u * 2;.
		 */
		private String autoglueReadAccess(Abstract_Port port, IASTStatement stm) {
			IASTFunctionDefinition functionDefinition = getEnclosingFunction(stm);
			String name = ioPfx + port.getName();
			if (functionDefinition.getDeclarator().getName().getRawSignature()
					.equals(symbol+"_initialize")) {
				// initializations are commented out
				removeOutputInititialization(port, stm);
			} else if(isClientServer(port)) {
				// TODO implémenter ici clientservercall
			} else {
				String code = getRteRead(port, name);
				if (code.indexOf("&"+name) < 0) {// direct call
					remGlobalVar(name);
					return code;
				}
				else if(notAlreadyWrapped(stm,name)) {
					// read before statement
					wrap(stm, code+";\n"+getIndentation(stm), null);
				}
			}
			return name;
		}

		/**
		 * Records, per statement, the io_ names whose read call is already inserted, so a
		 * statement reading io_u twice gets one read.
		 */
		protected Map<IASTStatement,Set<String>> alreadyWrapped = 
				new HashMap<IASTStatement, Set<String>>();
		
		protected boolean notAlreadyWrapped(IASTStatement stm, String name) {
			Set<String> set = alreadyWrapped.get(stm);
			if(set==null) {
				alreadyWrapped.put(stm, set = new HashSet<String>());
			}
			return set.add(name);
		}
		
		/**
		 * Chooses the memory class from where the declaration sits. A declaration statement inside
		 * a function gets AUTOMATIC, a struct member only gets its AUTOSAR type name, and any
		 * other declaration gets a file-scope component section from the two-argument overload.
		 */
		private String automacroVarType(IASTDeclSpecifier declSpecifier) {
			IASTNode parent=declSpecifier.getParent();
			IASTNode topParent = parent.getParent();
			
			if(topParent instanceof IASTDeclarationStatement) { // local
				return automacroVarType (declSpecifier,"AUTOMATIC");
			} else if(topParent instanceof IASTCompositeTypeSpecifier) { // struct
				return automacroVarTypeStruct(declSpecifier);
			} else {
				return automacroVarType(declSpecifier,null); // global
			}
		}

		private String automacroVarTypeStruct(IASTDeclSpecifier declSpecifier) {
			return getAutosarType(declSpecifier);
		}
		
		/**
		 * For component Comp, an initialised file-scope unsigned char becomes STATIC
		 * VAR(UInt8,COMP_VAR), and a local int becomes VAR(SInt32,AUTOMATIC). At file scope the
		 * class is COMP_VAR or COMP_CONST, with _NOINIT added when no declarator has an
		 * initializer. Typedef names are kept as the type, while struct, union, enum and
		 * elaborated specifiers stay unchanged.
		 */
		private String automacroVarType(IASTDeclSpecifier declSpecifier, String MEMCLASS) {
			  
			// Only AUTOMATIC drops the prefix; file scope starts with STATIC, and a static storage
			// class sets it again below.
			String PREFIX = ("AUTOMATIC".equals(MEMCLASS))?"":KW_STATIC+" ";
			String KIND = isConst(declSpecifier)?"CONST":"VAR";
			if(MEMCLASS == null) {
				boolean init = false;
				MEMCLASS = atomic.getShortName().toUpperCase()+"_"+KIND;
				if(declSpecifier.getParent() instanceof IASTSimpleDeclaration) {
					for(IASTDeclarator declarator:((IASTSimpleDeclaration)declSpecifier.getParent()).getDeclarators()) {
						if(declarator.getInitializer() != null) {
							init = true;
							break;
						}
					}
				}
				if(!init) {
					MEMCLASS += "_NOINIT";
				}
			}
			String type = getAutosarType(declSpecifier);
			if(type == null) {
				if(declSpecifier instanceof ICASTTypedefNameSpecifier) {
					type = ((ICASTTypedefNameSpecifier)declSpecifier).getName().toString();
				} else if(declSpecifier instanceof ICASTElaboratedTypeSpecifier) {
					return NO_CHANGE;
				} else if(declSpecifier instanceof IASTCompositeTypeSpecifier) {
					return NO_CHANGE;
				} else if(declSpecifier instanceof IASTEnumerationSpecifier) {
					return NO_CHANGE;
				} else {
					return error("Unknown type : "+declSpecifier.getParent().getRawSignature());
				}
			}
			// A volatile or inline specifier raises an error, typedef becomes typedef
			// VAR(type,TYPEDEF), and extern or any other storage class leaves the text unchanged.
			switch(declSpecifier.getStorageClass()) {
			case IASTDeclSpecifier.sc_unspecified: {
				if(	declSpecifier.isInline() ||
						declSpecifier.isVolatile()) {
					return error("var type volatile or inline");
				}
				break;
			}
			case IASTDeclSpecifier.sc_typedef:{
				PREFIX = "typedef ";
				MEMCLASS = "TYPEDEF";
				break;
			}
			case IASTDeclSpecifier.sc_static:{
				PREFIX = KW_STATIC+" ";
				if(	declSpecifier.isInline() ||
						declSpecifier.isVolatile()) {
					return error("var type volatile or inline");
				}
				break;
			}
			default: {
				return NO_CHANGE;
			}
			}
			return PREFIX+KIND+"("+type+","+MEMCLASS+") ";
		}

		/**
		 * Replaces the cast's type with its AUTOSAR name and keeps a single * when the abstract
		 * declarator is exactly "*", so (unsigned char *) becomes (UInt8 *).
		 */
		private String automacroCastType(IASTNode current) {
			IASTTypeId typeId = (IASTTypeId) current;
			if(typeId.getAbstractDeclarator().getRawSignature().equals("*")) {
				return getAutosarType(typeId.getDeclSpecifier())+" *";
			} else {
				return getAutosarType(typeId.getDeclSpecifier());
			}
		}

		/**
		 * An unnamed parameter, as in f(void), is left unchanged. Values become VAR or CONST(type,
		 * AUTOMATIC) name, pointers become P2VAR or P2CONST(type , AUTOMATIC , AUTOMATIC) name,
		 * and array brackets are added back. So const float *p gives P2CONST(Float , AUTOMATIC ,
		 * AUTOMATIC) p, and int a[4] gives VAR(SInt32, AUTOMATIC) a[4].
		 */
		private String automacroArgumentType(IASTParameterDeclaration param) {
			// the argument is type specifier (void)
			if(param.getDeclarator().getName().toString().isEmpty()) {
				return NO_CHANGE;
			}
			String txt;
			if(getAutosarType(param.getDeclSpecifier())!= null) {
				// Any number of pointer operators gives one P2VAR or P2CONST, so int **pp is
				// written like int *pp.
				if(param.getDeclarator().getPointerOperators().length == 0) {
					txt=(isConst(param.getDeclSpecifier())?"CONST":"VAR")+
							"("+getAutosarType(param.getDeclSpecifier())+", AUTOMATIC) "+
							param.getDeclarator().getName();
				} else {
					if(isConst(param.getDeclSpecifier())) {
						txt="P2CONST("+getAutosarType(param.getDeclSpecifier())+" , AUTOMATIC , AUTOMATIC) "+
								param.getDeclarator().getName();
					}
					else {
						txt="P2VAR("+getAutosarType(param.getDeclSpecifier())+" , AUTOMATIC , AUTOMATIC) "+
								param.getDeclarator().getName();
					}
				}
				if(param.getDeclarator() instanceof IASTArrayDeclarator) {
					for(IASTArrayModifier mod:((IASTArrayDeclarator) param.getDeclarator()).getArrayModifiers()) {
						txt += mod.getRawSignature();
					}
				}
				return (txt);
			} else { // typedef
				// Without a basic AUTOSAR type the specifier must be a typedef name, which is used
				// as written. A typedef value parameter becomes VAR even when const, and the array
				// brackets are not added back on this path.
				ICASTTypedefNameSpecifier typeDef = (ICASTTypedefNameSpecifier) param
						.getDeclSpecifier();
				IASTName typeName = typeDef.getName();
				if (param.getDeclarator().getPointerOperators().length == 0) {
					txt = "VAR(" + typeName.toString() + ", AUTOMATIC) "+param.getDeclarator().getName();
				} else {
					if (isConst(param.getDeclSpecifier())) {
						txt = "P2CONST(" + typeName.toString() + ", AUTOMATIC , AUTOMATIC) "
								+ param.getDeclarator().getName();
					} else {
						txt = "P2VAR(" + typeName.toString() + ", AUTOMATIC , AUTOMATIC) "
								+ param.getDeclarator().getName();
					}
				}
				return (txt);
			}
		}

		/**
		 * Ordinary functions get STATIC FUNC(type, COMP_CODE), forced-extern ones get extern
		 * FUNC(type, AUTOMATIC), and static and non-static functions get the same text. A
		 * specifier without a basic AUTOSAR type must be a typedef name.
		 */
		private String automacroReturnType(IASTDeclSpecifier fr) {
			String storage = externPromoted.contains(fr)?KW_EXTERN:KW_STATIC;
			String section = externPromoted.contains(fr)?"AUTOMATIC":atomic.getShortName().toUpperCase()+"_CODE";
			if(getAutosarType(fr) != null) {
				if(fr.getStorageClass()==IASTDeclSpecifier.sc_static) {
					return storage+" FUNC("+getAutosarType(fr)+", "+section+") ";
				} else {
					return storage+" FUNC("+getAutosarType(fr)+", "+section+") ";
				}
			} else { // typedef
				ICASTTypedefNameSpecifier typeDef = (ICASTTypedefNameSpecifier) fr;
				IASTName typeName = typeDef.getName();
				if(fr.getStorageClass()==IASTDeclSpecifier.sc_static) {
					return storage+" FUNC("+typeName.toString()+", "+section+") ";
				} else {
					return storage+" FUNC("+typeName.toString()+", "+section+") ";
				}
			}
		}

		/**
		 * Maps a basic specifier directly and follows a typedef name to its declaration's
		 * specifier, recursively, so after typedef unsigned char uint8_T; the name uint8_T maps to
		 * UInt8. Structs, enums, unknown typedefs and other specifiers give null, which callers
		 * take to mean keeping the typedef name.
		 */
		public String getAutosarType(IASTDeclSpecifier specifier) {
			if(specifier instanceof IASTSimpleDeclSpecifier) {
				return getAutosarType((IASTSimpleDeclSpecifier)specifier);
			}
			else if(specifier instanceof ICASTTypedefNameSpecifier) {
				ICASTTypedefNameSpecifier defType = (ICASTTypedefNameSpecifier)specifier;
				String name = defType.getName().toString();
				IASTDeclarator declarator = getTypedefs().get(name); 
				if(declarator!=null) {
					if(declarator.getParent() instanceof IASTSimpleDeclaration) {
						return getAutosarType(((IASTSimpleDeclaration) declarator.getParent()).getDeclSpecifier());
					}
				}
			} 
			return null;
		}
		/**
		 * Sizes are fixed by keyword: short is 16 bits, long and plain int are 32, char is 8, and
		 * the sign follows isUnsigned. Plain char therefore maps to SInt8, and a specifier with
		 * only modifiers, such as unsigned x, falls through to the int case as UInt32.
		 */
		protected String getAutosarType(IASTSimpleDeclSpecifier spec) {
			switch(spec.getType()) {
			case IASTSimpleDeclSpecifier.t_unspecified: 

			case IASTSimpleDeclSpecifier.t_int: {
				if(spec.isShort()) {
					return spec.isUnsigned()?"UInt16":"SInt16";
				} else if(spec.isLong()) {
					return spec.isUnsigned()?"UInt32":"SInt32";
				} else {
					// TODO Hypothesis on type 
					return spec.isUnsigned()?"UInt32":"SInt32";
				}
			}
			case IASTSimpleDeclSpecifier.t_char: {
				return spec.isUnsigned()?"UInt8":"SInt8"; // by unsigned, I mean UInt8 otherwise SInt8
			}
			case IASTSimpleDeclSpecifier.t_float: {
				return "Float"; // TODO size double?
			}
			case IASTSimpleDeclSpecifier.t_double: {
				return "Double"; // TODO size double?
			}
			case IASTSimpleDeclSpecifier.t_void: {
				return "void"; // TODO void s'emploie il avec S ou U en autosar?
			}
			default: {
				return null;
			}
			}
		}
	}
	
	// injects the transformed code into the destination file
	@SuppressWarnings("unused")
	private final class AutosarInjector extends CTransformer {
		private static final String NL = "\n";
		/**
		 * Marker comments that dstFile must contain. addTypesAndData appends pending entries right
		 * after each line that contains one and reports any missing marker through Util.error.
		 */
		private static final String ADD_YOUR_METHODS_HERE = "/* Add your Methods here */";
		private static final String ADD_YOUR_PROTOTYPES_HERE = "/* Add your prototypes here */";
		private static final String ADD_YOUR_DATA_HERE = "/* Add your data here */";
		private static final String ADD_YOUR_TYPES_HERE = "/* Add your types here */";
		private static final String ADD_YOUR_INCLUDES_HERE = "/* Add your includes here */";

		private AutosarInjector(File f) {
			super(f);
		}

		/**
		 * replaceSections runs before addTypesAndData so that sections already present in dstFile
		 * are refilled in place. Only sections not yet consumed are then appended at the data
		 * marker. The base transform runs first, because its replacements consume map entries that
		 * would otherwise also be appended.
		 */
		public String getCodeAfterInjection() {
			String transformedCode = transform(getUnit());
			transformedCode = addTimeStamp(transformedCode);
			transformedCode = replaceSections(transformedCode);
			transformedCode = addTypesAndData(transformedCode);
			return transformedCode;
		}

		/**
		 * Puts a fresh banner with source file, user and date on top, followed by the code lines,
		 * dropping an earlier banner if found. Without an earlier banner every line stays in state
		 * 0 and is copied.
		 */
		protected String addTimeStamp(String code) {
			String[] ts = {	"/************************* Automatically patched code **************************",NL,
					" * Source : ",slk2AutosarTrf.getFilename(),NL,	
					" * User   : ",System.getProperty("user.name"),NL,
					" * Date   : ",new Date().toString(),NL,
					" *******************************************************************************/",NL,
					NL, // 1 empty line
			};
			BufferedReader rd = new BufferedReader(new StringReader(code));
			StringBuilder sb = new StringBuilder();
			for(String s:ts)sb.append(s);
			// State 0 copies lines until one starts with the banner's first line. State 1 skips
			// through the closing star line, state 2 skips the single line after it, which is the
			// blank line the banner adds, and state 3 moves to state 4, where every later line is
			// copied.
			int state=0;
			try {
				String line=null;
				while((line=rd.readLine()) != null) {
					switch(state) {
					case 0: {
						if(line.startsWith(ts[0])) {
							state=1;
						}
						break;
					}
					case 1: {
						if(line.equals(ts[ts.length-3])) {
							state = 2;
						}
						break;
					}
					case 2: {
						state++;
						break;
					}
					case 3: {
						state++;
						break;
					}
					}
					switch(state) {
					case 0:
					case 4: {
						sb.append(line).append(NL);break;
					}
					}
				}
			} catch (IOException e) {
				Util.error(e);
			}
			return sb.toString();
		}

		/**
		 * Copies the code line by line. After a line containing a marker it writes the remaining
		 * entries of the matching maps and clears them, so a second copy of the same marker gets
		 * nothing. Missing markers are reported only after the whole text is copied.
		 */
		protected String addTypesAndData(String code) {
			boolean includeDone=false, dataDone=false, typedefsDone=false, protosDone=false, methodsDone=false;
			BufferedReader rd = new BufferedReader(new StringReader(code));
			StringBuilder sb = new StringBuilder();
			try {
				String line=null;
				while((line=rd.readLine()) != null) {
					sb.append(line).append(NL);
					// Includes that processInclude did not consume are added here.
					if(line.contains(ADD_YOUR_INCLUDES_HERE)) {
						includeDone = true;
						for(String v:usedIncludes.values()){
							sb.append(v).append(NL);
						}
						usedIncludes.clear();
					}
					// Macros come first at the data marker, then each non-empty section in
					// DATA_SECTIONS order (no-init, initialised, constant), separated by blank
					// lines.
					if(line.contains(ADD_YOUR_DATA_HERE)) {
						dataDone = true;
						// add macro if needed
						if(!globMacros.isEmpty()) {
							for(String v:globMacros.values()){
								sb.append(v).append(NL);
							}
							globMacros.clear();
							sb.append(NL); // add an empty line afterwards
						}
						boolean first = true;// when present several modes
						for(Section sec:DATA_SECTIONS) {
							if(!sec.isEmpty()) {
								if(!first) {
									sb.append(NL); // to separate sections
								} else {
									first=false;
								}
								sb.append(sec).append(NL);
								sec.clear();
							}
						}
					}
					if(line.contains(ADD_YOUR_TYPES_HERE)) {
						typedefsDone = true;
						for(String v:globTypedefs.values()){
							sb.append(v).append(NL);
						}
						globTypedefs.clear();
						for(String v:elabTypes.values()){
							sb.append(v).append(NL);
						}
						elabTypes.clear();
					}
					if(line.contains(ADD_YOUR_PROTOTYPES_HERE)) {
						protosDone = true;
						for(String v:globProtos.values()){
							sb.append(v).append(NL);
						}
						globProtos.clear();
					}
					if(line.contains(ADD_YOUR_METHODS_HERE)) {
						methodsDone = true;
						for(String v:globFcns.values()){
							sb.append(v).append(NL);
						}
						globFcns.clear();
					}
				}
			} catch (IOException e) {
				Util.error(e);
			}
			// Each missing marker is reported on its own, and the partly injected text is still
			// returned unless Util.error throws.
			if(!dataDone		) {Util.error("Tag not found: "+ADD_YOUR_DATA_HERE);}
			if(!includeDone		) {Util.error("Tag not found: "+ADD_YOUR_INCLUDES_HERE);}
			if(!methodsDone		) {Util.error("Tag not found: "+ADD_YOUR_METHODS_HERE);}
			if(!protosDone		) {Util.error("Tag not found: "+ADD_YOUR_PROTOTYPES_HERE);}
			if(!typedefsDone 	) {Util.error("Tag not found: "+ADD_YOUR_TYPES_HERE);}
			return sb.toString();
		}
		
		
		/**
		 * Each existing memory-section block whose start define matches a section of this
		 * component is replaced by that section's current content. The block runs through its stop
		 * define and the MemMap include after it, and the section is then cleared, so
		 * addTypesAndData does not add it twice. Outside blocks, runs of empty lines shrink to
		 * one.
		 */
		protected String replaceSections(String code) {
			BufferedReader rd = new BufferedReader(new StringReader(code));
			StringBuilder sb = new StringBuilder();
			boolean prevLineIsEmpty = false;
			try {
				Section currSection = null;
				String line=null;
				String prev=null;
				while((line=rd.readLine()) != null) {
					// Inside a block every line is dropped, the stop define included. The new
					// content is written when the MemMap include that follows the stop define
					// arrives.
					if(currSection != null) {
						if(currSection.isStopLine(line,prev)) {
							sb.append(currSection).append(NL);
							prevLineIsEmpty = false;
							currSection.clear();
							currSection = null; // notify end of section
						}
					} else {
						// Only a #define line can open a block, and the first section whose start
						// pattern matches wins.
						if(line.startsWith("#define")) {
							for(Section sec:DATA_SECTIONS) {
								if(sec.isStartLine(line,prev)) {
									currSection = sec;
									break;
								}
							}
						}
						// An empty line is kept only when the previously kept line was not empty.
						if(currSection == null && (!prevLineIsEmpty || !line.isEmpty())) {
							sb.append(line).append(NL); // don't release any code in section
							prevLineIsEmpty = line.isEmpty();
						}
					} // keep matching section until stpLine
					prev = line;
				}
				rd.close();
			} catch (IOException e) {
				Util.error(e);
			} 
			return sb.toString();
		}

		/**
		 * Includes, the runnable function, other function definitions, simple declarations and
		 * macro definitions are replaced by their prepared text when one exists; anything else is
		 * left unchanged.
		 */
		@Override
		public String rewrite(IASTNode current) {
			current.getRawSignature();
			// Issue on reading file!!
			if (current instanceof IASTProblemDeclaration) {
				IASTProblemDeclaration pb = (IASTProblemDeclaration) current;
				// A parse problem in dstFile itself raises a RuntimeException, while problems in
				// included files are only printed.
				if (current.isPartOfTranslationUnitFile()) {
					error(pb.getProblem().getMessageWithLocation());
				} else {
					System.err.println(pb.getProblem().getMessageWithLocation());
				}
			}
			if (current instanceof IASTPreprocessorIncludeStatement) {
				return processInclude((IASTPreprocessorIncludeStatement) current);
			} else if (isRunnableFcn(current)) {
				return  processRunnableFcn((IASTFunctionDefinition) current);
			} else if (current instanceof IASTFunctionDefinition) {
				return processFunction((IASTFunctionDefinition) current);
			} else if (current instanceof IASTSimpleDeclaration) {
				return processDeclaration((IASTSimpleDeclaration) current);
			} else if (current instanceof IASTPreprocessorMacroDefinition) {
				return processDefine((IASTPreprocessorMacroDefinition) current);
			} else {
				return NO_CHANGE;
			}
		}

		/**
		 * True when an output port targets an operation that lists at least one possible error.
		 * The runnable then returns Std_ReturnType instead of void.
		 */
		protected boolean runnableDeclaresError() {
			for(OutputPort p:runnable.getOutputs()) {
				if(p.getTargetOperation() != null && 
					p.getTargetOperation().getPossibleErrors().size()>0) {
					return true;
				}
			}
			return false;
		}

		// TODO move runnable arguments to runnable fields
		protected String runnableArgs() {
			// Gives one P2VAR(type, AUTOMATIC, AUTOMATIC) name for each argument of each operation
			// targeted by an output port, separated by commas, or void when there are none.
			// processRunnableFcn later writes the io_ values through these pointers.
			StringBuilder sb = new StringBuilder();
			for(OutputPort p:runnable.getOutputs()) {
				if(p.getTargetOperation() != null) {
					for(ArgumentPrototype arg:p.getTargetOperation().getArguments()) {
						if(sb.length()>0){
							sb.append(", ");
						}
						sb.append("P2VAR(");
						sb.append(arg.getType().getShortName());
						sb.append(", AUTOMATIC, AUTOMATIC) ");
						sb.append(arg.getShortName());
					}
				}
			}
			if(sb.length()==0) {
				sb.append("void");
			}
			return sb.toString();
		}
		
		/**
		 * Discards the original body of the function named symbol and writes a wrapper. In order
		 * it holds client-server calls for inputs, copies of operation arguments into io_
		 * variables, a first-call guard around symbol_initialize, the call to symbol_step, and
		 * copies of io_ values back through the argument pointers.
		 */
		protected String processRunnableFcn(IASTFunctionDefinition def) {
			boolean cs_io_present=false;
			boolean runnableDeclaresError = runnableDeclaresError();
			StringBuilder sb = new StringBuilder();
			sb.append("FUNC(");
			sb.append(runnableDeclaresError?"Std_ReturnType":"void");
			sb.append(", ").append(atomic.getShortName().toUpperCase()).append("_CODE) ");
			sb.append(symbol).append("(");
			sb.append(runnableArgs());
			sb.append(") {");
			for(InputPort p:runnable.getInputs()) {
				ServerCallPointOperation op = p.getTargetServerCallPointOperation();
				// A synchronous call fills &io_x directly, while an asynchronous one issues
				// Rte_Call and then Rte_Result. error_code is declared by the first such port and
				// every result is OR-ed into it.
				if(op != null && op.getServerCallPoint() instanceof SynchronousServerCallPoint) {
					// open error_code declaration
					if(!cs_io_present) {
						sb.append("\n\t").append("Std_ReturnType error_code = RTE_E_OK;\n");
					}
					sb.append("\n\t").append(
							"error_code |= Rte_Call"+
							"_"+op.getRPortPrototype().getShortName()+
							"_"+op.getOperationPrototype().getShortName()+
							"(&"+ioPfx+p.getName()+");");
					cs_io_present=true;
				}
				if(op != null && op.getServerCallPoint() instanceof AsynchronousServerCallPoint) {
					// open error_code declaration
					if(!cs_io_present) {
						sb.append("\n\t").append("Std_ReturnType error_code = RTE_E_OK;\n");
					}
					sb.append("\n\t").append(
							"error_code |= Rte_Call"+
							"_"+op.getRPortPrototype().getShortName()+
							"_"+op.getOperationPrototype().getShortName()+
							"();");
					sb.append("\n\t").append(
							"error_code |= Rte_Result"+
							"_"+op.getRPortPrototype().getShortName()+
									"_"+op.getOperationPrototype().getShortName()+
									"(&"+ioPfx+p.getName()+");");
					cs_io_present=true;
				}

				// Only the operation's first argument is copied into the port variable; an
				// operation with no arguments throws IndexOutOfBoundsException.
				if(p.getTargetOperation() != null) {
					sb.append("\n\t").append(ioPfx+p.getName()+" = "+
							p.getTargetOperation().getArguments().get(0).getShortName()+";");
					// TODO : extend to several data element
				}
			}
			
			// Any failed call makes the runnable return early, with error_code when it declares
			// errors and as void otherwise, so symbol_step does not run on that call.
			if(cs_io_present) {
				// close error_code declaration
				sb.append("\n");
				sb.append("\n\t").append("if(error_code == RTE_E_OK) {");
				sb.append("\n\t\t").append("/* ok */");
				sb.append("\n\t").append("} else {");
				if(runnableDeclaresError) {
					sb.append("\n\t\t").append("return error_code;");
				} else {
					// TODO in case of silent error?
					sb.append("\n\t\t").append("return;");
				}
				sb.append("\n\t").append("}");
				sb.append("\n");
			}
				
			// symbol_initialize gets TRUE only when it has exactly one parameter that is not basic
			// void. Functions taking (void) or no parameters are called with no arguments.
			String init_call_args = "";
			IASTFunctionDefinition init_fcn = 
					slk2AutosarTrf.getFunctions().get(symbol+"_initialize");
			if(init_fcn != null && init_fcn.getDeclarator() instanceof IASTStandardFunctionDeclarator
				&& ((IASTStandardFunctionDeclarator) init_fcn.getDeclarator())
						.getParameters().length==1 && !isVoidType(
							((IASTStandardFunctionDeclarator) init_fcn.getDeclarator())
							.getParameters()[0])) {
				init_call_args = "TRUE";
			}
			
			sb.append("\n\t").append("if(first_time) {");
			sb.append("\n\t\t").append(symbol).append("_initialize(").append(init_call_args).append(");");
			sb.append("\n\t\t").append("first_time = (Boolean)FALSE;");
			sb.append("\n\t").append("} else {");
			sb.append("\n\t\t").append("/* nothing */");
			sb.append("\n\t").append("}");
			sb.append("\n");
			
			sb.append("\n\t").append(symbol).append("_step();");
			// From here on the flag only ensures a single blank line before the first output copy.
			cs_io_present = false;// used for sync comm
			for(OutputPort p:runnable.getOutputs()) {
				if(p.getTargetOperation() != null) {
					for(ArgumentPrototype arg:p.getTargetOperation().getArguments()) {
						if(!cs_io_present) {
							sb.append("\n");
							cs_io_present = true;
						}
						// Each argument pointer receives the port's io_ value, so for argument
						// out1 and port y this emits *out1 = io_y;.
						sb.append("\n\t").append("*").append(arg.getShortName()).append(" = ").append(ioPfx).append(p.getName()).append(";");
					}
				}
			}
			if(runnableDeclaresError) {
				sb.append("\n\t").append("return RTE_E_OK;");
			}
			sb.append("\n}\n");
			return sb.toString();
		}

		/**
		 * A bare type declaration is replaced by its prepared elaborated type. A single-declarator
		 * declaration is replaced by a prepared typedef of that name, or else a prepared
		 * prototype. Removing the entry keeps it from being appended again at a marker, and
		 * declarations with several declarators are kept.
		 */
		protected String processDeclaration(IASTSimpleDeclaration decl) {
			IASTDeclarator[] declarators = decl.getDeclarators();
			if(declarators.length == 0) { // anonymous (e.g union \ struct \ enum or enum instance)
				String elab_name = getElaboratedTypeName(decl.getDeclSpecifier());
				if(elab_name != null) {
					String code = elabTypes.remove(elab_name);
					if(code != null) {
						return code;
					}
				}
			}
			if(declarators.length == 1) { // except for anonymous (e.g union \ struct \ enum)
				String name = declarators[0].getName().toString();
				String code = globTypedefs.remove(name);
				if(code != null) {
					return code;
				} else {
					code = globProtos.remove(name);
					if(code != null) {
						return code;
					}
				}
			}
			return NO_CHANGE;
		}

		/**
		 * A #define whose name is held in a data section, such as a constant turned into a macro
		 * by initGlobalVars, is kept as written. Otherwise a prepared macro of the same name
		 * replaces it and is consumed.
		 */
		protected String processDefine(IASTPreprocessorMacroDefinition def) {
			String name = def.getName().toString();
			if(getGlobVarDefinition(name) != null) {
				return NO_CHANGE; // is defined and is a global variable
			}
			String code = globMacros.remove(name);
			return (code==null)?NO_CHANGE:code;
		}

		/**
		 * Replaces an existing definition with its transformed text, which is empty for
		 * forced-extern functions, and consumes the entry. Functions without an entry stay as they
		 * are.
		 */
		protected String processFunction(IASTFunctionDefinition def) {
			String fcnName = def.getDeclarator().getName().toString();
			String code = globFcns.remove(fcnName);
			return (code==null)?NO_CHANGE:code;
		}
		
		protected boolean isVoidType(IASTParameterDeclaration param) {
			if(!(param.getDeclSpecifier() instanceof IASTSimpleDeclSpecifier)) {
				return false;
			}
			IASTSimpleDeclSpecifier spec = (IASTSimpleDeclSpecifier)param.getDeclSpecifier();
			if(spec.getType()==IASTSimpleDeclSpecifier.t_void) {
				return true;
			}
			return false;
		}
		
		/**
		 * System includes are keyed with angle brackets to match initIncludes, as in <math.h>. A
		 * match replaces the directive with the recorded raw text and consumes it. Quoted includes
		 * find no entry, since only bracketed keys are recorded.
		 */
		protected String processInclude(IASTPreprocessorIncludeStatement include) {
			include.getRawSignature();
			String name = include.getName().toString();
			if(include.isSystemInclude() )
				name = "<"+name+">";
			String code= usedIncludes.remove(name);
			return (code!=null)?code:NO_CHANGE;
		}

		// ----------------------------------------------------
		// internal functions

		private boolean isRunnableFcn(IASTNode current) {
			// A function definition with a parent, so not the root, whose declarator name equals
			// symbol exactly.
			if (current.getParent() != null && current instanceof IASTFunctionDefinition) {
				IASTFunctionDefinition def = (IASTFunctionDefinition) current;
				String fcnName = def.getDeclarator().getName().toString();
				return fcnName.equals(symbol);
			}
			return false;
		}

		private boolean isRunnableBody(IASTNode current) {
			// True for a node whose parent is the runnable's function definition, such as its body
			// or declarator.
			if (current.getParent() != null && isRunnableFcn(current.getParent())) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Names of all variables currently in any data section, in DATA_SECTIONS order, returned as a
	 * read-only view.
	 */
	protected Collection<String> getGlobVars() {
		List<String> ret = new ArrayList<String>();
		for(Section sec:DATA_SECTIONS) {
			ret.addAll(sec.map.keySet());
		}
		return Collections.unmodifiableCollection(ret);
	}

	/**
	 * The category comes from the text: a const marker (CONST( at the start, " CONST(" inside, or
	 * #define), otherwise an '=' for initialised, otherwise no-init. The entry goes to the first
	 * section of that category whose pattern accepts it. So STATIC VAR(UInt8,COMP_VAR) x = 3;
	 * lands in VAR_8BIT, and #define k (5) lands in CONST_UNSPECIFIED.
	 */
	protected void addGlobalVar(String name, String definition, IASTDeclaration decl) {
		Section[] categ;
		if(definition.startsWith("CONST(") ||
			definition.contains(" CONST(") || // in case of allocation class
			definition.contains("#define")) {
			categ = SEC_CONST;
		} else if(definition.contains("=")) {
			categ = SEC_VAR;
		} else {
			categ = SEC_VAR_NOINIT;
		}
		// The UNSPECIFIED section comes last in each category and has no pattern, so every
		// definition finds a section except #define text in a VAR category.
		for(Section sect:categ) {
			if(sect.add(name, definition, decl)) {
				break;
			}
		}
	}
	
	/**
	 * Removes the name from the first section that holds it and returns its definition, or null
	 * when no section does; used to drop io_ variables that RTE calls make unnecessary.
	 */
	protected String remGlobalVar(String name) {
		for(Section sec:this.DATA_SECTIONS) {
			String s = sec.remove(name);
			if(s != null) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Looks up a definition in section order without removing it; processDefine uses it to keep
	 * #define lines that belong to variables.
	 */
	protected String getGlobVarDefinition(String name) {
		for(Section sec:this.DATA_SECTIONS) {
			String s = sec.get(name);
			if(s != null) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Each typed section accepts text containing an opening parenthesis, then the type and a
	 * comma, as in VAR(UInt16, ...). [SU] lets one pattern take both signed and unsigned forms.
	 */
	protected final Section SEC_VAR_NOINIT_BOOLEAN   = new Section("VAR_NOINIT_BOOLEAN", "Boolean");
	protected final Section SEC_VAR_NOINIT_8BIT      = new Section("VAR_NOINIT_8BIT", "[SU]Int8");
	protected final Section SEC_VAR_NOINIT_16BIT     = new Section("VAR_NOINIT_16BIT", "[SU]Int16");
	protected final Section SEC_VAR_NOINIT_32BIT     = new Section("VAR_NOINIT_32BIT", "[SU]Int32");
	protected final Section SEC_VAR_NOINIT_UNSPECIFIED= new Section("VAR_NOINIT_UNSPECIFIED");
	protected final Section[] SEC_VAR_NOINIT  = new Section[]{
			SEC_VAR_NOINIT_BOOLEAN,
     		SEC_VAR_NOINIT_8BIT,
		    SEC_VAR_NOINIT_16BIT,
		    SEC_VAR_NOINIT_32BIT,
		    SEC_VAR_NOINIT_UNSPECIFIED};
	
	protected final Section SEC_VAR_BOOLEAN   = new Section("VAR_BOOLEAN", "Boolean");
	protected final Section SEC_VAR_8BIT     = new Section("VAR_8BIT", "[SU]Int8");
	protected final Section SEC_VAR_16BIT     = new Section("VAR_16BIT", "[SU]Int16");
	protected final Section SEC_VAR_32BIT     = new Section("VAR_32BIT", "[SU]Int32");
	protected final Section SEC_VAR_UNSPECIFIED  = new Section("VAR_UNSPECIFIED");
	protected final Section[] SEC_VAR = new Section[]{
			SEC_VAR_BOOLEAN,
		  SEC_VAR_8BIT,
		  SEC_VAR_16BIT,
		  SEC_VAR_32BIT,
		  SEC_VAR_UNSPECIFIED};
	
	protected final Section SEC_CONST_BOOLEAN = new Section("CONST_BOOLEAN", "Boolean");
	protected final Section SEC_CONST_8BIT   = new Section("CONST_8BIT", "[SU]Int8");
	protected Section SEC_CONST_16BIT = new Section("CONST_16BIT", "[SU]Int16");
	protected Section SEC_CONST_32BIT = new Section("CONST_32BIT", "[SU]Int32");
	protected Section SEC_CONST_UNSPECIFIED= new Section("CONST_UNSPECIFIED");
	protected Section[] SEC_CONST = new Section[]{
			SEC_CONST_BOOLEAN,
			SEC_CONST_8BIT,
			SEC_CONST_16BIT,
			SEC_CONST_32BIT,
			SEC_CONST_UNSPECIFIED};
	
	/**
	 * All fifteen sections in output order: no-init, initialised, then constant. Clearing, lookup,
	 * removal and output all walk this array, so a section left out of it is not emitted.
	 */
	protected Section[] DATA_SECTIONS = new Section[]{
			this.SEC_VAR_NOINIT_BOOLEAN,
			this.SEC_VAR_NOINIT_8BIT,
			this.SEC_VAR_NOINIT_16BIT,
			this.SEC_VAR_NOINIT_32BIT,
			this.SEC_VAR_NOINIT_UNSPECIFIED,
			this.SEC_VAR_BOOLEAN,
			this.SEC_VAR_8BIT,
			this.SEC_VAR_16BIT,
			this.SEC_VAR_32BIT,
			this.SEC_VAR_UNSPECIFIED,
			this.SEC_CONST_BOOLEAN,
			this.SEC_CONST_8BIT,
			this.SEC_CONST_16BIT,
			this.SEC_CONST_32BIT,
			this.SEC_CONST_UNSPECIFIED,
		};
	
	// TODO complete list of define section if needed
	protected class Section {
		/**
		 * Suffix used in the component's START_SEC_ and STOP_SEC_ define names; a prefix of VAR
		 * also keeps #define constants out.
		 */
		protected String name;
		/**
		 * Null for UNSPECIFIED sections, which then accept any definition.
		 */
		protected Pattern regexp;
		protected Pattern startRE, stopRE;
		/**
		 * Variable name to definition in insertion order, which is also the output order; adding a
		 * name again replaces its definition.
		 */
		protected Map<String, String> map = new LinkedHashMap<String, String>();
		
		Section(String name) { 
			this.name = name;
		}
		Section(String name, String type) { 
			this(name);
			// DOTALL lets definitions spanning several lines, such as array initializers, still
			// match.
			this.regexp = Pattern.compile(".*\\s*\\(\\s*"+type+"\\s*,.*", Pattern.DOTALL);
		}
		public void clear() {
			this.map.clear();
		}
		public String remove(String name) {
			return this.map.remove(name);
		}
		public String get(String name) {
			return this.map.get(name);
		}
		public boolean contains(String name) {
			return this.map.containsKey(name);
		}
		/**
		 * A section whose name starts with VAR refuses #define text; otherwise a section accepts
		 * when it has no pattern or its pattern matches the whole definition.
		 */
		public boolean accept(String name,String definition,IASTNode node) { 
			// constants turned into macros never go to VAR sections
			if(this.name.startsWith("VAR") && definition.contains("#define")) 
				return false;
			return (this.regexp == null)?true:regexp.matcher(definition).matches();
		}	
		/**
		 * Returns whether the definition was stored, which addGlobalVar uses to stop at the first
		 * accepting section.
		 */
		public boolean add(String name,String definition,IASTNode node) {
			if(accept(name,definition,node)) {
				if(definition.contains("typedef")) {
					Util.halt();
				}
				this.map.put(name,definition); 
				return true;
			}
			return false;
		}	
		public boolean isEmpty() {
			return this.map.isEmpty();
		}
		public Collection<String> getDefinitions() {
			return this.map.values();
		}
		/**
		 * Matches exactly #define COMP_START_SEC_<name> with optional trailing whitespace. The
		 * pattern is built on first use because it needs the component's name.
		 */
		public boolean isStartLine(String line, String prev) {
			if(startRE==null) { // lazy initialization
				this.startRE = Pattern.compile("^#define\\s*"+
						atomic.getShortName().toUpperCase()+
						"_START_SEC_"+name+
						"\\s*$");
			}
			return this.startRE.matcher(line).matches();
		}
		/**
		 * A block ends on the MemMap.h include line only when the line before it was this
		 * section's stop define, so that include is dropped along with the block.
		 */
		public boolean isStopLine(String line, String prev) {
			if(stopRE==null) { // lazy initialization
				stopRE = Pattern.compile("^#define\\s*"+
					atomic.getShortName().toUpperCase()+"_STOP_SEC_"+name+"\\s*$");
			}
			// The include must start the line apart from leading whitespace and have no trailing
			// text.
			if(line.matches("^\\s*#include\\s*\"MemMap[.]h\"")) {
				if(prev != null && stopRE.matcher(prev).matches()) {
					return true;
				}
			}
			return false;
		}
		/**
		 * An empty section prints nothing so callers can skip it. Otherwise it prints the start
		 * define, the MemMap include, the definitions, the stop define and a final MemMap include,
		 * with no trailing newline.
		 */
		public String toString() {
			if(isEmpty()) {
				return ""; // hide section if not used
			}
			StringBuilder sb = new StringBuilder();
			sb.append("#define "+atomic.getShortName().toUpperCase()+"_START_SEC_"+name).append(NL);
			sb.append("#include \"MemMap.h\"").append(NL);
			for(String defs:this.map.values()) {
				sb.append(defs).append(NL);
			}
			sb.append("#define "+atomic.getShortName().toUpperCase()+"_STOP_SEC_"+name).append(NL);
			sb.append("#include \"MemMap.h\"");
			return sb.toString();
		}
	}
	
	/**
	 * Reads the plugin's preference store and trims the value; isForcedExtern splits the result
	 * into patterns.
	 */
	protected String getStringPref(String key) {
		IPreferenceStore prefStore = Activator.getPlugin().getPreferenceStore();
		String pref = prefStore.getString(key);
		if(pref != null) {
			pref = pref.trim();
		}
		return pref;
	}
	
	
	/**
	 * Reads a plugin preference directly; initGlobalVars uses it for the two const-promotion
	 * switches.
	 */
	protected boolean getBoolPref(String key) {
		IPreferenceStore prefStore = Activator.getPlugin().getPreferenceStore();
		return prefStore.getBoolean(key);
	}
}
