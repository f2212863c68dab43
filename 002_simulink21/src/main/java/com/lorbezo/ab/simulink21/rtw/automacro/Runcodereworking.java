/*
 * Rewrites the C code generated for a runnable into AUTOSAR-style C and merges it into the
 * destination file. run() builds a Simulink2AutosarTransformer over the generated C. That
 * transformer turns C types into VAR/CONST/FUNC/P2VAR macros and port-mapped variables into Rte_
 * calls. The init* methods then fill instance maps and memory Sections with transformed includes,
 * globals, functions, prototypes, typedefs, macros and struct/enum declarations. AutosarInjector
 * parses the destination, replaces same-named items in place, and appends leftovers after the "Add
 * your ... here" marker comments. Entries are removed as they are written, so each item lands
 * once. The destination is renamed to a ".back" file before the result is written under the
 * original name.
 */
package com.lorbezo.ab.simulink21.rtw.automacro;

import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.components.RPortPrototype;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.portinterface.DataElementPrototype;
import autosar21.swcomponent.portinterface.PortInterface;
import autosar21.swcomponent.portinterface.SenderReceiverInterface;

import com.lorbezo.ab.simulink21.internal.Activator;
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

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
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

/**
 * Holds the state of one rewrite: the transformer over the generated code, and maps and Sections
 * that the init methods fill and the injector empties. An instance is meant for a single run()
 * call.
 */
public class Runcodereworking {
	
	
	/**
	 * Main function allowing to call Runcodereworking
	 * @param runn
	 * @param asct
	 * @param ertFile
	 * @param destFile
	 */
	public static boolean run(
			RunnableEntity runn,
			AtomicSoftwareComponentType asct,
			File ertFile, File destFile) {	
			// Returns true when the rewrite finished and false when an IOException was logged;
			// RuntimeExceptions thrown by error() are not caught here and reach the caller.
			try {
				new Runcodereworking(runn, asct, ertFile, destFile).run();
				return true;
			} catch (IOException e) {
				Activator.logAsError(e);			}
			return false;
		}
	
	
	
	
	
	//constructor and attributs 
	protected static final String KW_STATIC = "STATIC"; //define the character in "static" in C language
	/**
	 * Fixed "\n" used when building generated text, unlike the platform line.separator used when
	 * merging C files.
	 */
	protected static final String NL = "\n";    //define the new line in the file generated
	protected RunnableEntity runnable;      //Runnable that have to be rewritten
	protected AtomicSoftwareComponentType atomic; //The atomic component from witch Runnable been use.
	protected String symbol;            //The symbol of the Runnable 
	
	//the file witch contion the fonction C 
	protected File ertFile; 
	/**
	 * Destination file: it is read and parsed by AutosarInjector, then renamed to a backup and
	 * rewritten with the injected code.
	 */
	protected File dstFile;
	protected File dataFile;
	
	//Tansformeur 
	protected Simulink2AutosarTransformer slk2AutosarTrf;
	
	/**
	 * Created in run() and handed to the transformer; it also collects the names reported
	 * afterwards as ports not found.
	 */
	protected RunnableInfo runnableInfo = null;
	
	
	
	
	/*
	 * Constructeur 
	 */
	public Runcodereworking(RunnableEntity runnable,
	      AtomicSoftwareComponentType atomic,
	      File ertFile, File dstFile) 
	{
		this.runnable = runnable;
		// The symbol is used by the injector to find the runnable's function and to build the
		// "<symbol>_initialize" and "<symbol>_step" calls.
		this.symbol= runnable.getSymbol();
		this.atomic=atomic;
		this.ertFile = ertFile;
		this.dstFile = dstFile;
	}
	

	public void run() throws IOException{
		// Must be created before the transformer, because the Simulink2AutosarTransformer
		// constructor reads runnableInfo.getListPortName().
		runnableInfo = new RunnableInfo(runnable);
		System.out.println("file : " + ertFile + "\n\t-> target template : " + dstFile);
			
		slk2AutosarTrf = createSimulink2AutosarTransformer(ertFile, runnable, atomic);
				
		// getInjectedCode parses dstFile, so it has to complete before backup() renames that file
		// away.
		String codeAfterInjection = getInjectedCode();
		
		// For dstFile "tpl.c" the old content ends up in "tpl.c.back"; any earlier backup is
		// deleted first.
		backup(dstFile, ".back");
		// FileWriter creates a new file at the original path, since the old one was just renamed.
		PrintWriter pr = new PrintWriter(new FileWriter(dstFile));
		pr.print(codeAfterInjection);
		pr.close();
		
		/* Reports the ports that were not found */
		
		 if(runnableInfo!=null){
			 // Printed only after the transformer has run, because the transformation marks which
			 // ports were used.
			 for (String s : runnableInfo.getListNoUtilise()){
			       System.err.println("Warning port not found: " + s);
			   }
			 }		
	}
	
	
	protected Simulink2AutosarTransformer createSimulink2AutosarTransformer(
		File ertFile,RunnableEntity runnable,AtomicSoftwareComponentType asct) 
					throws IOException, FileNotFoundException {
		
			// Looks at every file ending in ".c" next to ertFile, not only ertFile itself.
			File ertDir = ertFile.getParentFile();
			List<File> cFiles = new ArrayList<File>();
			for(File f:ertDir.listFiles()){
				if(f.getName().endsWith(".c"))
					cFiles.add(f);
			}
			// The branch depends on how many .c files the directory holds, not on ertFile's own
			// name.
			switch(cFiles.size()){
			// error() always throws, so this return only satisfies the generic return type.
			case 0: return error("No C-file found in : "+ertFile.getParent());
			// With a single .c file in the directory, ertFile is parsed directly and no temporary
			// file is made.
			case 1: return new Simulink2AutosarTransformer(ertFile,runnable,asct,
					runnableInfo);
			// The platform separator is appended after each file so that one file's last line is
			// not glued to the next file's first line.
			default : final String NEWLINE = System.getProperty("line.separator");
					  Simulink2AutosarTransformer slk2AutosarTrf = null;
					  File mergedFile = null;
					  try {
						  // The merged copy is created in the same directory as the generated
						  // sources. Files are concatenated in the order listFiles returns them.
						  mergedFile = File.createTempFile("AB_"+getClass().getSimpleName(), ".c", ertDir);
							FileWriter fw = new FileWriter(mergedFile);
							for(File f:cFiles){
								final char [] buf = new char[16*1024];
								FileReader fr = new FileReader(f);
								int read = 0;
								// read returns -1 at end of file; every other count, including 0,
								// is written and the loop continues.
								while( (read = fr.read(buf)) >= 0){
									fw.write(buf,0,read);
								}
								fr.close();
								fw.write(NEWLINE);
							}
							fw.close();
							slk2AutosarTrf = new Simulink2AutosarTransformer(mergedFile,runnable,asct,
									runnableInfo);
							// getUnitCode is invoked while the merged file still exists; the
							// finally block deletes it whether or not construction succeeded.
							slk2AutosarTrf.getUnitCode();
					  }finally{  // pour supprimer le fichier fusionne
						  if(mergedFile != null) mergedFile.delete();
					  }
					  return  slk2AutosarTrf;
			}
		}
	
	/**
	 * Looks the function up by name in the transformer and returns its rewritten source text.
	 */
	protected String getTransformedFcn(String name){
		IASTNode fcn = slk2AutosarTrf.getFunctions().get(name);
		// error() throws, so transform never receives a null node.
		if(fcn == null) error("pas trouvé:"+name);
		return slk2AutosarTrf.transform(fcn);
	}

	protected String getInjectedCode() throws IOException{
		// Order matters. initGlobalVars fills the Sections before function bodies are transformed
		// in initAuxiliaryFunctions, which can remove globals again. initTypeDefs reads globFcns,
		// so it must follow initAuxiliaryFunctions.
		initIncludes();
		initGlobalVars();
		initAuxiliaryFunctions();
		initTypeDefs();
		initMacros();
		initElabTypes();
		// The injector consumes the maps filled above, so it may only be built after every init
		// step.
		AutosarInjector autosarInjector = new AutosarInjector(dstFile);
		return autosarInjector.getCodeAfterInjection();
	}
	/**
	 * Angle-bracket include name to the raw text of the matching preprocessor problem.
	 * processInclude replaces a same-named include in place; entries left over are written after
	 * the includes marker.
	 */
	protected Map<String, String> usedIncludes = new LinkedHashMap<String, String>();
	protected void initIncludes(){
		usedIncludes.clear();
		// Only preprocessor problems are scanned, so only includes the parser could not resolve
		// are collected.
		for(IASTProblem pb:slk2AutosarTrf.getUnit().getPreprocessorProblems()){
			if(pb.getID() == 33554434){ // include file not found
				String args [] = pb.getArguments();
				// Only problems whose single argument starts with "<" are kept. The key therefore
				// has the same "<name>" form that processInclude builds for system includes.
				if(args != null && args.length == 1 && args[0].startsWith("<")){
					usedIncludes.put(args[0],pb.getRawSignature());
				}
			}
		}
	}
	/**
	 * Typedef name to its transformed declaration, in the order of the transformer's typedef map.
	 */
	protected Map<String, String> globTypedefs = new LinkedHashMap<String, String>();
	protected void initTypeDefs(){
		globTypedefs.clear();
		// Typedefs whose name matches a data element type of a sender-receiver port are never
		// copied.
		Set<String> usedTypes = getTypeUsedByDataElements();
		for(IASTDeclarator typedef:slk2AutosarTrf.getTypedefs().values()){
			String typedefName = typedef.getName().toString();
			if(typedef.getParent() instanceof IASTSimpleDeclaration  && !usedTypes.contains(typedefName)){
				IASTSimpleDeclaration SimplDecl = (IASTSimpleDeclaration)typedef.getParent();
				// Only typedef declarations actually referenced somewhere in the parsed unit are
				// kept (see getUsedTypedefs).
				if(this.slk2AutosarTrf.getUsedTypedefs().contains(SimplDecl)){
					globTypedefs.put(typedefName,slk2AutosarTrf.transform(SimplDecl));
				}
			}
		}
		// The generated rt_EnableState function returns EnableStates, so this enum must be emitted
		// whenever that function is.
		if(globFcns.containsKey("rt_EnableState")){
			globTypedefs.put("EnableStates",join(NL,
					"typedef enum {                  /* Disabled/enabled modes */",
					"    SUBSYS_DISABLED = 0,",
					"    SUBSYS_ENABLED = 1,",
					"    SUBSYS_BECOMING_DISABLED = 2,",
					"    SUBSYS_BECOMING_ENABLED  = 3",
					"} EnableStates;"));
		}
	}

	
	
	/**
	 * Keys such as "struct S" or "enum E" map to the transformed declarator-less declaration that
	 * defines them.
	 */
	protected Map<String, String> elabTypes = new LinkedHashMap<String, String>();
	protected void initElabTypes(){
		elabTypes.clear();
		// The visitor collects the names of every declarator-less struct, union or enum
		// declaration anywhere in the unit, nested ones included.
		final Set<String> used = new HashSet<String>();
		// collecte des elaborated type name utilises
		slk2AutosarTrf.getUnit().accept(new ASTVisitor(){
			{
				shouldVisitDeclSpecifiers = true;
				shouldVisitExpressions = true;
				shouldVisitInitializers = true;
			}
			@Override
			public int visit(IASTDeclSpecifier declaration) {
				String name = getElaboratedTypeName(declaration);
				if(name != null){
					used.add(name);
				}
				return super.visit(declaration);
			}
		});
		// Only top-level declarations are copied. For example, "struct S { int a; };" at file
		// scope is stored under "struct S".
		for(IASTDeclaration decl:slk2AutosarTrf.getUnit().getDeclarations()){
			if(decl instanceof IASTSimpleDeclaration){
				String type = getElaboratedTypeName(((IASTSimpleDeclaration) decl).getDeclSpecifier());
				if(type != null && used.contains(type)){
					elabTypes.put(type, slk2AutosarTrf.transform(((IASTSimpleDeclaration) decl)));
				}
			}
		}
	}

	/**
	 * Macro name to its definition text, restricted to macros that are expanded somewhere in the
	 * unit.
	 */
	protected Map<String, String> globMacros = new LinkedHashMap<String, String>();
	protected void initMacros(){
		globMacros.clear();
		Set<String> usedMacroNames = new HashSet<String>();
		// Nested references are added too, so a macro used only inside another macro's expansion
		// is also kept.
		for(IASTPreprocessorMacroExpansion expansion:slk2AutosarTrf.getUnit().getMacroExpansions()){
			usedMacroNames.add(expansion.getMacroReference().toString());
			for(IASTName name:expansion.getNestedMacroReferences()){
				usedMacroNames.add(name.toString());
			}
		}
		// Definitions are taken in unit order; LinkedHashMap keeps that order for output.
		for(IASTPreprocessorMacroDefinition def:slk2AutosarTrf.getUnit().getMacroDefinitions()){
			String name = def.getName().toString();
			if(usedMacroNames.contains(name)){
				String t = def.getRawSignature();
				// Rewrites the casts in the macro text: "(uint8_T)" becomes "(UInt8)", "(int16_T)"
				// becomes "(SInt16)" and "(boolean_T)" becomes "(Boolean)".
				t = t.replaceAll("\\(uint(\\d+)_T\\)","(UInt$1)");
				t = t.replaceAll("\\(int(\\d+)_T\\)","(SInt$1)");
				t = t.replaceAll("\\(boolean_T\\)","(Boolean)");
				// TRUE and FALSE are dropped even when they are used.
				if(!(name.equals("TRUE") || name.equals("FALSE")))
					globMacros.put(name,t);
			}
		}
	}

	/**
	 * Refills every data Section from the transformer's global variables. Each definition is
	 * routed by addGlobalVar, and the injector later places it in a memory section.
	 */
	protected void initGlobalVars(){
		for(Section sec:DATA_SECTIONS)
			sec.clear();
		// Adds the first_time flag used by the runnable body generated in AutosarInjector.rewrite.
		// For a component named "Ctrl" the text is "STATIC VAR(Boolean, CTRL_VAR) first_time =
		// TRUE;". It contains "=" and "(Boolean,", so it lands in SEC_VAR_BOOLEAN.
		addGlobalVar("first_time",
				"STATIC VAR(Boolean, "+atomic.getShortName().toUpperCase()+"_VAR) first_time = TRUE;", null);
		// Each declarator's parent is cast to IASTSimpleDeclaration, which is what global variable
		// declarators have.
		for(IASTDeclarator declarator:slk2AutosarTrf.getGlobalVariables().values()){
			IASTSimpleDeclaration declaration = (IASTSimpleDeclaration)declarator.getParent();
			declaration.getRawSignature();
			IASTDeclSpecifier declSpecifier = declaration.getDeclSpecifier();
			// Only globals with no storage class or with "static" are processed; extern and other
			// storage classes are skipped.
			if(declSpecifier.getStorageClass() != IASTDeclSpecifier.sc_unspecified
					&& declSpecifier.getStorageClass() != IASTDeclSpecifier.sc_static){
				continue;
			}
			// scalar constants become macros
			if(declSpecifier.isConst() && !declarator.getRawSignature().contains("{")){
				// A const declarator whose text has no "{" (no brace initializer) becomes a macro.
				// "const int K = 3;" first gives "#define K (3)", which addGlobalVar routes to the
				// CONST sections.
				addGlobalVar(declaration.getDeclarators()[0].getName().toString(),
						"#define "+declarator.getName()+" ("+declarator.getInitializer().getRawSignature()+")",
						declaration);
				// Each reference is then checked for how it is used, and the macro is replaced or
				// rewritten accordingly.
				IBinding binding = declarator.getName().resolveBinding();
				for(IASTName reference:slk2AutosarTrf.getUnit().getReferences(binding)){
					// The name's parent is the id expression; its parent is the expression that
					// uses the value, such as a unary or binary expression.
					IASTNode topParent = reference.getParent().getParent();
					if(topParent instanceof IASTUnaryExpression){
						IASTUnaryExpression unary = (IASTUnaryExpression)topParent;
						int operator = unary.getOperator();
						// resolve nested unary operators:
						while(operator == IASTUnaryExpression.op_bracketedPrimary
								&& unary.getParent() instanceof IASTUnaryExpression){
							// Climbs through parentheses, so in "&(K)" the operator found is the
							// address-of.
							unary = (IASTUnaryExpression)unary.getParent();
							operator = unary.getOperator();
						}
						// A macro has no address, so when &K appears, a real transformed
						// definition is added under the same name instead.
						if(operator == IASTUnaryExpression.op_amper){ // address taken: keep a real definition
							addGlobalVar(declaration.getDeclarators()[0].getName().toString(),
									slk2AutosarTrf.transform(declSpecifier)+declarator.getRawSignature()+";\n",
									declaration);
						}else{
							// Other unary uses such as "-K" re-add the macro without the outer
							// parentheses, e.g. "#define K 3". It goes into the same CONST section
							// and replaces the earlier text under that name.
							System.err.println(" -> #define : "+declarator.getRawSignature());
							addGlobalVar(declaration.getDeclarators()[0].getName().toString(),
									"#define "+declarator.getName()+" "+declarator.getInitializer().getRawSignature()+"\n",
									declaration);
						}
					}
				}
				// Const scalars never reach the plain-variable path below.
				continue;
			}
			// Plain variables: the transformed specifier followed by the raw declarator text, so
			// "x = 0" keeps its initializer.
			addGlobalVar(declaration.getDeclarators()[0].getName().toString(),
					slk2AutosarTrf.transform(declSpecifier)+declarator.getRawSignature()+";", declaration);
		}
	}

	/**
	 * The type argument is a regex fragment: "[SU]Int16" accepts definitions containing "(SInt16,"
	 * or "(UInt16,".
	 */
	protected final Section SEC_VAR_NOINIT_BOOLEAN = new Section("VAR_NOINIT_BOOLEAN","Boolean");
	protected final Section SEC_VAR_NOINIT_8BIT = new Section("VAR_NOINIT_8BIT","[SU]Int8");
	protected final Section SEC_VAR_NOINIT_16BIT = new Section("VAR_NOINIT_16BIT","[SU]Int16");
	protected final Section SEC_VAR_NOINIT_32BIT = new Section("VAR_NOINIT_32BIT","[SU]Int32");
	protected final Section SEC_VAR_NOINIT_UNSPECIFIED = new Section("VAR_NOINIT_UNSPECIFIED");
	/**
	 * Tried in order by addGlobalVar for definitions without "=". The last Section has no pattern
	 * and takes anything the typed ones refuse.
	 */
	protected final Section [] SEC_VAR_NOINIT =  {
			SEC_VAR_NOINIT_BOOLEAN,
			SEC_VAR_NOINIT_8BIT,
			SEC_VAR_NOINIT_16BIT,
			SEC_VAR_NOINIT_32BIT,
			SEC_VAR_NOINIT_UNSPECIFIED,
	};
	protected final Section SEC_VAR_BOOLEAN = new Section("VAR_BOOLEAN","Boolean");
	protected final Section SEC_VAR_8BIT = new Section("VAR_8BIT","[SU]Int8");
	protected final Section SEC_VAR_16BIT = new Section("VAR_16BIT","[SU]Int16");
	protected final Section SEC_VAR_32BIT = new Section("VAR_32BIT","[SU]Int32");
	protected final Section SEC_VAR_UNSPECIFIED = new Section("VAR_UNSPECIFIED");
	/**
	 * Used for definitions that contain "=", tried in order with the unspecified Section as
	 * catch-all.
	 */
	protected final Section [] SEC_VAR = {
			SEC_VAR_BOOLEAN,
			SEC_VAR_8BIT,
			SEC_VAR_16BIT,
			SEC_VAR_32BIT,
			SEC_VAR_UNSPECIFIED,
	};
	protected final Section SEC_CONST_BOOLEAN = new Section("CONST_BOOLEAN","Boolean");
	protected final Section SEC_CONST_8BIT = new Section("CONST_8BIT","[SU]Int8");
	protected Section SEC_CONST_16BIT = new Section("CONST_16BIT","[SU]Int16");
	protected Section SEC_CONST_32BIT = new Section("CONST_32BIT","[SU]Int32");
	protected Section SEC_CONST_UNSPECIFIED = new Section("CONST_UNSPECIFIED");
	/**
	 * Used for CONST( definitions and for #define texts; a #define matches no type pattern, so it
	 * ends in CONST_UNSPECIFIED.
	 */
	protected Section [] SEC_CONST = {
			SEC_CONST_BOOLEAN,
			SEC_CONST_8BIT,
			SEC_CONST_16BIT,
			SEC_CONST_32BIT,
			SEC_CONST_UNSPECIFIED,
	};
	/**
	 * This order fixes both the lookup order of remGlobalVar and getGlobVarDefinition and the
	 * order in which sections are written at the data marker.
	 */
	protected Section [] DATA_SECTIONS = {
			SEC_VAR_NOINIT_BOOLEAN,
			SEC_VAR_NOINIT_8BIT,
			SEC_VAR_NOINIT_16BIT,
			SEC_VAR_NOINIT_32BIT,
			SEC_VAR_NOINIT_UNSPECIFIED,
			SEC_VAR_BOOLEAN,
			SEC_VAR_8BIT,
			SEC_VAR_16BIT,
			SEC_VAR_32BIT,
			SEC_VAR_UNSPECIFIED,
			SEC_CONST_BOOLEAN,
			SEC_CONST_8BIT,
			SEC_CONST_16BIT,
			SEC_CONST_32BIT,
			SEC_CONST_UNSPECIFIED,
	};

	/**
	 * A named memory section that holds definitions and can render and recognise its own
	 * START/STOP MemMap block in C source.
	 */
	protected class Section{
	protected String name;
	protected Pattern regexp;
	protected Pattern startRE;
	protected Pattern stopRE;
	/**
	 * Variable name to definition; adding an existing name replaces its text but keeps its
	 * position.
	 */
	protected Map<String,String> map = new LinkedHashMap<String,String>();
	
	
	Section(String name){
	this.name = name;
	}
	/**
	 * DOTALL lets definitions that span several lines match. The pattern only requires "(TYPE,"
	 * somewhere in the text.
	 */
	Section(String name, String type){
	this(name);
	this.regexp = Pattern.compile(".*\\s*\\(\\s*"+type+"\\s*,.*",Pattern.DOTALL);
	}
	public void clear(){map.clear();}
	public String remove(String name){return map.remove(name);}
	public String get(String name){return map.get(name);}
	public boolean contains(String name){
	return map.containsKey(name);
	}
	// méthode appelée avant add, permet de filtrer
	// Override wanted
	public boolean accept(String name, String definition, IASTNode node){ //node inutile
	// VAR Sections refuse any definition containing "#define", so macros can only live in CONST
	// Sections.
	if(this.name.startsWith("VAR") && 
	definition.contains("#define")) return false; 
	// A Section built without a type pattern accepts every definition that reaches this line.
	return regexp == null ? true : regexp.matcher(definition).matches();
	}
	// Override forbidden, accept doit être appelée
	public boolean add(String name, String definition, IASTNode node){
	if(accept(name, definition, node)){
	if(definition.contains("typedef")) Util.halt();
	map.put(name, definition);
	return true;
	}else return false;
	}
	public boolean isEmpty(){return map.isEmpty();}
	public Collection<String> getDefinitions() {
	return map.values();
	}
	public boolean isStartLine(String line, String prev){
	if(startRE == null){
	// Compiled on first use. It matches exactly "#define CTRL_START_SEC_VAR_8BIT" with optional
	// trailing blanks, so "VAR_NOINIT_8BIT" never matches the VAR_8BIT Section.
	startRE = Pattern.compile("^#define\\s*"+atomic.getShortName().toUpperCase()+"_START_SEC_"+name+"\\s*$");
	}
	return startRE.matcher(line).matches();
	}
	/**
	 * The block ends on the #include "MemMap.h" line that directly follows the STOP define, so the
	 * caller also drops that include.
	 */
	public boolean isStopLine(String line, String prev){
	if(stopRE == null){
	stopRE = Pattern.compile("^#define\\s*"+atomic.getShortName().toUpperCase()+"_STOP_SEC_"+name+"\\s*$");
	}
	// Returns true only when the current line is the MemMap include and prev is this Section's
	// STOP define.
	if(line.matches("^\\s*#include\\s*\"MemMap[.]h\"")){
	if(prev != null && stopRE.matcher(prev).matches()){
	return true;
	}
	}
	return false;
	}
	/**
	 * Renders START define, MemMap include, each definition on its own line, STOP define and a
	 * closing MemMap include, with no trailing newline.
	 */
	@Override
	public String toString() {
	// An empty Section renders as an empty string, so callers that add NL after it leave only a
	// blank line.
	if(isEmpty()) return "";
	StringBuilder sb = new StringBuilder();
	sb.append("#define ")
	.append(atomic.getShortName().toUpperCase())
	.append("_START_SEC_")
	.append(name)
	.append(NL);
	sb.append("#include \"MemMap.h\"")
	.append(NL);
	for(String defs:map.values()){
	sb.append(defs).append(NL);
	}
	sb.append("#define ")
	.append(atomic.getShortName().toUpperCase())
	.append("_STOP_SEC_")
	.append(name)
	.append(NL);
	sb.append("#include \"MemMap.h\"");
	return sb.toString();
	}
	}

	
	
	/**
	 * Classe injectant le corps des fonctions, les prototypes, les typedef, les macros, et les DEF en autosar
	 */
	private final class AutosarInjector extends CTransformer {
		private static final String NL = "\n";
		/**
		 * Marker comments located with contains() in the destination. Generated text is appended
		 * after each marker line, and a missing marker is reported through Util.error.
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
		 * Steps in order. The in-place rewrite removes matched entries from the maps.
		 * replaceSections writes and clears Sections whose blocks already exist. addTypesAndData
		 * emits whatever is left at the markers, so nothing is written twice.
		 */
		public String getCodeAfterInjection(){
			// Parses the destination and lets rewrite() swap same-named declarations, defines,
			// includes and functions.
			String transformedCode = transform(getUnit());
			transformedCode = addTimeStamp(transformedCode);
			// Must run before addTypesAndData, because it clears the Sections it writes and the
			// data marker emits only non-empty ones.
			transformedCode = replaceSections(transformedCode);
			transformedCode = addTypesAndData(transformedCode);
			return transformedCode;
		}

		/**
		 * Puts a fresh header first and drops any earlier header found in the code, so repeated
		 * runs do not stack headers.
		 */
		protected String addTimeStamp(String code){
			String stamp [] = {
					"/************************* Automatically patched code **************************",
					NL,
					" * Source : ",  slk2AutosarTrf.getFilename()     ,NL,
					" * User   : ",  System.getProperty("user.name") ,NL,					" * Date   : ",  new Date().toString()           ,NL,
					" *******************************************************************************/",NL,
					NL,
			};
			BufferedReader rd = new BufferedReader(new StringReader(code));
			StringBuilder sb = new StringBuilder();
			for(String s:stamp)sb.append(s);
			final int BEFORE_STAMP = 0;
			final int INSIDE_STMP  = 1;
			final int BEFORE_REST  = 2;
			final int AFTER_STAMP  = 3;
			final int AFTER_DATE   = 4;
			int state = BEFORE_STAMP;
			try {
				String line = null;
				while( (line = rd.readLine()) != null ){
					switch(state){
					// If an old header opens but never reaches its closing line, every remaining
					// line is skipped.
					case BEFORE_STAMP: if(line.startsWith(stamp[0])) state=INSIDE_STMP; break;
					case INSIDE_STMP: if(line.equals(stamp[stamp.length-3])) state = BEFORE_REST; 
					break;
					// BEFORE_REST and AFTER_STAMP each drop one line, the blank line the header
					// itself emits and the line after it.
					case BEFORE_REST: state = AFTER_STAMP; break;
					case AFTER_STAMP: state = AFTER_DATE; break;
					}
					// Only lines before an old header and lines after it are copied.
					switch(state){
					case BEFORE_STAMP:
					case AFTER_DATE:
						sb.append(line).append(NL);
						break;
					}
				}
			} catch (IOException e) {
				Util.error(e);
			}
			return sb.toString();
		}


		/**
		 * Each marker line is kept and the matching content follows it. Every map or Section is
		 * cleared after output, so a second copy of the same marker receives nothing.
		 */
		protected String addTypesAndData(String code) {
			boolean includeDone = false;
			boolean dataDone = false;
			boolean typedefsDone = false;
			boolean protosDone = false;
			boolean methodsDone = false;
			BufferedReader rd = new BufferedReader(new StringReader(code));
			StringBuilder sb = new StringBuilder();
			try {
				String line = null;
				while( (line = rd.readLine()) != null ){
					// The marker line is copied first, so the injected code sits directly below
					// it.
					sb.append(line).append(NL);
					if(line.contains(ADD_YOUR_INCLUDES_HERE)){
						includeDone = true;
						for(String v:usedIncludes.values()){
							sb.append(v).append(NL);
						}
						usedIncludes.clear();
					}
					// Macros come first at the data marker, then each non-empty Section in
					// DATA_SECTIONS order, separated by blank lines.
					if(line.contains(ADD_YOUR_DATA_HERE)){
						dataDone = true;
						// macros:
						if(!globMacros.isEmpty()){
							for(String v:globMacros.values()){
								sb.append(v).append(NL);
							}
							globMacros.clear();
							sb.append(NL);
						}
						boolean first = true;
						// These are the Sections that replaceSections left filled because the
						// destination had no block for them.
						for(Section sec:DATA_SECTIONS){
							if(!sec.isEmpty()){
								if(! first){
									sb.append(NL);
								}else{
									first = false;
								}
								sb.append(sec).append(NL);
								sec.clear();
							}
						}
					}
					if(line.contains(ADD_YOUR_TYPES_HERE)){
						typedefsDone = true;
						for(String v:globTypedefs.values())
							sb.append(v).append(NL);
						globTypedefs.clear();
						for(String v:elabTypes.values()){
							sb.append(v).append(NL);
						}
						elabTypes.clear();
					}
					if(line.contains(ADD_YOUR_PROTOTYPES_HERE)){
						protosDone = true;
						for(String v:globProtos.values())
							sb.append(v).append(NL);
						globProtos.clear();
					}
					if(line.contains(ADD_YOUR_METHODS_HERE)){
						methodsDone = true;
						for(String v:globFcns.values())
							sb.append(v).append(NL);
						globFcns.clear();
					}
				}
			} catch (IOException e) {
				Util.error(e);
			}
			// Each marker is checked only after the whole text has been scanned.
			if(! dataDone)     Util.error("Tag not found: "+ADD_YOUR_DATA_HERE);
			if(! includeDone)  Util.error("Tag not found: "+ADD_YOUR_INCLUDES_HERE);
			if(! methodsDone)  Util.error("Tag not found: "+ADD_YOUR_METHODS_HERE);
			if(! protosDone)   Util.error("Tag not found: "+ADD_YOUR_PROTOTYPES_HERE);
			if(! typedefsDone) Util.error("Tag not found: "+ADD_YOUR_TYPES_HERE);
			return sb.toString();
		}

		/**
		 * Replaces each existing START/STOP MemMap block whose name matches a Section with that
		 * Section's current content. The Section is then cleared, and runs of empty lines outside
		 * blocks collapse to one.
		 */
		protected String replaceSections(String code){
			BufferedReader rd = new BufferedReader(new StringReader(code));
			StringBuilder sb = new StringBuilder();
			boolean prevLineIsEmpty = false;
			try {
				Section currSection = null;
				String line = null;
				String prev = null;
				while( (line = rd.readLine()) != null ){
					// Breaking out of this labeled block skips appending the START line but still
					// updates prev.
					skip_line:{
						if(currSection != null){
							// The STOP test needs prev, the line before, because a block ends on
							// the MemMap include that follows the STOP define.
							if(currSection.isStopLine(line,prev)){
								sb.append(currSection).append(NL);
								prevLineIsEmpty = false;
								currSection.clear();
								currSection = null;
							}
							// lines inside a section are not appended
						}else{
							// While outside a block, only #define lines can open one. If no STOP
							// follows, all remaining lines are dropped.
							if(line.startsWith("#define")){
								for(Section sec:DATA_SECTIONS){
									if(sec.isStartLine(line,prev)){
										currSection = sec;
										break skip_line;
									}
								}
							}
							// A blank line directly after another blank line is skipped.
							if(!(prevLineIsEmpty && line.isEmpty())){
								sb.append(line).append(NL);
								prevLineIsEmpty = line.isEmpty();
							}
						}
					}
					prev=line;
				}
				rd.close();
			} catch (IOException e) {
				Util.error(e);
			}
			return sb.toString();
		}	

		/**
		 * Called for each node of the parsed destination; NO_CHANGE leaves a node as it is.
		 * Problem declarations inside the destination file itself throw through error(), while
		 * those from included files are only printed.
		 */
		@Override
		public String rewrite(IASTNode current) {
			current.getRawSignature();
			if(current instanceof IASTProblemDeclaration){
				IASTProblemDeclaration pb = (IASTProblemDeclaration) current;
				if(current.isPartOfTranslationUnitFile()){
					Runcodereworking.error(pb.getProblem().getMessageWithLocation());
				}else{
					System.err.println(pb.getProblem().getMessageWithLocation());
				}
			}
			if(current instanceof IASTPreprocessorIncludeStatement){
				  return processInclude((IASTPreprocessorIncludeStatement)current);
			}
			if(current instanceof IASTFunctionDefinition){
				return processFunction((IASTFunctionDefinition)current);
			}			
			if(current instanceof IASTSimpleDeclaration){
				return processDeclaration((IASTSimpleDeclaration)current);
			}
			if(current instanceof IASTPreprocessorMacroDefinition){
				return processDefine((IASTPreprocessorMacroDefinition)current);
			}
			// The body of the function named after the runnable is replaced by a call to the
			// generated initialize function on the first run, then the step function.
			if(isRunnableBody(current)){
				IASTFunctionDefinition parent = (IASTFunctionDefinition) current.getParent();
				String init_call_args = "";
				IASTFunctionDefinition init_fcn = (IASTFunctionDefinition) slk2AutosarTrf.getFunctions().get(symbol+"_initialize");
				// Passes TRUE only when initialize takes exactly one parameter that is not void.
				// "X_initialize(boolean_T b)" gives "X_initialize(TRUE);", while
				// "X_initialize(void)" gives "X_initialize();".
				if(init_fcn != null && init_fcn.getDeclarator() instanceof IASTStandardFunctionDeclarator){
					if(((IASTStandardFunctionDeclarator)init_fcn.getDeclarator()).getParameters().length == 1
							&& !isVoidType(((IASTStandardFunctionDeclarator)init_fcn.getDeclarator()).getParameters()[0])){
						init_call_args = "TRUE";
					}
				}
				// first_time is the flag added by initGlobalVars, and it is cleared after the
				// first call.
				return "{\n"
				      + "	if (first_time) {\n"
				      + "		"+symbol+"_initialize("+init_call_args+");\n"
				      + "		first_time = FALSE ;\n"
				      + "	}\n"
				      + "	"+symbol+"_step();\n"
				      + "}\n"
					;
			}
			return NO_CHANGE;
		}

		/**
		 * Removes the entry it returns from its map, so addTypesAndData will not emit it again at
		 * a marker.
		 */
		protected String processDeclaration(IASTSimpleDeclaration decl) {
			IASTDeclarator [] declarators = decl.getDeclarators();
			// A declarator-less "struct S {...};" in the destination is replaced by the generated
			// declaration stored under "struct S".
			if(declarators.length == 0){
				String elab_name = getElaboratedTypeName(decl.getDeclSpecifier());
				if(elab_name != null){
					String code = elabTypes.remove(elab_name);
					if(code != null) return code;
				}
			}
			// A single-declarator declaration is matched first against typedefs, then against
			// prototypes; declarations with several declarators are left unchanged.
			if(declarators.length == 1){
				String name = declarators[0].getName().toString();
				String code = globTypedefs.remove(name);
				if(code != null) return code;
				code = globProtos.remove(name);
				if(code != null) return code;
			}
			return NO_CHANGE; 
		}

		/**
		 * A #define in the destination is replaced first by a global of the same name from the
		 * Sections (for example a constant turned macro), otherwise by a collected macro.
		 */
		protected String processDefine(IASTPreprocessorMacroDefinition def) {
			String name = def.getName().toString();
			String code = remGlobalVar(name);
			if(code != null){
				// Trimmed because some global definitions end with "\n" while the original define
				// line supplies its own line end.
				return code.trim();
			}
			code = globMacros.remove(name);
			return code == null ?  NO_CHANGE : code;
		}

		/**
		 * A function in the destination whose name matches a generated one gets the generated
		 * body; other functions are kept.
		 */
		protected String processFunction(IASTFunctionDefinition def) {
			String fcnName = def.getDeclarator().getName().toString();
			String code = globFcns.remove(fcnName);
			return code == null ?  NO_CHANGE : code;
		}
		protected boolean isVoidType(IASTParameterDeclaration param){
			if(!(param.getDeclSpecifier() instanceof IASTSimpleDeclSpecifier))
				return false;
			IASTSimpleDeclSpecifier spec = (IASTSimpleDeclSpecifier)param.getDeclSpecifier();
			if(spec.getType() == IASTSimpleDeclSpecifier.t_void){
				return true;
			}
			return false;
		}
		/**
		 * The key uses the same "<name>" form as initIncludes for system includes, so quoted
		 * includes never match and are kept.
		 */
		protected String processInclude(IASTPreprocessorIncludeStatement include){
			include.getRawSignature();
			String name = include.getName().toString();
			// Key format, e.g. "#include <math.h>" is looked up as "<math.h>".
			if(include.isSystemInclude()) name = "<"+name+">";
			String code = usedIncludes.remove(name);
			return code != null ? code : NO_CHANGE; 
		}
		/**
		 * True for the compound statement that is the body of the function named like the
		 * runnable's symbol.
		 */
		private boolean isRunnableBody(IASTNode current) {
			if(current.getParent() == null ) return false;
			if(current.getParent().getParent() == null ) return false;
			// Requires a grandparent, so a function definition detached from a translation unit
			// never counts.
			if(current.getParent() instanceof IASTFunctionDefinition &&
					current instanceof IASTCompoundStatement){
				IASTFunctionDefinition def = (IASTFunctionDefinition) current.getParent();
				String symbol = runnable.getSymbol();
				String fcnName = def.getDeclarator().getName().toString();
				return fcnName.equals(symbol);
			}
			return false;
		}
	}

	/**
	 * Names from every Section in DATA_SECTIONS order, returned as an unmodifiable view of a fresh
	 * list.
	 */
	protected Collection<String> getGlobVars() {
		List<String> ret = new ArrayList<String>();
		for(Section sec:DATA_SECTIONS)
			ret.addAll(sec.map.keySet());
		return Collections.unmodifiableCollection(ret);
	}

	/**
	 * Picks a category by text: "CONST(" or "#define" gives CONST, otherwise "=" gives VAR,
	 * otherwise VAR_NOINIT. The Sections of that category are then tried in order. "STATIC
	 * VAR(SInt32,CTRL_VAR) x = 0;" has "=" and "(SInt32,", so it lands in VAR_32BIT.
	 */
	protected void addGlobalVar(String name, String definition, IASTDeclaration decl) {
		Section [] categ;
		if(definition.startsWith("CONST(") || 
				definition.contains(" CONST(") ||
				definition.contains("#define")){
			categ = SEC_CONST;
		}else if(definition.contains("=")){
			categ = SEC_VAR;
		}else{
			categ = SEC_VAR_NOINIT;
		}
		// The loop stops at the first Section that accepts; the untyped last Section of each
		// category accepts all but VAR-refused #defines.
		for(Section sect:categ){
			if(sect.add(name, definition, decl)) 
				break;
		}
	}

	/**
	 * Removes the name only from the first Section holding it and returns its definition, or null
	 * when none does.
	 */
	protected String remGlobalVar(String name) {
		for(Section sec:DATA_SECTIONS){
			String s = sec.remove(name);
			if(s != null) return s;
		}
		return null;
	}

	protected String getGlobVarDefinition(String name) {
		for(Section sec:DATA_SECTIONS){
			String s = sec.get(name);
			if(s != null) return s;
		}
		return null;
	}
	
	
	
	
	/**
	 * Function name to transformed definition. Filled in the transformer's function order;
	 * processFunction and the methods marker consume it.
	 */
	protected Map<String, String> globFcns   = new LinkedHashMap<String, String>();
	
	/**
	 * Function name to transformed prototype ending in ";", consumed by processDeclaration and the
	 * prototypes marker.
	 */
	protected Map<String, String> globProtos = new LinkedHashMap<String, String>();
	
	//Collects the transformed C functions and their prototypes
	protected void initAuxiliaryFunctions(){
		// For every parsed function, builds a prototype from the transformed specifier and
		// declarator plus a transformed body. It also collects the names each one calls.
		// Transforming bodies can remove globals from the Sections through the transformer's
		// rewrite.
		globFcns.clear();
		globProtos.clear();
		Set<String> called = new HashSet<String>();
		for(Map.Entry<String, IASTFunctionDefinition> entry:
			slk2AutosarTrf.getFunctions().entrySet()){
			String nameFuncDef = entry.getKey();
			IASTFunctionDefinition funcDef = entry.getValue();
			// The prototype is the return specifier, a space and the declarator, so parameters go
			// through automacroArgumentType.
			globProtos.put(nameFuncDef, 
					slk2AutosarTrf.transform(funcDef.getDeclSpecifier()) + " " +
							slk2AutosarTrf.transform(funcDef.getDeclarator())+";");
			globFcns.put(nameFuncDef, getTransformedFcn(nameFuncDef));
			called.addAll(slk2AutosarTrf.getCalledFunctions(funcDef));
		}
		// rt_EnableState is generated here when any function calls it. It replaces any parsed
		// version and leads initTypeDefs to add the EnableStates enum.
		if(called.contains("rt_EnableState")){
			String section = atomic.getShortName().toUpperCase() + "_CODE";
			globProtos.put("rt_EnableState",
					"STATIC FUNC(EnableStates, "+section+") rt_EnableState"+
					"(VAR(Boolean, AUTOMATIC) enableTest" +
					", VAR(EnableStates, AUTOMATIC) prevEnableState" +
					");");
			globFcns.put("rt_EnableState",join(NL,
					"STATIC FUNC(EnableStates, "+section+")" +
					" rt_EnableState"+
					"(VAR(Boolean, AUTOMATIC) enableTest"+
					", VAR(EnableStates, AUTOMATIC) prevEnableState"+
					")",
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
					"}"
					));
		}
	}
	/**
	 * Puts sep only between parts once text exists: join(",", "a", "b") gives "a,b", and join(",",
	 * "", "b") gives "b".
	 */
	protected String join(String sep, String ... args){
		StringBuilder sb = new StringBuilder();
		for(String s:args)
			sb.append(sb.length() > 0 ? sep :"").append(s);
		return sb.toString();
	}
	/**
	 * The backup path is the absolute path with ext appended; deletion or rename failure throws
	 * through error().
	 */
	protected File backup(File file, String ext){
		File backup = new File(file.getAbsoluteFile()+ext);
		if(backup.exists()){
			if(! backup.delete()){
				error("delete "+backup+" failed");
			}
		}
		// renameTo moves the original away, so the caller writes a new file at the original path.
		if(! file.renameTo(backup))
			error("Cannot rename "+file+ " to " +backup);
		return backup;
	}
	/**
	 * Always throws a RuntimeException. The type parameter lets callers write "return error(...)"
	 * in methods of any return type.
	 */
	static <E> E error(String message){
		throw new RuntimeException(message);
	}

	
	
	/**
	 * Collects the type names of the data elements of the component's sender-receiver ports
	 * 
	 */
	protected HashSet<String> getTypeUsedByDataElements(){
		
		// Both provided and required ports are scanned; ports whose interface is not
		// sender-receiver, and data elements without a type, add nothing.
		List<PortPrototype> lpp = atomic.getPorts(); // lister les @data
		HashSet<String> ldatatype = new HashSet<String>();
		
		for (PortPrototype	portPrototype : lpp) {
			
			//Pport
			if (portPrototype instanceof PPortPrototype){
				PPortPrototype ppp = (PPortPrototype) portPrototype;
				PortInterface pi = ppp.getProvidedInterface();

				if (pi instanceof SenderReceiverInterface){
					SenderReceiverInterface sri= (SenderReceiverInterface) pi; // @data
					List<DataElementPrototype> ldep = sri.getDataElements(); // lister les @data en data element prototype
					for  (DataElementPrototype dep : ldep){
						if (dep.getType() != null){
							ldatatype.add(dep.getType().getShortName());
						}
					}
				}
			}
					
			// Rport
			if (portPrototype instanceof RPortPrototype){
				RPortPrototype rpp = (RPortPrototype) portPrototype;
				PortInterface pi = rpp.getRequiredInterface();

				if (pi instanceof SenderReceiverInterface){
					SenderReceiverInterface sri= (SenderReceiverInterface) pi; // @data
					List<DataElementPrototype> ldep = sri.getDataElements(); // lister les @data en data element prototype
					for  (DataElementPrototype dep : ldep){
						if (dep.getType() != null){
							ldatatype.add(dep.getType().getShortName());
						}
					}
				}
			}				
		}
		return ldatatype;
	}

	// name of a struct/union/enum declared without declarator, null otherwise
	protected String getElaboratedTypeName(IASTDeclSpecifier declSpecifier){
		// Only specifiers whose declaration has no declarators qualify, so "struct S s;" returns
		// null while "struct S;" returns "struct S".
		if(declSpecifier.getParent() instanceof IASTSimpleDeclaration
				&& ((IASTSimpleDeclaration)declSpecifier.getParent()).getDeclarators().length == 0){
			String type = null;
			if(declSpecifier instanceof IASTCompositeTypeSpecifier){
				IASTCompositeTypeSpecifier compositeTypeSpecifier = (IASTCompositeTypeSpecifier)declSpecifier;
				// Any composite key other than struct is named "union ".
				String kind = compositeTypeSpecifier.getKey() == IASTCompositeTypeSpecifier.k_struct ? "struct " : "union ";
				type = kind + compositeTypeSpecifier.getName();
			}else if(declSpecifier instanceof IASTEnumerationSpecifier){
				type = "enum " + ((IASTEnumerationSpecifier)declSpecifier).getName();
			}else if(declSpecifier instanceof IASTElaboratedTypeSpecifier){
				IASTElaboratedTypeSpecifier specifier = (IASTElaboratedTypeSpecifier)declSpecifier;
				String name = specifier.getName().toString();
				// Forward declarations like "enum E;" come through the elaborated branch with the
				// same "kind name" format.
				String kind = specifier.getKind() == IASTElaboratedTypeSpecifier.k_enum ? "enum "
						: specifier.getKind() == IASTElaboratedTypeSpecifier.k_struct ? "struct " : "union ";
				type = kind + name;
			}
			return type;
		}
		return null;
	}
	
	/**
	 * Rewrites the generated C. Types become AUTOSAR macros, and variables mapped to ports or
	 * inter-runnable variables become Rte_ reads and writes inserted around statements. Data read
	 * implicitly or through IRVs is dropped from the global Sections.
	 */
	protected final class Simulink2AutosarTransformer extends CTransformer {
		/**
		 * Names that already got an implicit write call in the current transform; cleared on each
		 * transform() call.
		 */
		private Set<String> implicitWrite = new HashSet<String>();
		/**
		 * Names whose statements in the initialize function were commented out; only filled here.
		 */
		private Set<String> varInitRemove = new HashSet<String>();
		/**
		 * Each entry pairs a C variable name (index 0) with the key passed to
		 * runnableInfo.getRunnableInfo (index 1).
		 */
		private ArrayList<ArrayList<String>> listPortSDG = new ArrayList<ArrayList<String>>();
		private Simulink2AutosarTransformer(File ertCode, RunnableEntity runnable,
				AtomicSoftwareComponentType asct, RunnableInfo runnableInfo) {
			super(ertCode);
			// Field initializers, including the "= null" below, run right after super(ertCode) and
			// before this assignment, so the value passed in is kept.
			this.runnableInfo=runnableInfo;
			listPortSDG = runnableInfo.getListPortName();
		}
		protected RunnableInfo runnableInfo = null;
		/**
		 * Resets implicitWrite so each transformed function can receive its own implicit write
		 * calls.
		 */
		@Override
		public String transform(IASTNode current) {
			implicitWrite.clear();
			return super.transform(current);
		}
		private Set<IASTSimpleDeclaration> usedTypedefs = null;
		private Set<IASTSimpleDeclaration> usedElaboratedTypes = null;
		/**
		 * Computed on the first call and cached. It holds the typedef declarations named by any
		 * typedef-name specifier in the unit; a typedef used only inside another typedef counts
		 * too.
		 */
		public Collection<IASTSimpleDeclaration> getUsedTypedefs() {
			if(usedTypedefs == null){
				usedTypedefs = new HashSet<IASTSimpleDeclaration>();
				getUnit().accept(new ASTVisitor(){
					{
						shouldVisitDeclSpecifiers = true;
						shouldVisitExpressions = true;
						shouldVisitInitializers = true;
					}
					public int visit(IASTDeclSpecifier declaration) {
						if(declaration instanceof ICASTTypedefNameSpecifier){
							String name = ((ICASTTypedefNameSpecifier)declaration).getName().toString();
							IASTDeclarator typedef = getTypedefs().get(name);
							if(typedef != null && typedef.getParent() instanceof IASTSimpleDeclaration){
								usedTypedefs.add((IASTSimpleDeclaration)typedef.getParent());
							}
						}
						return super.visit(declaration);
					}
				});
			}
			return usedTypedefs;
		}
		
		/**
		 * Checks run in order: function return specifier, parameter, cast type, variable
		 * specifier, field or identifier names, then assignment statements. The first match
		 * decides the replacement text; other nodes go to the default rewrite.
		 */
		@Override
		public String rewrite(IASTNode current) {
			current.getRawSignature();
			IASTNode parent = current.getParent();
			
			IASTFunctionDefinition funcInit = getFunctions().get(runnable.getShortName() + "_initialize");
			
			
			 // A specifier whose parent is a function definition is the return type, e.g. "void
			 // f(void)" becomes "STATIC FUNC(void, CTRL_CODE) f(void)".
			 if(current instanceof IASTDeclSpecifier &&
					 parent instanceof IASTFunctionDefinition){
				return automacroReturnType((IASTDeclSpecifier)current);
			}
			if(current instanceof IASTParameterDeclaration &&
					parent instanceof IASTStandardFunctionDeclarator){
				return automacroArgumentType((IASTParameterDeclaration)current);
			}
			if(current instanceof IASTTypeId &&
					parent instanceof IASTCastExpression){
				return automacroCastType(current);	
			}
			// Specifiers with no source text fall through to the later checks instead of being
			// rewritten.
			if(current instanceof IASTDeclSpecifier &&
					parent instanceof IASTSimpleDeclaration){
				
				if (current.getRawSignature().length()>0)
					return automacroVarType((IASTDeclSpecifier)current);
			}
						
			// Only the field name is passed, so "s.u_3" is handled by the same port lookup as a
			// plain "u_3".
			if(current instanceof IASTFieldReference){
				return autoglue(((IASTFieldReference)current).getFieldName());
			}
			if(current instanceof IASTIdExpression){
				return autoglue(((IASTIdExpression)current).getName());
			}
			// remove unused declarations of DataStore
			String name = getAssignedSymbolInSimpleAssignment(current);
			// An implicit non-IRV non-queued read, or an IRV read, removes the assigned variable
			// from the Sections. This works because initGlobalVars has filled them before function
			// bodies are transformed.
			if (name!=null) {

				boolean remove = false;
				RunnableAttributes info = runnableInfo.getRunnableInfo(name);

				if(!info.getInOut() && !info.getIsIRV() && !info.getIsQueued()){ //@data read
					if(info.getIsImplicit()){
						remove = true;        //implicit
					}else{
						nothing();            //explicit
					}
				}else if(!info.getInOut() && !info.getIsIRV() && info.getIsQueued()){ //queued
						nothing();
				}else if(info.getIsIRV() && !info.getInOut()){ //IRVRead
					remove = true;
				}else{
					nothing();
				}
				if(remove){
					remGlobalVar(name); 
				}
			}
			return super.rewrite(current);
		}
		protected void nothing() {}
		// whether the global variable is referenced outside the given contexts
		protected boolean isGlobalVarUsedElseWhere(String var,IASTNode ... contexts){
			// True when the variable's binding is referenced outside all given contexts, or a
			// same-named name inside some function lies outside them. An unknown variable throws
			// through error().
			IASTDeclarator decl = getGlobalVariables().get(var);
			if(decl == null) error("Variable "+var+" non trouvée");
			IASTName name = decl.getName();
			IBinding binding = name.getBinding();
			if(binding == null){
				binding = name.resolveBinding();
			}
			getUnit().getDefinitionsInAST(binding);
			getUnit().getDeclarationsInAST(binding);
			boolean found = false;
			// Each reference inside any context is skipped; every other one sets found.
			references:
			for(IASTName other:getUnit().getReferences(binding)){
				for(IASTNode context:contexts){
					if(context.contains(other)){
						continue references;
					}
				}
				found = true;
			}
			// Also checks names that are not resolved to this binding but share its spelling.
			Set<IASTName> sameName = getSameNames(var, getUnit());
			sameNames:
			for(IASTName other:sameName){
				IASTFunctionDefinition func = getEnclosingFunction(other);
				if(func != null){
					for(IASTNode context:contexts){
						if(context.contains(other)){
							continue sameNames;
						}
					}
					found = true;
				}
			}
			return found;
		}
		/**
		 * True only for a statement directly in a function's top-level body, not in a nested
		 * block.
		 */
		protected boolean isFirstStatementOfFunction(IASTNode current){
			if( ! (current instanceof IASTStatement))return false;
			IASTNode parent = current.getParent();
			if( ! (parent instanceof IASTCompoundStatement))return false;
			IASTNode grandParent = parent != null?parent.getParent():null;
			if( ! (grandParent instanceof IASTFunctionDefinition))return false;
			if(((IASTFunctionDefinition)grandParent).getBody() == parent)return true;
			return false;
		}
		/**
		 * "x = y;" gives "x". The operator is not checked, so any expression statement whose
		 * binary left operand is a plain identifier qualifies.
		 */
		private String getAssignedSymbolInSimpleAssignment(IASTNode node){
			if (node instanceof IASTExpressionStatement) {
				IASTExpressionStatement stm = (IASTExpressionStatement) node;
				if (stm.getExpression() instanceof IASTBinaryExpression) {
					IASTBinaryExpression bin = (IASTBinaryExpression) stm.getExpression();
					if (bin.getOperand1() instanceof IASTIdExpression) {
						return ((IASTIdExpression)bin.getOperand1()).getName().toString();
					}
				}
			}
			return null;
		}
		/**
		 * The returned text replaces the name node; NO_CHANGE keeps it. Every list entry with the
		 * same variable name is examined, so the last matching entry decides. Entries whose
		 * attributes are not marked found are left unchanged.
		 */
		private String autoglue(IASTName iastName){
			String name =iastName.toString();   /* get the name of the current element (ex: u_3,u_4)*/

			IASTNode topParent = iastName.getParent().getParent(); /* check the parent of parent of the element  XXXX = X  : binary
			STMT_EXPR_FUNCALL                                                                      (name:get_func_name())
			Â¨STMT_POST_INCR                                                                        (name:get_var_name() ) */

			IASTStatement stm= getEnclosingStatement(iastName);  /* y = u1                                   YYYYY = X*/

			String return_string=NO_CHANGE;

			for (ArrayList<String> portSDG : listPortSDG ) { // recuperer chaque elment de la liste de port et des data element											
								
				// Index 0 holds the C variable name and index 1 the key for runnableInfo.
				if (portSDG.get(0).equals(name)) { //si eles sont indentique
			
					RunnableAttributes runnableAttributes = runnableInfo.getRunnableInfo(portSDG.get(1));  // dataelem
				
					// "y = ..." or "y += ..." with y on the left is a write; y anywhere else in a
					// binary expression is a read.
					if(topParent instanceof IASTBinaryExpression && runnableAttributes.getIsFound()){	 //X=X assignment
						IASTBinaryExpression binaryExpression = (IASTBinaryExpression)topParent;
						if(isAssignementBinaryOperator(binaryExpression.getOperator()) && iastName.getParent() == binaryExpression.getOperand1()){		
							return_string= autoglueWriteAccess(name,stm,runnableAttributes);									
						}else{				
							return_string= autoglueReadAccess(name,stm,runnableAttributes);							
						}				
					}else if(topParent instanceof IASTUnaryExpression &&  runnableAttributes.getIsFound()){ //X++ 
						// Climbs through parentheses, so "&(y)" is recognised as address-of.
						IASTUnaryExpression unary = (IASTUnaryExpression)topParent;
						int operator = unary.getOperator();
						// resolve nested unary operators:
						while(operator == IASTUnaryExpression.op_bracketedPrimary 
								&& unary.getParent() instanceof IASTUnaryExpression){
							unary = (IASTUnaryExpression)unary.getParent();
							operator = unary.getOperator();
						}
						// Casts are handled as reads; only ++, -- and & count as writes.
						if( ! (unary instanceof IASTCastExpression) && isAssignementUnaryOperator(operator)){
							// Passing &y lets the callee write y, so it is handled as a write.
							if(operator==IASTUnaryExpression.op_amper){						// &X				
								return_string= autoglueWriteAccess(name,stm,runnableAttributes);
							}else{			
								IASTFileLocation fileLocation = iastName.getFileLocation();
								// Increment and decrement of a port variable throw with the source
								// file and line.
								return_string = error("On file "+fileLocation.getFileName().toString()+" the node begining at line : "+fileLocation.getStartingLineNumber()+" is untreatable");
							}
						}else{
							return_string=autoglueReadAccess(name,stm,runnableAttributes);	
						}			
					}else if(runnableAttributes.getIsFound()){ 
						return_string=autoglueReadAccess(name,stm,runnableAttributes);						
					}						
					else {
						return_string = NO_CHANGE;  //dont make change
					}
				}
			}
		return return_string;			 
	}	
		
		/**
		 * Inserts the Rte write for a variable assignment and keeps the name itself. Inside
		 * <shortName>_initialize the statement is commented out instead. Explicit sender-receiver
		 * writes add "Rte_Write_<port>_<elem>(y);" after the statement; queued ones use Rte_Send.
		 */
		private String autoglueWriteAccess(String name, IASTStatement stm, RunnableAttributes attributes){
			IASTFunctionDefinition functionDefinition = getEnclosingFunction(stm);
			// Compares with the runnable's short name, not its symbol.
			if(functionDefinition.getDeclarator().getName().getRawSignature().equals(runnable.getShortName()+"_initialize")){
				wrap(stm,"/*", "  -- Initialization statement removed -- */");
				varInitRemove.add(name);
				return name;
			}else if(!attributes.getIsIRV() && attributes.getInOut() && !attributes.getIsQueued()){		
				// An implicit write is placed once per transform, before a last return statement
				// or after another last statement. For runnable "Run", port "Out", element "Speed"
				// and variable y it reads "Rte_IWrite_Run_Out_Speed(y);".
				if(attributes.getIsImplicit()){ 							
					// implicitWrite is shared across this loop, so only the first last statement
					// visited gets the call.
					for(IASTStatement statement:getLastStatements(functionDefinition)){
						if(statement instanceof IASTReturnStatement){
							if(implicitWrite.add(name)){
								wrap(statement, 
										"\n"+getIndentation(statement)+"Rte_IWrite_"+runnable.getShortName()+"_"+attributes.getPortname()+"_"+attributes.getDataelem() + 
										"(" + name+ ");\n",
										null);
							}	
						}else{
							if(implicitWrite.add(name)){
								wrap(statement, 
										null,
										"\n"+getIndentation(statement)+"Rte_IWrite_"+runnable.getShortName()+"_"+attributes.getPortname()+"_"+attributes.getDataelem() + 
										"(" + name+ ");\n");							
							}	
						}
					}
				}else{								
					wrap(stm, 
							null,
							"\n"+getIndentation(stm)+"Rte_Write_"+attributes.getPortname()+"_"+ attributes.getDataelem() + 
							"(" + name+ ");");
				}
			}else if(!attributes.getIsIRV() && attributes.getInOut() && attributes.getIsQueued()){ 				
				// Queued sender data is sent after the assigning statement.
				wrap(stm, 
						null,
						"\n"+getIndentation(stm)+"Rte_Send_"+attributes.getPortname()+"_"+attributes.getDataelem() + 
						"(" + name+ ");");			
			}else if(attributes.getIsIRV() && attributes.getInOut()){					
				// IRV writes follow the same placement rules as port writes but name only the
				// runnable and element, e.g. "Rte_IrvIWrite_Run_Speed(y);".
				if(attributes.getIsImplicit()){						
					for(IASTStatement statement:getLastStatements(functionDefinition)){
						if(statement instanceof IASTReturnStatement){
							if(implicitWrite.add(name)){
								wrap(statement, 
										"\n"+getIndentation(stm)+"Rte_IrvIWrite_"+runnable.getShortName()+"_"+attributes.getDataelem() + 
										"(" + name+ ");\n",
										null);						
							}						
						}else{
							if(implicitWrite.add(name)){
								wrap(statement, 
										null,
										"\n"+getIndentation(stm)+"Rte_IrvIWrite_"+runnable.getShortName()+"_"+attributes.getDataelem() + 
										"(" + name+ ");\n");						
							}	
						}
					}
				}else{					
					wrap(stm, 
							null,
							"\n"+getIndentation(stm)+"Rte_IrvWrite_"+runnable.getShortName()+"_"+attributes.getDataelem() + 
							"(" + name+ ");");			
				}
			}				
			return name;
		}
		
		
		/**
		 * Handles a read of a mapped variable. Implicit reads and IRV reads replace the name with
		 * a call expression and drop the global. Explicit and queued reads insert
		 * "Rte_Read_<port>_<elem>(&y);" or Rte_Receive before the statement and keep the name.
		 * Reads inside <shortName>_initialize comment the statement out.
		 */
		private String autoglueReadAccess(String name, IASTStatement stm, RunnableAttributes attributes){
			IASTFunctionDefinition functionDefinition = getEnclosingFunction(stm);
			if(functionDefinition.getDeclarator().getName().getRawSignature().equals(runnable.getShortName()+"_initialize")){
				wrap(stm,"/*", "  -- Remove this initialization statement -- */");
				varInitRemove.add(name);
				return name;
			}else if((!attributes.getInOut() && !attributes.getIsIRV() && (!attributes.getIsQueued() || attributes.getIsImplicit()))){ 							
				// A queued element marked implicit also takes this branch and becomes an Rte_IRead
				// call.
				if(attributes.getIsImplicit()){
					remGlobalVar(name);  
					return "Rte_IRead_"+runnable.getShortName()+"_"+attributes.getPortname()+"_"+attributes.getDataelem() + "()";				
				}						
				else{						
					// A statement reading y twice gets one Rte_Read call in front.
					if(notAlreadyWrapped(stm,name)){
					wrap(stm, 
							getIndentation(stm)+"Rte_Read_"+attributes.getPortname()+"_"+attributes.getDataelem()+ "(&" + name+ ");\n", 
							null);		
					}
				}
			}else if(!attributes.getInOut() && !attributes.getIsIRV() && attributes.getIsQueued()){				
				// Queued data is received into the variable before the statement that reads it.
				if(notAlreadyWrapped(stm,name))wrap(stm, 
						getIndentation(stm)+"Rte_Receive_"+attributes.getPortname()+"_"+attributes.getDataelem() + "(&" + name+ ");\n", 
						null);									
			}else if(attributes.getIsIRV() && !attributes.getInOut()){ 								
				// Any IRV read returns a call expression, so the variable is no longer needed as a
				// global.
				if(attributes.getIsImplicit()){
					remGlobalVar(name);   
					return "Rte_IrvIRead_"+runnable.getShortName()+"_"+attributes.getDataelem()+ "()";								
				}else{ 							
					remGlobalVar(name);  
					return "Rte_IrvRead_"+runnable.getShortName()+"_"+attributes.getDataelem()+ "()";					
				}
			}
			return name;
		}
		/**
		 * Returns true the first time a given statement and name pair is seen.
		 */
		protected boolean notAlreadyWrapped(IASTStatement stm,String name){
			Set<String> set = alreadyWrapped.get(stm);
			if(set == null) alreadyWrapped.put(stm,set = new HashSet<String>());
			return set.add(name);
		}
		/**
		 * Never cleared, unlike implicitWrite, so it spans every transform call on this
		 * transformer.
		 */
		protected Map<IASTStatement,Set<String>> alreadyWrapped = new HashMap<IASTStatement,Set<String>>();
		/**
		 * Declarations inside a function get AUTOMATIC. Struct members get only the AUTOSAR type.
		 * Everything else gets a memory class derived from the component name.
		 */
		private String automacroVarType(IASTDeclSpecifier fr) {
			IASTNode parent = fr.getParent();
			IASTNode topParent = parent.getParent();
			if(topParent instanceof IASTDeclarationStatement){
				return automacroVarType(fr, "AUTOMATIC");
			}else if(topParent instanceof  IASTCompositeTypeSpecifier){
				return automacroVarTypeStruct(fr);							
			}else{
				return automacroVarType(fr, null);
			}

		}
		private String automacroVarTypeStruct( IASTDeclSpecifier declSpecifier){		
			return getAutosarType(declSpecifier);
		}
		/**
		 * "int i;" inside a function gives "VAR(SInt32,AUTOMATIC) ". "static int x = 0;" at file
		 * scope gives "STATIC VAR(SInt32,CTRL_VAR) ". "typedef unsigned char u8;" gives "typedef
		 * VAR(UInt8,TYPEDEF) ".
		 */
		private String automacroVarType(IASTDeclSpecifier declSpecifier, String MEMCLASS){

			// Everything outside a function is STATIC by default; locals get the prefix only when
			// declared static.
			String PREFIX =  "AUTOMATIC".equals(MEMCLASS)? "":"STATIC ";
			String KIND = declSpecifier.isConst() ? "CONST" : "VAR";
			// With no class given, the memory class becomes "<COMPONENT>_VAR" or
			// "<COMPONENT>_CONST", plus "_NOINIT" when no declarator has an initializer.
			if(MEMCLASS==null){
				boolean init = false;

				MEMCLASS = atomic.getShortName().toUpperCase() + "_" + KIND;							
				if(declSpecifier.getParent() instanceof IASTSimpleDeclaration){
					for(IASTDeclarator declarator:((IASTSimpleDeclaration)declSpecifier.getParent()).getDeclarators()){
						if(declarator.getInitializer() != null){
							init = true; //initialized declarator
							break;
						}
					}
				}
				if(! init) MEMCLASS += "_NOINIT";
			}
			String type = getAutosarType(declSpecifier);
			// Typedef names that do not resolve to a simple type keep their own name; struct,
			// union and enum specifiers are left as written.
			if(type == null){
				if(declSpecifier instanceof ICASTTypedefNameSpecifier){
					type = ((ICASTTypedefNameSpecifier)declSpecifier).getName().toString();
				}else if(declSpecifier instanceof ICASTElaboratedTypeSpecifier){
					return NO_CHANGE;
				}else if(declSpecifier instanceof IASTCompositeTypeSpecifier){
					return NO_CHANGE;
				}else{
					return error("Unknown type : "+declSpecifier.getParent().getRawSignature());
				}
			}
			// extern declarations and storage classes not listed stay unchanged; volatile or
			// inline static or plain declarations throw.
			switch(declSpecifier.getStorageClass()){
			case IASTDeclSpecifier.sc_static:
				PREFIX = "STATIC ";
				if(declSpecifier.isInline() || declSpecifier.isVolatile()){
					return error("var type volatile or inline");
				}
				break;
			case IASTDeclSpecifier.sc_extern:  //lien externe
				return NO_CHANGE;  // no change in case of "extern" used
			case IASTDeclSpecifier.sc_typedef: 
				PREFIX = "typedef ";
				MEMCLASS = "TYPEDEF";
				break;
			case IASTDeclSpecifier.sc_unspecified  :
				if(declSpecifier.isInline() || declSpecifier.isVolatile()){
					return error("var type volatile or inline");
				}
				break;
			default:
				return NO_CHANGE;
			}
			return PREFIX+KIND+"("+type+","+MEMCLASS+") ";
		}
		
		/**
		 * "(unsigned char)x" becomes "(UInt8)x" and "(int *)p" becomes "(SInt32 *)p". Only an
		 * abstract declarator of exactly "*" keeps the star.
		 */
		private String automacroCastType(IASTNode current){				
			IASTTypeId typeId = (IASTTypeId)current;
			if(typeId.getAbstractDeclarator().getRawSignature().equals("*")){ //for (Sint32 *)
				return getAutosarType(typeId.getDeclSpecifier())+" *";
			}
			return getAutosarType(typeId.getDeclSpecifier());
		}
		private String automacroArgumentType( IASTParameterDeclaration param){
			// Unnamed parameters such as the void in "f(void)" are not rewritten.
			if(param.getDeclarator().getName().toString().isEmpty()) return NO_CHANGE;
			if(getAutosarType(param.getDeclSpecifier()) != null){ //argument is not a typedef
				// Without a pointer the raw declarator is kept, so "int u[2]" becomes "VAR(SInt32,
				// AUTOMATIC) u[2]".
				if(param.getDeclarator().getPointerOperators().length==0){ //for signal u[2] and parameter is not *,
					return "VAR("+getAutosarType(param.getDeclSpecifier())+", AUTOMATIC) "+param.getDeclarator().getRawSignature()+"";
				}
				return param.getDeclSpecifier().isConst() ? "P2CONST("+getAutosarType(param.getDeclSpecifier())+" , AUTOMATIC , AUTOMATIC) "+param.getDeclarator().getName()+""
						: "P2VAR("+getAutosarType(param.getDeclSpecifier())+" , AUTOMATIC , AUTOMATIC) " +param.getDeclarator().getName()+"";
			}else{							
				// Reached when the type does not resolve to a simple type; the typedef name is
				// used as it stands, e.g. "VAR(MyStruct, AUTOMATIC) s".
				ICASTTypedefNameSpecifier typeDef = (ICASTTypedefNameSpecifier)param.getDeclSpecifier();
				IASTName typeName = typeDef.getName();
				if(param.getDeclarator().getPointerOperators().length==0){	
					return "VAR("+typeName.toString()+", AUTOMATIC) "+param.getDeclarator().getName()+"";
				}
				return param.getDeclSpecifier().isConst() ? "P2CONST("+typeName.toString()+", AUTOMATIC , AUTOMATIC) "+param.getDeclarator().getName()+""
						: "P2VAR("+typeName.toString()+", AUTOMATIC , AUTOMATIC) " +param.getDeclarator().getName()+"";							
			}
		}
		

		/**
		 * Every function gets "STATIC FUNC(<type>, <COMPONENT>_CODE) "; the storage class does not
		 * change the text. A return type that does not resolve keeps its typedef name.
		 */
		private String automacroReturnType(IASTDeclSpecifier fr) {
		
			if(getAutosarType(fr) != null){
								
				if(fr.getStorageClass()==IASTDeclSpecifier.sc_static){ // void or return @type
					return "STATIC FUNC("+getAutosarType(fr)+", "+atomic.getShortName().toUpperCase()+"_CODE) ";
				}else{												
					return "STATIC FUNC("+getAutosarType(fr)+", "+atomic.getShortName().toUpperCase()+"_CODE) ";
				}
			}else{						
				ICASTTypedefNameSpecifier typeDef = (ICASTTypedefNameSpecifier)fr;
				IASTName typeName = typeDef.getName();
								
				if(fr.getStorageClass()==IASTDeclSpecifier.sc_static){ 
					return "STATIC FUNC("+typeName.toString()+", "+atomic.getShortName().toUpperCase()+"_CODE) ";
				}else{					
				
					return "STATIC FUNC("+typeName.toString()+", "+atomic.getShortName().toUpperCase()+"_CODE) ";
				}						
			}					
		}
		
		/**
		 * & counts as an assignment because the callee may write through the address.
		 */
		protected boolean isAssignementUnaryOperator(int operator) {
			switch(operator){
			case IASTUnaryExpression.op_postFixIncr:
			case IASTUnaryExpression.op_postFixDecr:
			case IASTUnaryExpression.op_prefixIncr:
			case IASTUnaryExpression.op_prefixDecr:
			case IASTUnaryExpression.op_amper: return true;
			default: 
				return false;
			}
		}
		/* BinaryOperators */
		protected boolean isAssignementBinaryOperator(int operator) {
		// Plain and compound assignments all count as writes, so "y += 1" on a port variable
		// produces a write call.
		switch(operator){
		case IASTBinaryExpression.op_assign 	: 
		case IASTBinaryExpression.op_binaryAndAssign	: 
		case IASTBinaryExpression.op_binaryOrAssign 	: 
		case IASTBinaryExpression.op_binaryXorAssign	: 
		case IASTBinaryExpression.op_divideAssign    : 
		case IASTBinaryExpression.op_minusAssign    : 
		case IASTBinaryExpression.op_moduloAssign    : 
		case IASTBinaryExpression.op_multiplyAssign   : 
		case IASTBinaryExpression.op_plusAssign      : 
		case IASTBinaryExpression.op_shiftLeftAssign : 
		case IASTBinaryExpression.op_shiftRightAssign:
			return true;
		default: 
			return false;
		}
		}
		/**
		 * Typedef names are resolved recursively until a simple specifier is reached, so "real_T"
		 * defined as double yields "Double". Other specifiers give null.
		 */
		public String getAutosarType( IASTDeclSpecifier specifier){
			if(specifier instanceof IASTSimpleDeclSpecifier){
				return getAutosarType((IASTSimpleDeclSpecifier)specifier);
			}
			if(specifier instanceof ICASTTypedefNameSpecifier){
				ICASTTypedefNameSpecifier defType = (ICASTTypedefNameSpecifier)specifier;
				String name = defType.getName().toString();
				IASTDeclarator declarator = getTypedefs().get(name);
				if(declarator.getParent() instanceof IASTSimpleDeclaration){
					return getAutosarType( ((IASTSimpleDeclaration)declarator.getParent()).getDeclSpecifier());
				}
			}
			return null;
		}

		/**
		 * Maps a simple specifier to an AUTOSAR base type name, or null when no mapping exists.
		 */
		protected String getAutosarType(IASTSimpleDeclSpecifier spec) {
			switch(spec.getType()){
			case IASTSimpleDeclSpecifier.t_unspecified :
			// "unsigned x" has no explicit type and is treated as int. short maps to 16 bits,
			// while long and plain int both map to 32 bits; e.g. "unsigned short" gives "UInt16".
			case IASTSimpleDeclSpecifier.t_int    :  return spec.isShort() ? (spec.isUnsigned() ? "UInt16":"SInt16") 
					: spec.isLong() ?(spec.isUnsigned() ? "UInt32":"SInt32")
							:(spec.isUnsigned() ? "UInt32":"SInt32");
			case IASTSimpleDeclSpecifier.t_double : return "Double";
			case IASTSimpleDeclSpecifier.t_float  : return "Float";
			// Plain char counts as signed and maps to "SInt8".
			case IASTSimpleDeclSpecifier.t_char   : return spec.isUnsigned() ? "UInt8" : "SInt8";
			case IASTSimpleDeclSpecifier.t_void   : return "void";
			default :         /* other types are not taken in autosar, usertype*/
				return null;
			}
		}


	}

}
