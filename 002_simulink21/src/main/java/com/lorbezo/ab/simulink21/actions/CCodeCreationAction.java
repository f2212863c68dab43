/*
 * Runs the C code file creation script on the target composition of the translator that a subclass
 * supplies, then hands control back through the subclass's finishedCallback hook. run resolves the
 * composition through getComposition and does nothing when that yields null. Visibility depends
 * only on whether a translator is present.
 */
package com.lorbezo.ab.simulink21.actions;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.GMSwtResources;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionComposite;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.swt.SwtResources;
import com.geensys.swt.actions.Action;

import org.eclipse.swt.graphics.Image;

import scripts.cCode.autosar3x.CreateCCodeFile;

/**
 * Creates the C code files for the target composition of the translator.
 */
public abstract class CCodeCreationAction extends Action.Stub
{

    public CCodeCreationAction(String label)
    {
        super(label);
    }

    /**
     * May return null; run then does nothing and getVisibility returns 3.
     */
    protected abstract SimulinkTranslator getTranslator();

    @Override
    public void run()
    {
        final CompositionType compo = getComposition();
        if (null != compo)
        {
            CreateCCodeFile script = new CreateCCodeFile();
            // Wraps the abstract finishedCallback in a Runnable so that the script can call back
            // into the subclass.
            script.setFinishedCallback(new Runnable()
            {
                @Override
                public void run()
                {
                    finishedCallback();
                }
            });
            // The script is initialized with the context before the selection is set, is run only
            // if it reports itself activable, and is released whether or not it ran.
            ActionScriptContext sc = new ActionScriptContext();
            script.initialize(sc);
            sc.setSelection(compo);
            if(script.isActivable(sc))
            {
                script.run(sc);
            }
            script.release(sc);
        }
    }

    /**
     * The composition comes from the translator's function root; there is no translator check
     * beyond null, so a null translator yields null.
     */
    protected CompositionType getComposition()
    {
        SimulinkTranslator tr = getTranslator();
        if (tr != null)
        {
            FunctionComposite fct = tr.getFctRoot();
            return fct.getTargetComposition();
        }
        return null;
    }

    protected abstract void finishedCallback();

    @Override
    public int getStyle()
    {
        return 1;
    }

    public int getExecutionModel()
    {
        return 1;
    }

    public Image getImage()
    {
        GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
        return resources.getImage("/icons/generateCCode.gif");
    }

    @Override
    public int getVisibility()
    {
        // Returns 1 when a translator exists and 3 otherwise.
        return null != getTranslator() ? 1 : 3;
    }

}
