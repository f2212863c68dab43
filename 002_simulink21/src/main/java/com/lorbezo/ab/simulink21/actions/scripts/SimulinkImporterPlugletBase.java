/*
 * Base class for the mdl actions. It ties each action's label to the "SIMULINK" license token,
 * puts all of them in the "Simulink" category, and reads back the mdl persistence info that
 * openMDL records on a composition. Subclasses supply getLabel and run; isActivable here refreshes
 * the label and always returns true, so subclasses narrow it.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

public abstract class SimulinkImporterPlugletBase implements IActionScript {

	public abstract String getLabel() ;
	
	protected boolean licenseOk() {
		// Checks out the token on every call; the checkout flag decides both the label suffix and
		// whether run proceeds.
		return AutosarBuilderLicenseManagement.getDefault().getToken("SIMULINK").checkout;
	}

	
	/** Permet d'initialiser le menu en cours... */
	@Override
	public void initialize(final ActionScriptContext sc) {
		setLabel(sc);
		sc.setCategory("Simulink");
	}
	
	protected void setLabel(final ActionScriptContext sc) {
		// For example, without a license the label reads "Attach mdl file... (no license)".
		if( licenseOk() ) sc.setLabel( getLabel() );
		else sc.setLabel( getLabel()+ " (no license)");
	}
	
	@Override
	public boolean isActivable(final ActionScriptContext sc) {
		// Refreshing the label here re-evaluates the license each time activation is checked.
		setLabel(sc);
		return true;
	}

	@Override
	public void release(ActionScriptContext sc) {
		// nothing to do
	}
	
	
	protected String getSubSystem(CompositionType subject) {
		// The keys "_mdl" and "_mdlFile" are the ones that SimulinkImporterPlugletHook.openMDL
		// writes when it updates the model.
		return GMUtil.getPersistanceInfo(subject, "_mdl");
	}

	protected String getModelFile(CompositionType subject) {
		return GMUtil.getPersistanceInfo(subject, "_mdlFile");
	}

	protected boolean okModelFile(CompositionType subject) {
		String modelFile = getModelFile(subject);
		// The extension test ignores case: "a.MDL" passes, while null or "a.slx" fails.
		if( modelFile==null || !modelFile.toLowerCase().endsWith(".mdl")) {
			return false;
		}
		return true;
	}

}
