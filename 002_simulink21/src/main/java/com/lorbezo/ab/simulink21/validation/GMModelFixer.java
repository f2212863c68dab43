/*
 * Rebuilds the validation target behind a marker from the model file path and instantiation path
 * that GMModelDiagnostic stored on it. acceptOther treats two markers as belonging together when
 * they share both values. Repair is handed to the quick-fix script itself.
 */
package com.lorbezo.ab.simulink21.validation;

import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.geensys.ab.ccg.Util;
import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ecl.pluglet.scripting.context.QuickfixScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IQuickfixScript;

import java.io.FileInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;

/** Creates a fixer which is capable to find the model which is at the
 * origin of a marker. 
 */
public class GMModelFixer implements ABDiagnostician.IValidationFixer {

	public boolean accept(IMarker marker) {
		if (marker.getAttribute(GMModelDiagnostic.MK_MDL_FILE, null)!=null)
			return true;
		return false;
	}

	public boolean acceptOther(IMarker reference, IMarker other) {
		String refMdl=reference.getAttribute(GMModelDiagnostic.MK_MDL_FILE,"");
		String refWay=reference.getAttribute(GMModelDiagnostic.MK_INSTANCIATION_WAY,"");
		
		// Null defaults here mean another marker lacking either attribute never matches, while the
		// reference's empty default matches only an attribute set to an empty string.
		String otherMdl=other.getAttribute(GMModelDiagnostic.MK_MDL_FILE,null);
		String otherWay=other.getAttribute(GMModelDiagnostic.MK_INSTANCIATION_WAY,null);
		
		if (refMdl.equals(otherMdl) && refWay.equals(otherWay))
			return true;
		
		return false;
	}

	public ABDiagnostician.ValidationTarget retrieveTarget(IMarker marker) {
		String mdlFile=marker.getAttribute(GMModelDiagnostic.MK_MDL_FILE,"");
		String instWay=marker.getAttribute(GMModelDiagnostic.MK_INSTANCIATION_WAY,null);
		
		try {
			// The model is reparsed from the file system on each call; parseMdl closes the stream
			// only after a successful parse.
			GMModel gpmodel=GMModelProvider.parseMdl(new FileInputStream(mdlFile), mdlFile);
			// With no '/' in the path the target is the whole model with its workspace file; a
			// path such as a/b looks up that sub element, and null is returned if it no longer
			// exists.
			if (instWay==null || instWay.indexOf('/') < 0) {
				IFile file=GMModelProvider.getFile(gpmodel);
				return new ABDiagnostician.ValidationTarget(gpmodel, file, mdlFile);
			}
			
			GMObject elt = gpmodel.findSubElement(instWay);
			return (elt==null) ? null : new GMModelProvider.SimulinkValidationTarget(elt);
			
		} catch (Exception e) {
			// Any read or parse failure is logged and yields no target.
			Util.error(e);
			return null;
		}
	}

	public boolean repair(QuickfixScriptContext qfsc) {
		return ((IQuickfixScript)qfsc.getScript()).repair(qfsc);
	}
}
