/*
 * Diagnostic for a GMObject target. It labels the target by its model path and stores on each
 * marker the attributes that GMModelFixer later reads to rebuild the target. Markers are placed on
 * the workspace files of the owning model's .mdl source.
 */
package com.lorbezo.ab.simulink21.validation;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.geensys.ab.common.validation.iresource.IResourceDiagnostic;
import com.geensys.ecl.pluglet.scripting.context.RuleScriptContext;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Create a diagnostic where target could be : <br/>
 * - a GMModel<br/>
 * - a GMInstance<br/>
 * - a GMLink<br/>
 * - a GMPort<br/>
 */
public class GMModelDiagnostic extends IResourceDiagnostic {

	/**
	 * Marker attribute key for the model file path; GMModelFixer reads it as well.
	 */
	static final String MK_MDL_FILE = "_mdlFile";
	static final String MK_INSTANCIATION_WAY = "MK_INSTANCIATION_WAY";

	public GMModelDiagnostic(Object object, String msg, RuleScriptContext sc) {
		super(object, msg, sc);
	}

	public String getTargetLabel() {
		GMObject gm = (GMObject) getTarget();
		return GMModelProvider.getLocation(gm);
	}

	protected void addExtraMarkerAttributes(IMarker mark,
			Map<Object, Object> attrs) throws CoreException {
		super.addExtraMarkerAttributes(mark, attrs);
		GMObject gm = (GMObject) getTarget();
		attrs.put("location", GMModelProvider.getLocation(gm));
		// Together with the instantiation path, this lets GMModelFixer reparse the file and find
		// the same element again.
		attrs.put(MK_MDL_FILE, gm.getPropertyNamed("_mdlFile"));
		attrs.put(MK_INSTANCIATION_WAY, gm.getInstanciationWay());
	}

	public Collection<IFile> getResourcesToMark() {
		GMObject gmo = (GMObject) getTarget();
		GMModel gm = null;
		
		// Do test in order to handle extended classes correctly
		if (gmo instanceof GMPort)
			gm = ((GMPort) gmo).getGmmodel();
		if (gmo instanceof GMInstance)
			gm = ((GMInstance) gmo).getGmmodel();
		// A link reaches its model through its source port; with no source port, gm stays null
		// unless a later test matches.
		if (gmo instanceof GMLink) {
			GMLink gmLink = (GMLink) gmo;
			if (((GMLink) gmo).getSrcPort()!=null)
				gm = gmLink.getSrcPort().getGmport().getGmmodel();
		}
		if (gmo instanceof GMModel)
			gm = (GMModel) gmo;

		// Gives an empty list when the model has no file path, and null when no owning model was
		// found.
		if (gm != null) {
			String mdlFile = gm.getPropertyNamed("_mdlFile");
			// The path becomes a file URI so that every workspace file linked to that location is
			// marked.
			URI uri = mdlFile == null ? null  : new File(mdlFile).toURI();
			IFile[] files = uri == null ? new IFile[0] : ResourcesPlugin.getWorkspace().getRoot()
					.findFilesForLocationURI(uri);
			return Arrays.asList(files);
		}
		return null;
	}

}
