/*
 * Pairs validation rules with fix rules that check a Simulink model and its compositions against
 * the .mdl path stored in the "_mdlFile" persistence property. Each @Rule is linked to its
 * @FixRule by a shared id constant. Checks return null when they pass and a message string when
 * they fail; the port-type check also adds one diagnostic per offending port through the rule
 * context. Fixes do one of four things: launch matlab (directly, or through a TypePorts workspace
 * job), rewrite "_mdlFile" entries on the Identifiables of a composition, delete those entries, or
 * link the model into the project's "Simulink" folder. When the rule context offers a cache, the
 * folder check stores its scan of .mdl files there so later checks can reuse it.
 */
package com.lorbezo.ab.simulink21.validation;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletRelocate;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.rtw.Util;
import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ab.common21.utils.ARPackageUtil;
import com.geensys.ecl.pluglet.scripting.context.RuleScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.FixRule;
import com.geensys.ecl.pluglet.scripting.iscript.IScript;
import com.geensys.ecl.pluglet.scripting.iscript.Rule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;

/**
 * Validation rules for the Simulink model and its relationship with the IR
 *
 */
public class SimulinkRules implements IScript
{
  public static final String CATEGORY = "Simulink";

  protected static final String _EXT = "_21";

  // rules:
  // ---------------------------------------------------------------------------

  public static final String MDL_FILENAME_ID  = "com.lorbezo.ab.simulink21.validation.SimulinkRules.checkMdlFileName"+_EXT;

  /**
   * Strips a trailing ".mdl" extension in any letter case, then compares the rest with the model
   * name ignoring case. For example, "C:/m/Ctrl.MDL" with model "ctrl" passes, while "Ctrl_v2.mdl"
   * fails. A model without "_mdlFile" always passes.
   */
  @Rule(id = MDL_FILENAME_ID,
        label = "Model name", category = CATEGORY,
        description = "Simulink file name and model name should match.")
  public String checkMdlFileName(GMModel model)
  {
    String sysName = model.getName();
    String mdl = model.getSystemPropertyNamed("_mdlFile");
    
    if (mdl != null)
    {
      File f = new File(mdl);
      String fileName = f.getName().replaceFirst("\\.[mM][dD][lL]$","");
      
      if (!fileName.equalsIgnoreCase(sysName))
        return new StringBuilder("Simulink file name \"").append(f.getName()).append("\" does not match system name \"").append(sysName).append("\".").toString();
    }

    return null;
  }

  /**
   * Runs matlab to load the recorded model file and save it under its base name, blocking until
   * the matlab process ends. Returns true after that, or false when any exception is logged; for
   * example, a missing "_mdlFile" makes new File(null) throw.
   */
  @FixRule(id = MDL_FILENAME_ID,
      label = "Save model using matlab", category = CATEGORY)
  public boolean fix_MdlFileName(GMModel model)
  {
    try
    {
      Util.isDebugging();
      // While false, matlab receives an empty argument instead of "/automation" and the command
      // ends without "quit", so waitFor below lasts until the matlab process itself ends.
      boolean AUTO_QUIT = false;
      String mdl = model.getSystemPropertyNamed("_mdlFile");
      File f = new File(mdl);
      String fileName = f.getName().replaceFirst("\\.[mM][dD][lL]$","");

      // single quotes are doubled inside matlab string literals
      String matlab_cmd = "load_system('"+mdl.replace("'","''")+"'); save_system('"+fileName.replace("'","''")+"');"+(AUTO_QUIT ? " quit;" : "");
      Process ml = Runtime.getRuntime().exec(new String[]{"matlab.exe",AUTO_QUIT ? "/automation" : "","/wait","/r",matlab_cmd});
      // Nothing is written to or read from matlab, so both pipes are closed before waiting.
      ml.getOutputStream().close();
      ml.getInputStream().close();
      ml.waitFor();

      return true;
    }
    catch (Exception e)
    {
      Util.error(e);
    }

    return false;
  }

  public static final String PORT_TYPES_ID  = "com.lorbezo.ab.simulink21.validation.SimulinkRules.checkPortType"+_EXT;

  /**
   * Keeps looping after the first bad port so that every port flagged by GMUtil.isTypedDummy gets
   * its own diagnostic. The single returned message names the model by its .mdl file name when one
   * is recorded, otherwise by the model name.
   */
  @Rule(id = PORT_TYPES_ID,
      label = "Port types", category = CATEGORY,
        description = "Simulink port should be explicitely typed.")
  public String checkPortType(GMModel model, RuleScriptContext rsc)
  {
    String name = model.getSystemPropertyNamed("_mdlFile");
    if (name == null) name = model.getName();
    else              name = new File(name).getName();
    
    boolean ok = true;
    
    for (GMPort p : model.getPorts())
    {
      if (GMUtil.isTypedDummy(p.getType()))
      {
        String err = new StringBuilder("Invalid type \"").append(p.getType()).append("\" for: ").append(p.getName()).toString();
        ABDiagnostician.addDiagnosticFor(rsc, new GMModelDiagnostic(p,err,rsc));
        ok = false;
      }
    }
    
    return ok ? null : new StringBuilder("Model \"").append(name).append("\" has bad port type(s)").toString();
  }

  /**
   * Returns true as soon as the job is scheduled, before matlab has run; it also returns true when
   * no "_mdlFile" is recorded, in which case nothing is scheduled. TypePorts receives no
   * configuration file.
   */
  @FixRule(id = PORT_TYPES_ID,
      label = "Run matlab script to type ports and constants", category = CATEGORY)
  public boolean fixPortType(GMModel model)
  {
    final String mdlFile = model.getSystemPropertyNamed("_mdlFile");
    
    if (mdlFile != null)
    {
      WorkspaceJob job = new WorkspaceJob(new StringBuilder("Setting correct port types in ").append(new File(mdlFile).getName()).toString())
      {
        @Override
        public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
        {
          new TypePorts().run(monitor, mdlFile, null/*cnf*/);
          return Status.OK_STATUS;
        }
      };
      job.schedule();
    }
      
    return true;
  }

  public static final String MDL_EXIST_ID  = "com.lorbezo.ab.simulink21.validation.SimulinkRules.checkMdlExist"+_EXT;

  /**
   * Only the composition's own "_mdlFile" is tested; a composition without one passes.
   */
  @Rule(id = MDL_EXIST_ID,
        label = "Missing model", category = CATEGORY,
        description = "The Simulink model of a composition should exist")
  public String checkMdlExist(CompositionType subject)
  {
    String mdl = GMUtil.getPersistanceInfo(subject, "_mdlFile");
    
    if (mdl != null)
    {
      File f = new File(mdl);
      
      if (!f.exists())
        return new StringBuilder("The simulink model for composition \"").append(subject.getShortName()).append("\" is missing: ").append(mdl).toString();
    }

    return null;
  }

  /**
   * Works in three passes over every Identifiable of all subjects. First, it collects the absolute
   * paths of referenced files that do not exist, so a file referenced many times becomes a single
   * key. Second, it asks the user once per missing file, dropping the key when the answer is null.
   * Third, it rewrites each matching property. For example, two elements pointing at a missing
   * "a/M.mdl" both receive the absolute path of the chosen "b/M.mdl".
   */
  @FixRule(id = MDL_EXIST_ID,
      label = "Repair broken Mdl location", category = CATEGORY)
  public boolean fixMdlExist2(CompositionType[] subjects)
  {
    Map<File,String> old2new = new HashMap<File,String>();

    for (CompositionType subject : subjects)
    {
      for (Identifiable id : ARPackageUtil.getAllElements(subject, Identifiable.class))
      {
        String s = GMUtil.getPersistanceInfo(id, "_mdlFile");
        if (s != null)
        {
          File file = new File(s);
          if (!file.exists()) old2new.put(file.getAbsoluteFile(), null);
        }
      }
    }

    // Iterates over a copy of the key set because the loop removes and replaces entries in the map
    // itself.
    for (File old : new ArrayList<File>(old2new.keySet()))
    {
      String out = SimulinkImporterPlugletRelocate.doUI(old.toString());
      if (out == null) old2new.remove(old);
      else             old2new.put(old,new File(out).getAbsolutePath());
    }

    for (CompositionType subject : subjects)
    {
      for (Identifiable id : ARPackageUtil.getAllElements(subject, Identifiable.class))
      {
        String s = GMUtil.getPersistanceInfo(id, "_mdlFile");
        if (s != null)
        {
          // Looks up the same absolute-file form used for the keys, so a relative entry resolves
          // exactly as it did in the first pass. Files that existed, or that the user skipped,
          // return null and stay unchanged.
          String n = old2new.get(new File(s).getAbsoluteFile());
          if (n != null) GMUtil.setPersistanceInfo(id, "_mdlFile", n);
        }
      }
    }
    
    return true;
  }
  
  /**
   * Removes "_mdlFile" from every element whose value is exactly the composition's own string;
   * entries naming any other file are kept.
   */
  @FixRule(id = MDL_EXIST_ID,
            label = "Remove references to Simulink model", category = CATEGORY)
  public boolean fixMdlExist(CompositionType subject)
  {
    String mdl = GMUtil.getPersistanceInfo(subject, "_mdlFile");
    if (mdl != null)
    {
      for (Identifiable id : ARPackageUtil.getAllElements(subject, Identifiable.class))
      {
        String s = GMUtil.getPersistanceInfo(id, "_mdlFile");
        if (mdl.equals(s)) GMUtil.deletePersistanceInfo(id, "_mdlFile");
      }
    }

    return true;
  }

  public static final String MDL_INFOLDER_ID  = "com.lorbezo.ab.simulink21.validation.SimulinkRules.checkMdlInFolder"+_EXT;

  /**
   * Passes without a verdict when there is no "_mdlFile", when the file does not exist on disk, or
   * when the composition's resource is not a workspace file. Otherwise the model must be among the
   * .mdl files found anywhere under the project's "Simulink" folder; the visitor returns true, so
   * subfolders are scanned too.
   */
  @Rule(id = MDL_INFOLDER_ID,
        label = "Missing model in Simulink folder", category = CATEGORY,
        description = "The Simulink model of a composition should be present in the simulink folder")
  public String checkMdlInFolder(CompositionType subject, RuleScriptContext rsc)
  {
    String mdl = GMUtil.getPersistanceInfo(subject, "_mdlFile");
    if (mdl == null) return null;
    
    File mdlFile = new File(mdl);
    if (!mdlFile.exists()) return null;
    
    IFile f = WorkspaceSynchronizer.getFile(subject.eResource());
    if (f == null) return null;
    
    IFolder slk = f.getProject().getFolder("Simulink");
    
    Set<File> knownMdls = null;
    
    // If the context offers a cache, a set already stored there is reused. If the cache is offered
    // but still empty, the new set is stored before it is filled, and because it is the same
    // object, later calls see the filled set. Without cache support, every call scans the folder
    // again.
    if (rsc.hasCache())
    {
      knownMdls = (Set<File>) rsc.getCache();
    }
    
    if (knownMdls == null)
    {
      knownMdls = new HashSet<File>();
      if (rsc.hasCache()) rsc.setCache(knownMdls);
      final Set<File> set = knownMdls;
      
      try
      {
        if (slk.isAccessible())
        {
          slk.accept(new IResourceVisitor()
          {
            @Override
            public boolean visit(IResource resource) throws CoreException
            {
              // For a linked file, getLocation gives the link target, so models linked into the
              // folder by fixMdlInFolder are counted.
              if ((resource.getType() == IResource.FILE) && "mdl".equalsIgnoreCase(resource.getFileExtension()))
                set.add(resource.getLocation().toFile().getAbsoluteFile());
              
              return true;
            }
          });
        }
      }
      catch (CoreException e)
      {
        Util.error(e);
      }
    }
    
    return knownMdls.contains(mdlFile.getAbsoluteFile()) ? null : new StringBuilder("The simulink model for composition \"").append(subject.getShortName()).append("\" is absent from the Simulink folder").toString();
  }

  /**
   * Returns true once the model is present, whether it was already there or has just been linked.
   * Returns false when the model path or workspace file is unknown, or when a CoreException is
   * logged.
   */
  @FixRule(id = MDL_INFOLDER_ID,
            label = "Link the simulink file into the simulink folder")
  public boolean fixMdlInFolder(CompositionType subject)
  {
    try
    {
      String mdl = GMUtil.getPersistanceInfo(subject, "_mdlFile");
      IFile f = WorkspaceSynchronizer.getFile(subject.eResource());
      
      if ((mdl != null) && (f != null))
      {
        final File mdlFile = new File(mdl).getAbsoluteFile();
        IFolder slk = f.getProject().getFolder("Simulink");
        
        // Creates the Simulink folder if it does not exist yet.
        if (!slk.exists())
          slk.create(true/*force*/,true/*local*/,new NullProgressMonitor());
  
        // A one-element array lets the anonymous visitor clear the flag. Returning false on a
        // match stops the visitor from descending into that resource.
        final boolean[] create = new boolean[]{true};
        slk.accept(new IResourceVisitor()
        {
          @Override
          public boolean visit(IResource resource) throws CoreException
          {
            if (resource.getLocation().toFile().equals(mdlFile))
            {
              create[0] = false;
              return false;
            }
            return true;
          }
        });
    
        if (create[0])
        {
          String name = mdlFile.getName().replaceFirst("\\.[mM][dD][lL]","");
          IFile newFile = slk.getFile(new StringBuilder(name).append(".mdl").toString());
          
          if (newFile.exists()) // make another name
          {
            // cpt starts at 1 and is pre-incremented, so if "Ctrl.mdl" is taken the names tried
            // are "Ctrl_2.mdl", then "Ctrl_3.mdl", and so on.
            int cpt = 1; do newFile = slk.getFile(new StringBuilder(name).append("_").append(++cpt).append(".mdl").toString()); while(newFile.exists());
          }
          
          // Links to the external file rather than copying it, so the workspace entry always
          // follows the original model.
          newFile.createLink(mdlFile.toURI(), IResource.BACKGROUND_REFRESH, new NullProgressMonitor());
        }
        
        return true;
      }
    }
    catch (CoreException e)
    {
      Util.error(e);
    }
      
    return false;
  }

}
