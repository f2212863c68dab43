/*
 * Menu action that schedules an AsimIsnScenariosCreator job on the subclass's SimulinkTranslator
 * and a testcases.csv file found beside the composition's model file, but only when the ART
 * licence token can be checked out. Subclasses supply only the translator; getComposition and
 * getCSVFile derive everything else from it. The same licence check and CSV lookup also decide the
 * visibility and the tooltip text.
 */
package com.lorbezo.ab.simulink30.actions;

import autosar3x.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink30.gpmodeller.GMSwtResources;
import com.lorbezo.ab.simulink30.gpmodeller.functional_layer.FunctionComposite;
import com.lorbezo.ab.simulink30.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink30.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink30.stb.AsimIsnScenariosCreator;
import com.geensys.ab.ccg.Util;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.swt.SwtResources;
import com.geensys.swt.actions.Action;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Menu action to generate AUTOSAR ISN from ART scenarios
 *
 */
public abstract class GenIsnAction extends Action.Stub {
	
	public GenIsnAction(String label) {
		super(label);
	}
	
	/**
	 * Returns the Simulink translator the action works on
	 */
	protected abstract SimulinkTranslator getTranslator();

	@Override
	public void run() {
		try {
			// The job starts only on a successful token checkout; otherwise run does nothing. Any
			// exception from the checkout, the translator or the job creation is passed to
			// Util.error.
			if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout) {
				SimulinkTranslator tr = getTranslator();
				// getCSVFile is evaluated again here and may return null; the job receives that
				// value as it is.
				AsimIsnScenariosCreator job = new AsimIsnScenariosCreator(tr, getCSVFile());
				job.schedule();
			}
		} catch (Exception e) {
			Util.error(e);
		}
	}

	@Override
	public int getStyle() {
		return 1;
	}
	
	public String getToolTip() {
		if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout) {
			return label;
		} else {
			return label+" (no licence)";
		}
	}

	public int getExecutionModel() {
		return 1;
	}
	
	public Image getImage() {
		GMSwtResources resources = (GMSwtResources) SwtResources.getSharedInstance(GMSwtResources.class);
		return resources.getImage("/icons/NewIsnScenario.gif");
	}

	/**
	 * Returns the top level composition of {@link #getTranslator()}
	 */
	protected CompositionType getComposition() {
		// A missing translator, or a translator without a function root, yields null, and
		// getCSVFile treats that as no CSV file.
		SimulinkTranslator tr = getTranslator();
		if (tr != null) {
			FunctionComposite fct = tr.getFctRoot();
			if (fct == null) {
				return null;
			}
			return fct.getTargetComposition();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the file its name bases on the Composition file.
	 * <li> if mdl file is openCompo.mdl then 
	 * <li> It looks for the directory openCompo_stb, next to the mdl file
	 * <li> then looks for testcases.csv in that directory
	 * @return the csv file if any
	 */
	public File getCSVFile() {
		CompositionType compo = getComposition();
		// The model path comes from the composition's "_mdlFile" persistence entry; having no
		// composition or no entry means no file.
		String mdlPath = compo == null ? null : GMUtil.getPersistanceInfo(compo, "_mdlFile");
		File f = mdlPath == null ? null :new File(mdlPath);
		if (f != null && f.exists()) {
			// Strips a trailing .mdl of any case, so models/openCompo.MDL gives openCompo and the
			// directory probed is models/openCompo_stb. A name without that extension is kept
			// whole, with _stb appended.
			String base_name = f.getName().replaceAll("\\.[mM][dD][lL]$", "");
			f = new File(f.getParent(), base_name+"_stb");
			if (f.isDirectory()) {
				f = new File(f, "testcases.csv");
				if (f.exists()) {
					return f;
				}
			}
		}
		return null;
	}
	
	@Override
	public int getVisibility() {
		if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout) {
			// This re-runs the file-system lookup on every query; 1 is returned only when both the
			// token and testcases.csv are present, and 3 otherwise.
			File csvFile = getCSVFile();
			if (csvFile != null && csvFile.exists()) {
				return 1;
			}
		}
		return 3;
	}
}
