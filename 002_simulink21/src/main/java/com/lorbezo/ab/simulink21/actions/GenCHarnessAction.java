/*
 * Schedules an AsimCScenariosCreator job for the translator, passing the test-case CSV found
 * beside the model file. The action is visible only when the "ART" token checks out and that CSV
 * exists. getCSVFile derives the path from the composition's "_mdlFile" persistence info.
 */
package com.lorbezo.ab.simulink21.actions;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.GMSwtResources;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionComposite;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.stb.AsimCScenariosCreator;
import com.geensys.ab.ccg.Util;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.swt.SwtResources;
import com.geensys.swt.actions.Action;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public abstract class GenCHarnessAction extends Action.Stub
{

    public GenCHarnessAction(String label)
    {
        super(label);
    }

    protected abstract SimulinkTranslator getTranslator();

    @Override
    public void run()
    {
        // Any exception from getTranslator, getCSVFile or creating the job is logged through
        // Util.error, and no job is scheduled.
        try
        {
            if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout)
            {
                SimulinkTranslator tr = getTranslator();
                // getCSVFile may return null here, since the file is looked up again at run time.
                new AsimCScenariosCreator(tr, getCSVFile()).schedule();
                
          }
        }
        catch (Exception e)
        {
            Util.error(e);
        }
    }

    @Override
    public int getStyle()
    {
        return 1;
    }

    public String getToolTip()
    {
        if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout)
        {
            return label;
        }
        else
        {
            return label + " (no licence)";
        }
    }

    public int getExecutionModel()
    {
        return 1;
    }

    public Image getImage()
    {
        GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
        return resources.getImage("/icons/NewCScenario.gif");
    }

    /**
     * Returns null when there is no translator or the translator has no function root.
     */
    protected CompositionType getComposition()
    {
        SimulinkTranslator tr = getTranslator();
        if (tr != null)
        {
            FunctionComposite fct = tr.getFctRoot();
            if (fct == null)
                return null;
            return fct.getTargetComposition();
        }
        return null;
    }

    public File getCSVFile()
    {
        CompositionType compo = getComposition();
        String mdlPath = compo == null ? null : GMUtil.getPersistanceInfo(compo, "_mdlFile");
        File f = mdlPath == null ? null : new File(mdlPath);
        if(f != null && f.exists()){
            // The ".mdl" extension is removed in any letter case, and the lookup is
            // "<base>_stb/testcases.csv" beside the model. "/m/plant.MDL" gives
            // "/m/plant_stb/testcases.csv".
            String base_name = f.getName().replaceAll("\\.[mM][dD][lL]$", "");
            f = new File(f.getParent(), base_name + "_stb");
            if(f.isDirectory()){
                f = new File(f,"testcases.csv");
                if(f.exists())
                    return f;
            }
        }
        // Returns null when there is no composition, no model path, no model file, no "_stb"
        // directory or no CSV file.
        return null;
    }

    @Override
    public int getVisibility()
    {
        // Each visibility query repeats the license check and the file system lookup.
        if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout)
        {
            File csvFile = getCSVFile();
            if(csvFile!=null && csvFile.exists())
                return 1;
        }
        return 3;
    }

}
