/*
 * Binds an mdl model to a composition that does not have one yet. It asks the user to choose an
 * mdl file among the project's, then opens it through SimulinkImporterPlugletHook with updating
 * switched on, which records the file on the composition. It returns false on cancel, on an
 * unreadable file or on failure.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;

import org.eclipse.core.runtime.OperationCanceledException;

public class SimulinkImporterPlugletBind extends SimulinkImporterPlugletBase {

	/** Permet d'initialiser le menu en cours... */
	@Override
	public void initialize(final ActionScriptContext sc) {
		super.initialize(sc);
		sc.setImageDescriptor(Activator.getImageDescriptor("/icons/addMdl.gif"));
	};
	
	@Override
	public String getLabel() {
		return "Attach mdl file...";
	};
	
	@Override
	public boolean run(final ActionScriptContext sc) {
		if (!licenseOk()) return false;
		
		// open importer window ...
		CompositionType compo = (CompositionType) sc.getSelection();
		String mdlFile = getModelFile(compo);
		try {
			// null means no project could be found or no file was chosen; a cancel raised as
			// OperationCanceledException also ends the action.
			mdlFile = SimulinkImporterPlugletHook.queryMDLFileToAttach(compo);
			if( mdlFile==null ) return false;
		} catch( OperationCanceledException e ) {
			return false;
		}
		
		// create diagram ...
		GMModel sim = null;
		try {
			// updateModel true with a null initiator makes openMDL's update flag true, so the
			// "_mdlFile", "_mdl" and "_topLevelRef" keys get written when no valid previous
			// mapping exists.
			sim = SimulinkImporterPlugletHook.openMDL((CompositionType)sc.getSelection(), mdlFile, true,null);
		}catch( Exception e ) {
			if( sim!=null ) return true;
			return false;
		}
		// openMDL returns null when the file is missing or when parsing hits an I/O error.
		if( sim==null ) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean isActivable(final ActionScriptContext sc) {
		boolean super_ = super.isActivable(sc);
		if( super_ && (sc.getSelection() instanceof CompositionType) ) {
			CompositionType composition = (CompositionType) sc.getSelection();
			String mdlFile = getModelFile( composition );
			// Only compositions without a stored model file qualify; once a file is attached, the
			// Open action's okModelFile test applies instead.
			if( mdlFile==null) return true;
		}
		return false;
	}
}
