/*
 * Schedules a workspace job that brings C code generated from a model file into the implementation
 * files of AUTOSAR runnables. The job collects every FunctionRunnable under the translator's
 * function root when it is built. It runs code generation for the model only when
 * checkModificationDates finds the ERT output directories missing or older than the model or the
 * project's AUTOSAR resources. It then retargets each runnable's generated "<symbol>.c" into the
 * AUTOSAR file that its implementation's code descriptor maps to that runnable. getSlType maps
 * AUTOSAR data types to port type names for ports whose model type is inherited.
 */
package com.lorbezo.ab.simulink21.actions;

import autosar21.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.swcomponent.datatype.datatypes.ARLimit;
import autosar21.swcomponent.datatype.datatypes.BooleanType;
import autosar21.swcomponent.datatype.datatypes.CharType;
import autosar21.swcomponent.datatype.datatypes.Datatype;
import autosar21.swcomponent.datatype.datatypes.IntegerType;
import autosar21.swcomponent.datatype.datatypes.RealType;
import autosar21.swcomponent.implementation.Code;
import autosar21.swcomponent.implementation.Implementation;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.portinterface.DataElementPrototype;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.GMSwtResources;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Function;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Port;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionAtomic;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionComposite;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.FunctionRunnable;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.InputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.OutputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.rtw.Util;
import com.lorbezo.ab.simulink21.rtw.automacro.AutosarRetargetor;
import com.lorbezo.ab.simulink21.rtw.automacro.Runcodereworking;
import com.lorbezo.ab.simulink21.rtw.ert.ErtCoder2;
import com.geensys.ab.compatibility.EObjectUtil;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.swt.SwtResources;
import com.geensys.swt.actions.Action;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.ecl.emf.saving.ResourceSaveIndicatorUtil;
import org.artop.ecl.emf.util.EcorePlatformUtil;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.swt.graphics.Image;

public abstract class CCodePopulateAction extends Action.Stub
{

    public CCodePopulateAction(String label)
    {
        super(label);
    }

    protected abstract SimulinkTranslator getTranslator();

    @Override
    public void run()
    {
        // The job is scheduled only when the "SIMULINK" token checks out, whereas the tooltip and
        // visibility test the "ART" token.
        if (AutosarBuilderLicenseManagement.getDefault().getToken("SIMULINK").checkout)
        {
            // The translator must be non-null here, because the Populator constructor dereferences
            // it and its function root at once.
            SimulinkTranslator tr = getTranslator();
            Populator populator = new Populator(tr);

            // 1) Generate the list of all Runnables to process.
            // 2a) Matlab: generate_code
            // 2b) C File process: inject fill-in code into implementation code

            populator.schedule();
        }
    }

    @Override
    public int getStyle()
    {
        return 1;
    }

    /**
     * When the "ART" token does not check out, " (no licence)" is appended to the label.
     */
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
        return resources.getImage("/icons/fillCCode.gif");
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

    @Override
    public int getVisibility()
    {
        // Returns 1 only when the "ART" token checks out and Util.validImplementationFound accepts
        // the atomics collected from the composition; otherwise it returns 3.
        return AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout
                && Util.validImplementationFound(Util.getAllAtomics(getComposition())) ? 1 : 3;
    }

    /**
     * Workspace job whose fields are fixed in the constructor. generate_code and inject_code
     * therefore work on the same project, model location and runnable list.
     */
    protected class Populator extends WorkspaceJob
    {
        protected SimulinkTranslator tr;

        protected IProject project;

        /**
         * Flattened list from getAllRunnables. Both phases iterate it in the same order, and a
         * cancelled inject phase leaves the later entries unprocessed.
         */
        protected Collection<FunctionRunnable> runnables;

        /**
         * Bare file name of the model, for example "plant.mdl". It is joined with mdlDir when the
         * model is passed to the coder.
         */
        protected String mdlFile;

        /**
         * Parent directory of the model file, where each "<symbol>_ert_rtw" output directory is
         * expected.
         */
        protected String mdlDir;

        Populator(SimulinkTranslator translator)
        {
            super(CCodePopulateAction.this.getLabel());
            tr = translator;
            CompositionType compo = tr.getFctRoot().getTargetComposition();
            project = EObjectUtil.getProject(compo);
            // The model path is read from the "_mdlFile" persistence info of the target
            // composition and split. "/work/m/plant.mdl" gives mdlFile "plant.mdl" and mdlDir
            // "/work/m".
            File f = new File(GMUtil.getPersistanceInfo(compo, "_mdlFile"));
            mdlFile = f.getName();
            mdlDir = f.getParent();
            runnables = getAllRunnables(tr);
        }

        @Override
        public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
        {
            try
            {
                // The 100 units are split 5/45/45/5. The first refresh syncs the workspace before
                // dates are compared, and the last one lets it see files changed on disk by the
                // two phases. Errors logged per runnable still end in OK_STATUS; only cancellation
                // gives CANCEL_STATUS.
                monitor.beginTask("", 100);
                project.refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor, 5));
                generate_code(new SubProgressMonitor(monitor, 45));
                inject_code(new SubProgressMonitor(monitor, 45));
                project.refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor, 5));
                return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
            }
            finally
            {
                monitor.done();
            }
        }

        private void inject_code(IProgressMonitor monitor)
        {
            try
            {
                // One unit is used per runnable, and cancellation is checked before each one. An
                // IOException from any runnable is logged and ends the loop, so the remaining
                // runnables are not processed.
                monitor.beginTask("", runnables.size());
                monitor.setTaskName("Injecting ERT Code into implementation code");
                for (FunctionRunnable run : runnables)
                {
                    if (monitor.isCanceled())
                        return;
                    monitor.subTask(run.getName());
                    processRunnable(run);

                    monitor.worked(1);
                }

            }
            catch (IOException e)
            {
                Util.error(e);
            }
            finally
            {
                monitor.done();
            }
        }

        protected void processRunnable(FunctionRunnable run) throws IOException
        {
            // The implementation is looked up from the component that owns the runnable's internal
            // behavior. Only that implementation's code descriptor is scanned.
            RunnableEntity arRunnable = run.getTargetRunnable();
            Implementation impl = Util.getImplementation(arRunnable.getInternalBehavior().getComponent());
            Set<Code> done = new HashSet<Code>();
            for (Code code : Collections.singleton(impl.getCodeDescriptor()))
            {
                for (Xfile xfile : code.getXfiles())
                {
                    // Only xfiles mapped to this exact runnable entity are retargeted. Each match
                    // pairs the AUTOSAR-side file with "<mdlDir>/<symbol>_ert_rtw/<symbol>.c"; for
                    // symbol "Step" that is mdlDir/Step_ert_rtw/Step.c.
                    if (Util.getRunnable(xfile) == arRunnable)
                    {
                        File runnableAutosar = Util.getFile(xfile);
                        if (runnableAutosar == null)
                        {
                            Util.error("no file for descriptor " + code.getShortName());
                            // A missing AUTOSAR file skips only this xfile, and the loop goes on
                            // with the descriptor's other xfiles.
                            continue;
                        }
                        File ertDir = new File(mdlDir, arRunnable.getSymbol() + "_ert_rtw");
                        // This check only logs. Whether the xfile is skipped is decided by the .c
                        // file check below.
                        if (!ertDir.isDirectory() || !ertDir.exists())
                        {
                            Util.error("Can't find ERT_RTW directory: " + ertDir);
                        }
                        File runnableSimulink = new File(ertDir, arRunnable.getSymbol() + ".c");
                        if (!runnableSimulink.isFile() || !runnableSimulink.exists())
                        {
                            Util.error("Can't find runnable file: " + runnableSimulink);
                            continue;
                        }

                        AutosarRetargetor autosarRetargetor = new AutosarRetargetor(run, runnableSimulink, runnableAutosar);
                        autosarRetargetor.run();
                    }
                }
            }
        }

        protected void processImplementation(Implementation impl, File mdlFile)
        {
            InternalBehavior behavior = impl.getBehavior();
            Set<RunnableEntity> done = new HashSet<RunnableEntity>();
            for (Code code : Collections.singleton(impl.getCodeDescriptor()))
            {
                for (Xfile xfile : code.getXfiles())
                {
                    RunnableEntity runnable = Util.getRunnable(xfile);
                    // HashSet.add returns false for a runnable already seen, so each runnable
                    // referenced by several xfiles is handed to Runcodereworking once, with the
                    // first matching xfile's file.
                    if (done.add(runnable))
                    {
                        File runnableAutosar = Util.getFile(xfile);
                        if (runnableAutosar == null)
                        {
                            Util.error("no file for descriptor " + code.getShortName());
                        }
                        // Here the ERT directory is resolved next to the model file passed in, not
                        // next to mdlDir.
                        File ertDir = new File(mdlFile.getParentFile(), runnable.getSymbol() + "_ert_rtw");
                        if (!ertDir.isDirectory() || !ertDir.exists())
                        {
                            Util.error("Can't find ERT_RTW directory: " + ertDir);
                        }
                        File runnableSimulink = new File(ertDir, runnable.getSymbol() + ".c");
                        if (!runnableSimulink.isFile() || !runnableSimulink.exists())
                        {
                            Util.error("Can't find runnable file: " + runnableSimulink);
                        }

                        Runcodereworking.run(runnable, behavior.getComponent(), runnableSimulink, runnableAutosar);
                    }
                }
            }
        }

        private void generate_code(IProgressMonitor monitor)
        {
            // When generation is not needed, the monitor is still begun and completed in one unit,
            // so the parent's 45-unit slice is consumed either way.
            if (checkModificationDates())
            {
                ErtCoder2 coder = new ErtCoder2();

                for (FunctionRunnable run : runnables)
                {
                    // Each runnable is registered under its AUTOSAR symbol, or its function name
                    // when the symbol is null. This is the same name that checkModificationDates
                    // uses for the "_ert_rtw" directory.
                    String name = run.getTargetRunnable().getSymbol();
                    ErtCoder2.Runnable slRun = coder.addRunnable(name == null ? run.getName() : name, getPath(run.getSimulinkOrigin()));
                    for (InputPort p : run.getInputs())
                    {
                        GMInstancePort simulinkRepresetation = p.getSimulinkRepresetation();
                        // An input port's index comes from its own instance port.
                        slRun.addIPort(p.getName(), getSlType(p), simulinkRepresetation.getPortIndex(), p
                                .getSignalHeap());
                    }
                    for (OutputPort p : run.getOutputs())
                    {
                        GMInstancePort simulinkRepresetation = p.getSimulinkRepresetation();
                        // An output port's index comes from the instance of the semantic port
                        // behind the representation.
                        slRun.addOPort(p.getName(), getSlType(p), simulinkRepresetation.getSemanticPort()
                                .getMyInstance().getPortIndex(), p.getSignalHeap());
                    }
                }

                // Generation is called once for the whole model file, after every runnable and
                // port has been registered, with an empty string as the last argument.
                coder.generate_code(monitor, new File(mdlDir, mdlFile).getAbsolutePath(), "");
            }
            else
            {
                monitor.beginTask("No need to call Matlab", 1);
                monitor.worked(1);
                monitor.done();
            }
        }

        /**
         * An explicit model port type is returned unchanged unless it is null, empty, "auto" in
         * any case, or contains "inherit". Otherwise the type is derived from the first target
         * data element. A port with no data element gives "auto".
         */
        private String getSlType(Abstract_Port p)
        {
            final String slType = p.getSimulinkRepresetation().getSemanticPort().getType();
            if (slType == null || slType.length() <= 0 || "auto".equalsIgnoreCase(slType)
                    || slType.toLowerCase().contains("inherit"))
            {
                if (p.getTargetDataElements().isEmpty())
                    return "auto";
                Datatype dt = ((DataElementPrototype) p.getTargetDataElements().iterator().next()).getType();
                if (dt instanceof BooleanType)
                    return "boolean";
                if (dt instanceof CharType)
                    return "uint8";
                // Missing integer limits default to the int range, so only "int32" fits. With
                // limits 0..1000, "uint8" fails on 255 and "uint16" is returned. A range that no
                // entry covers, such as -1..5000000000, falls through to the short-name rule.
                if (dt instanceof IntegerType)
                {
                    IntegerType tp = (IntegerType) dt;
                    long min = getLimit(tp.getLowerLimit(), Integer.MIN_VALUE);
                    long max = getLimit(tp.getUpperLimit(), Integer.MAX_VALUE);
                    // Unsigned entries come first in slTypes, so a non-negative range such as
                    // 0..100 maps to "uint8" rather than "int8".
                    for (SlTypeDesc slt : slTypes)
                    {
                        if (slt.containsRange(min, max))
                            return slt.type;
                    }
                }
                if (dt instanceof RealType)
                    return "double";
                // Other types use their short name with a trailing "_type" removed, for example
                // "Speed_type" becomes "Speed".
                return dt.getShortName().replaceFirst("_type$", "");
            }
            return slType;
        }

        protected String getPath(GMObject inst)
        {
            String s = inst.getInstanciationWay();
            // Every "/" followed by '@', '$' or '#' becomes a plain "/", so "top/@sub/#blk"
            // becomes "top/sub/blk".
            s = s.replaceAll("/[@$#]", "/");
            return s;
        }

        /**
         * Generation is required when the project has no AUTOSAR release, when any filtered
         * resource is dirty or has no existing local file, or when any runnable's ERT directory is
         * missing or older than the newest date. For example, model 100 and resource 150 give a
         * newest date of 150, so a directory dated 120 forces generation.
         */
        private boolean checkModificationDates()
        {
            boolean mustGenerate = false;
            File mdl = new File(mdlDir, mdlFile);
            // File.lastModified returns 0 for a missing model file, so in that case only the
            // resource dates set the reference time.
            long recent = mdl.lastModified();
            AutosarReleaseDescriptor autosarRelease = AutosarPreferenceUtil.getAutosarRelease(project);
            if (autosarRelease != null)
            {
                TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(project,
                        autosarRelease);
                for (Resource r : EcorePlatformUtil.getFilteredResources(project, autosarRelease))
                {
                    // The dirty check needs an editing domain. Without one, each resource is
                    // judged only by its file's existence and date.
                    if (editingDomain != null && ResourceSaveIndicatorUtil.isDirty(editingDomain, r))
                    {
                        mustGenerate = true;
                        break;
                    }
                    IFile f = WorkspaceSynchronizer.getFile(r);
                    IPath fullPath = f == null ? null : f.getLocation();
                    File file = fullPath == null ? null : fullPath.toFile();
                    if (file == null || !file.exists())
                    {
                        mustGenerate = true;
                        break;
                    }
                    if (file.lastModified() > recent)
                    {
                        recent = file.lastModified();
                    }
                }
            }
            else
            {
                mustGenerate = true;
            }

            if (!mustGenerate)
            {
                for (FunctionRunnable runnable : runnables)
                {
                    String symbol = runnable.getTargetRunnable().getSymbol();
                    File ertDir = new File(mdl.getParentFile(), (symbol == null ? runnable.getName() : symbol) + "_ert_rtw");
                    // The first runnable with a missing or stale directory decides the result, and
                    // the loop stops there.
                    mustGenerate = !ertDir.exists() || ertDir.lastModified() < recent;
                    if (mustGenerate)
                        break;
                }
            }
            return mustGenerate;
        }
    }

    /**
     * Walks the function tree depth first. Composites are recursed into, atomics contribute all
     * their runnables, and other function kinds are ignored. Order follows getFunctions, and
     * nothing is deduplicated.
     */
    protected Collection<FunctionRunnable> getAllRunnables(SimulinkTranslator tr)
    {
        return new Object()
        {
            Collection<FunctionRunnable> col = new ArrayList<FunctionRunnable>();

            public Collection<FunctionRunnable> run(SimulinkTranslator tr)
            {
                run(tr.getFctRoot());
                return col;
            }

            private void run(FunctionComposite fct)
            {
                for (Abstract_Function f : fct.getFunctions())
                {
                    if (f instanceof FunctionComposite)
                    {
                        run((FunctionComposite) f);
                    }
                    else if (f instanceof FunctionAtomic)
                    {
                        col.addAll(((FunctionAtomic) f).getFunctions());
                    }
                }
            }

        }.run(tr);
    }

    /**
     * The port's model representation is used, falling back to its origin's IO port when absent.
     * The result is the GMPort of the first port on the runnable's origin whose ancestor contains
     * that port or is contained by it, or null if there is none.
     */
    protected GMPort findSLPortInRunnable(Abstract_Port prt, FunctionRunnable run)
    {
        GMInstancePort myInstance = prt.getSimulinkRepresetation();
        if(myInstance == null)
            myInstance = prt.getSimulinkOrigin().getThePortOfMyIOPort();
        
        for (GMInstancePort p : run.getSimulinkOrigin().getPorts())
        {
            if(myInstance.getAncestor().isAncestorOf(p) || p.getAncestor().isAncestorOf(myInstance))
                return p.getGmport();
        }
        return null;
    }

    /**
     * Named inclusive integer range. containsRange is true only when the whole given range lies
     * inside it: int8 (-128..127) contains -5..100 but not -5..200.
     */
    private static class SlTypeDesc
    {
        long min;

        long max;

        String type;

        public SlTypeDesc(String type, long min, long max)
        {
            this.type = type;
            this.min = min;
            this.max = max;
        }

        public boolean containsRange(long min, long max)
        {
            if(this.min<=min && max<=this.max)
                return true;
            return false;
        }
    }

    /**
     * Ranges are uint8 0..255, uint16 0..65535, uint32 0..4294967295, int8 -128..127, int16
     * -32768..32767 and int32 -2147483648..2147483647. The shifts use long literals because 1 <<
     * 32 would overflow an int.
     */
    private static SlTypeDesc[] slTypes =
    new SlTypeDesc[]{
            new SlTypeDesc("uint8", 0L, (1L << 8) - 1), new SlTypeDesc("uint16", 0L, (1L << 16) - 1),
            new SlTypeDesc("uint32", 0L, (1L << 32) - 1),

            new SlTypeDesc("int8", -(1L << 7), (1L << 7) - 1),
            new SlTypeDesc("int16", -(1L << 15), (1L << 15) - 1),
            new SlTypeDesc("int32", -(1L << 31), (1L << 31) - 1)
    };

    /**
     * The limit value is read as a double and truncated toward zero, so 255.9 gives 255. A null
     * limit or any exception during conversion returns the default.
     */
    private long getLimit(ARLimit limit, long def)
    {
        try
        {
            if(limit == null)
                return def;
            return Double.valueOf(limit.getValue()).longValue();
        }
        catch (Exception e)
        {
            return def;
        }
    }
}
