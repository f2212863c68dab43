/*
 * Abstract menu action that, when the "ART" license token is checked out, schedules an
 * AsimIsnScenariosCreator built from the subclass's translator and a test-case CSV found next to
 * the Simulink model file. getCSVFile goes from the translator's function root to its target
 * composition and reads the composition's "_mdlFile" persistence entry. It then looks for "<model
 * name>_stb/testcases.csv" in the model's directory. getToolTip and getVisibility check the same
 * license token, so unlicensed users see a marked label and the action returns the non-default
 * visibility value. Subclasses supply only getTranslator.
 */
package com.lorbezo.ab.simulink21.actions;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.GMSwtResources;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionComposite;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.stb.AsimIsnScenariosCreator;
import com.geensys.ab.ccg.Util;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.swt.SwtResources;
import com.geensys.swt.actions.Action;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Action generating ISN scenarios from the test cases CSV file of the Simulink model
 */
public abstract class GenIsnAction extends Action.Stub {
	
	public GenIsnAction(String label) {
		super(label);
	}
	
	protected abstract SimulinkTranslator getTranslator() ;

	public void run() {
		try {
			// Without a checked-out token nothing is scheduled; any exception from the license
			// check, translator lookup or scheduling goes to Util.error.
			if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout) {
				SimulinkTranslator tr = getTranslator();
				AsimIsnScenariosCreator creator = new AsimIsnScenariosCreator(tr, getCSVFile());
				creator.schedule();
			}
		} catch (Exception e) {
			Util.error(e);
		}
	}
	
	
	
	public int getStyle() {
		return 1;
	}
	
	public String getToolTip() {
		if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout) {
			return label;
		}
		return label+" (no licence)";
	}
	
	
	public int getExecutionModel() {
		return 1;
	}

	
	public Image getImage() {
		GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
		return resources.getImage("/icons/NewIsnScenario.gif");
	}
	
	
	protected CompositionType getComposition() {
		SimulinkTranslator tr = getTranslator();
		if (tr != null) {
			FunctionComposite fct = tr.getFctRoot();
			if (fct == null) return null;
			return fct.getTargetComposition();
		}
		return null;
	}
	
	public File getCSVFile() {
		final CompositionType compo = getComposition();
		String mdlPath = compo == null ? null : GMUtil.getPersistanceInfo(compo, "_mdlFile");
		File f = mdlPath == null ? null :new File(mdlPath);
		if (f==null) return null;
		// Synthesize CSV file 
		if (f != null && f.exists()) {
			// Strips a trailing .mdl extension in any letter case, e.g. "engine.MDL" becomes
			// "engine", so the folder sought is "engine_stb" in the model's own directory.
			String base_name = f.getName().replaceAll("\\.[mM][dD][lL]$", "");
			f = new File(f.getParent(), base_name+"_stb");
			if (f.isDirectory()) {
				// A missing folder or a missing testcases.csv falls through to null.
				f = new File(f, "testcases.csv");
				if (f.exists()) return f;
			}
		}
		return null;
	}
	
	@Override
	public int getVisibility() {
		// Returns 3 both when unlicensed and when no CSV is found, and 1 only when both the token
		// and the file are present.
		if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout) {
			File csvFile = getCSVFile();
			if (csvFile == null || !csvFile.exists()) return 3;
		} else return 3;
		return 1;
	}
}
