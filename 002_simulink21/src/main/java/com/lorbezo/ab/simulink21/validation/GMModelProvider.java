/*
 * Turns workspace .mdl files into validation targets: a file is parsed into a GMModel, which then
 * yields one target per port, link and instance. Parsing records the file path on the model under
 * _mdlFile, which getFile, GMModelDiagnostic and GMModelFixer use to map objects back to workspace
 * files. getLocation gives the path label shown for each object.
 */
package com.lorbezo.ab.simulink21.validation;

import com.lorbezo.ab.simulink21.diagram.GMModelDiagram;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.parsing.LexerSimulink;
import com.lorbezo.ab.simulink21.parsing.ParserSimulink;
import com.lorbezo.ab.simulink21.parsing.SimulinkImporter;
import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ab.common.validation.iresource.IResourceTargetProvider;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.ecl.emf.metamodel.MetaModelDescriptorRegistry;
import org.artop.ecl.platform.util.PlatformLogUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class GMModelProvider implements ABDiagnostician.IValidationTargetProvider {

	/**
	 * Release a project must be set to for its .mdl files to be accepted.
	 */
	protected static final AutosarReleaseDescriptor AUTOSAR_RELEASE = (AutosarReleaseDescriptor) MetaModelDescriptorRegistry.INSTANCE
			.getDescriptor(AutosarReleaseDescriptor.INSTANCE,
					3);

	/** Test for an *.mdl file */
	public boolean accept(Object o, ABDiagnostician diag) {
		// Files need rules registered for GMModel and an accessible project on AUTOSAR_RELEASE;
		// the extension test ignores case, so FOO.MDL passes.
		if (o instanceof IFile    &&  diag.hasRulesFor(GMModel.class)) {
			IFile iFile= (IFile) o; 
			if (iFile.isAccessible() && AutosarPreferenceUtil.getAutosarRelease(iFile.getProject())==AUTOSAR_RELEASE) {
				String name = iFile.getName(); 
				return name.toLowerCase().endsWith(".mdl");
			}
		}
		else if (o instanceof GMModel) {
			return true;
		}
		return false;
	}

	public Iterator<ABDiagnostician.ValidationTarget> getSubTargetsOf(Object o) {
		if (o instanceof IFile) {
			try {
				IFile iFile = (IFile) o;
				// On a read or parse failure the error is logged and null is returned, as for
				// objects of other types.
				GMModel sim = parseMdl(iFile.getContents(),iFile.getLocation().toPortableString());
				return Collections.singleton(new ABDiagnostician.ValidationTarget(sim,iFile,null)).iterator();
			} catch (Exception e) {
				PlatformLogUtil.logAsError(Activator.getPlugin(), e);
			} 
		}
		else if (o instanceof GMModel) {
			GMModel gm=(GMModel)o;
			List<ABDiagnostician.ValidationTarget> vt=new ArrayList<ABDiagnostician.ValidationTarget>();
			// Sub targets come in the order ports, links, instances, each labelled with its
			// location.
			for (GMPort p:gm.getPorts()) 
				vt.add(new SimulinkValidationTarget(p));
			for (GMLink l:gm.getLinks()) 
				vt.add(new SimulinkValidationTarget(l));
			for (GMInstance i:gm.getInstances()) 
				vt.add(new SimulinkValidationTarget(i));
			return vt.iterator();
		}
		return null;
	}
	
	/**
	 * The parser yields the importer AST, which is turned into a diagram model; the stream is
	 * closed only after a successful parse, and the path is set on both the importer and the final
	 * model.
	 */
	static GMModel parseMdl(InputStream stream,String mdlFile) throws Exception {
		// Lexical anlysis of the stream.
		if (!(stream instanceof BufferedInputStream)) stream=new BufferedInputStream(stream);
		LexerSimulink scanner = new LexerSimulink(stream);
		ParserSimulink parser = new ParserSimulink(scanner);

		// Parsing of the stream
		SimulinkImporter result = (SimulinkImporter) parser.parse().value;
		stream.close();
		result.setMdlFile(mdlFile);
		// Convert AST to a graphic diagram.
		GMModelDiagram diagram = result.toSimulink();
		GMModel sim=diagram.getModel();
		sim.setPropertyNamed("_mdlFile", mdlFile);
		return sim;
	}

	public void dispose(Iterator<ABDiagnostician.ValidationTarget> itr) {
	}

	public static  IFile getFile(GMObject obj) {
		String filename = obj.getPropertyNamed("_mdlFile");
		IFile[] files = IResourceTargetProvider.getFilesFor(filename);
		// Several workspace files can share one location; the first is used, or null when there is
		// none.
		return (files.length > 0) ? files[0] : null;
	}

	public static String getLocation(GMObject obj) {
		if (obj instanceof GMModel) return "<model>";  //Special location for the model "not standing in subsystem"
		
		// Other objects use their instantiation path with the $ and @ after each slash removed,
		// e.g. top/$sub/@blk becomes top/sub/blk.
		String loc=obj.getInstanciationWay();
		loc=loc.replace("/$", "/"); // replace /$ by /
		loc=loc.replace("/@", "/"); // replace /@ by /
		return loc;
	}
	
	/**
	 * Target for a model element whose resource is looked up from its _mdlFile property each time
	 * it is asked for, not given at construction.
	 */
	static class SimulinkValidationTarget extends ABDiagnostician.ValidationTarget {

		protected GMObject obj;

		public SimulinkValidationTarget(GMObject o) {
			super(o, null, GMModelProvider.getLocation(o));
			obj = o;
		}

		public IResource getResource() {
			return GMModelProvider.getFile(obj);
		}
	}
}
