/*
 * Writes a matlab script from a template found by the runtime class name, runs matlab on it and
 * waits for completion. Meanwhile a daemon ProgressThread turns a progress file, rewritten during
 * the run, into monitor updates. All temporary files share one base path from File.createTempFile:
 * the script (.m), the result (.out), the progress file (.pgs) and a ".running" marker that the
 * matlab command deletes once the script ends. After matlab exits, run polls until the marker is
 * gone or the monitor is cancelled, then reports any result text through Util.error.
 */
package com.lorbezo.ab.simulink21.validation;

import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.rtw.Util;
import com.geensys.ab.common.io.TemplatePrinterWithUserCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Types the ports of a simulink model by running a generated matlab script.
 */
public class TypePorts
{
  protected final boolean AUTO_QUIT_MATLAB;
  protected final boolean SHOW_MATLAB;
  protected final boolean USE_RUNNING_FILE = true;
  
  protected String matlab_exe;
  
  /**
   * Creates a default typer with matlab.exe
   */
  public TypePorts() { this("matlab.exe"); }
  
  /**
   * User defined version using custom executable
   * @param exe executable name
   */
  public TypePorts(String exe)
  {
    // Setting AB_KEEP_MATLAB_OPEN to any value shows matlab and leaves it open; without it, matlab
    // starts with /automation and the command ends with "quit".
    AUTO_QUIT_MATLAB = System.getenv("AB_KEEP_MATLAB_OPEN") == null;
    SHOW_MATLAB = !AUTO_QUIT_MATLAB;
    matlab_exe = exe;
  }

  /**
   * Runs a simulink model through matlab
   * @param mdlFile the full path to the model file
   * @param cnfFile the full path to the configuration file, or null
   */
  public void run(IProgressMonitor monitor, String mdlFile, String cnfFile)
  {
    ProgressThread thread = null;
    File baseFile = null;
    
    try
    {
      // The empty suffix gives a base name that matlab can call as a script once its folder is on
      // the path. The temp file itself only reserves the name and is deleted in finally.
      baseFile = File.createTempFile("ABTool","");
      baseFile.deleteOnExit();
      String basePath = baseFile.getAbsolutePath();
      
      // build matlab file:
      MatlabPrinter tp = new MatlabPrinter(basePath,mdlFile,cnfFile);
      // The script must be fully written and closed before matlab is launched.
      tp.readTemplate(Activator.getPlugin().getBundle(), getTemplate());
      tp.printTemplate();
      tp.close();
  
      // Started before matlab so that progress written during the run is picked up.
      thread = new ProgressThread(new File(tp.PGS_FILE), monitor);
      thread.start();
      
      File running = new File(basePath+".running");

      if (USE_RUNNING_FILE)
      {
        // The marker is deleted by the command after the try...end block, so it disappears even
        // when the script raises a matlab error.
        running.createNewFile();
        running.deleteOnExit();
      }
      
      // run matlab on it (single quotes are doubled inside matlab string literals):
      String matlab_cmd = "addpath('"+baseFile.getParent().replace("'","''")+"','-begin'); try, "+baseFile.getName()+"; end;"+(USE_RUNNING_FILE ? (" delete('"+running.toString().replace("'","''")+"');") : "");
      matlab_cmd += AUTO_QUIT_MATLAB ? " quit;" : "";
      // When matlab is shown, an empty argument takes the place of "/automation".
      Process ml = Runtime.getRuntime().exec(new String[]{matlab_exe,SHOW_MATLAB ? "":"/automation", "/wait", "/r", matlab_cmd});
      try
      {
        ml.getOutputStream().close();
        ml.getInputStream().close();
        ml.waitFor();
      }
      catch (InterruptedException e)
      {
        Util.error(e);
      }
      
      File cmd = new File(tp.M_FILE);
      File res = new File(tp.OUT_FILE);
      
      cmd.deleteOnExit();
      res.deleteOnExit();
      
      // After a non-zero exit, the script, result and marker are deleted, so the wait loop below
      // ends at once and no result is reported. Only the exit code is logged.
      if (ml.exitValue() != 0)
      {
        cmd.delete();
        res.delete();
        running.delete();
        Util.error(matlab_exe+" returned exit_code="+ml.exitValue(), null);
      }
      
      // Checks once per second until the script removes the marker. Cancelling the monitor ends
      // the wait, but matlab itself keeps running.
      while (USE_RUNNING_FILE && running.exists() && !monitor.isCanceled())
        try { Thread.sleep(1000); } catch (InterruptedException e) {}
  
      if (cmd.exists()) cmd.delete();
      
      if (res.exists())
      {
        // Result lines are joined with spaces into one message; for example, "a" and "b" become "a
        // b ".
        BufferedReader rd = new BufferedReader(new FileReader(res));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null)
          sb.append(line).append(' ');
        rd.close();
        
        res.delete();
        Util.error(sb.toString());
      }
    }
    catch (IOException e)
    {
      Util.error(e);
    }
    finally
    {
      // Runs on every path: the base file is deleted, the monitor ended, and the progress thread
      // stopped, which also deletes the progress file.
      if (baseFile != null)
      {
        baseFile.delete();
        baseFile = null;
      }
      
      monitor.done();
      if (thread != null) thread.shutdown();
    }
  }
  
  private String getTemplate()
  {
    // Template path comes from the runtime class name, e.g.
    // "com/lorbezo/ab/simulink21/validation/TypePorts.m", so a subclass loads its own template.
    return getClass().getName().replace('.', '/').concat(".m");
  }
  
  protected static class MatlabPrinter extends TemplatePrinterWithUserCode
  {
    public String MAIN;
    public String M_FILE;
    public String OUT_FILE;
    public String MDL_FILE;
    public String CNF_FILE;
    public String PGS_FILE;
    
    /**
     * The superclass opens base + ".m" for writing, and its outFile supplies M_FILE. The remaining
     * paths derive from the same base; a null cnfFile is stored as "".
     */
    private MatlabPrinter(String base, String mdlFile, String cnfFile) throws IOException
    {
      super(base+".m");
      
      MAIN = new File(base).getName();
      M_FILE = outFile.getAbsolutePath();
      OUT_FILE = base+".out";
      PGS_FILE = base+".pgs";
      MDL_FILE = mdlFile;
      CNF_FILE = cnfFile == null ? "": cnfFile;
    }

    public void IF_DEBUG()
    {
      if (Util.isDebugging())
        printTemplate();
    }
    
    public void IF_NOT_DEBUG()
    {
      if (!Util.isDebugging())
        printTemplate();
    }
    
  }
  
  /**
   * Reads a progress file whose first line is a fraction from 0 to 1 and whose optional second
   * line is a task name. The fraction is scaled to RESOLUTION units and only increases are
   * reported. For example, "0.25" then "0.2" yields worked(250) and then nothing.
   */
  protected static class ProgressThread extends Thread
  {
    protected final int TIMEOUT = 500;
    protected final int RESOLUTION = 1000;
    
    protected File progressFile;
    protected IProgressMonitor monitor;
    protected int lastValue;
    protected boolean running;
    
    ProgressThread(File progressFile, IProgressMonitor monitor)
    {
      this.progressFile = progressFile;
      // A null monitor is replaced so that later calls never need a null check.
      this.monitor = monitor == null ? new NullProgressMonitor() : monitor;
      setDaemon(true);
      lastValue = 0;
      this.monitor.beginTask("", RESOLUTION);
    }
    
    public void shutdown()
    {
      progressFile.delete();
      running = false;
      monitor.done();
      // Interrupting wakes the thread from its sleep in pause, so the loop sees running == false
      // without waiting out the full timeout.
      interrupt();
    }

    @Override
    public void run()
    {
      running = true;
      
      while (running)
      {
        pause();
        updateMonitor();
      }
    }
    
    protected void pause()
    {
      try { if (TIMEOUT > 0) Thread.sleep(TIMEOUT); } catch (InterruptedException e) { }
    }
    
    protected void updateMonitor()
    {
      if (progressFile.exists())
      {
        try
        {
          BufferedReader rd = new BufferedReader(new FileReader(progressFile));
          String percent = rd.readLine();
          String text = rd.readLine();
          rd.close();
          
          // Deleting after each read means each update is consumed only once; a missing file
          // simply means no new progress.
          progressFile.delete();
          
          if (text != null)
          {
            text = text.trim();
            if (text.length() > 0)
              monitor.setTaskName(text);
          }
          
          // A missing or non-numeric first line throws; the catch below ignores it and polling
          // continues.
          int delta = ((int) (Double.parseDouble(percent)*RESOLUTION)) - lastValue;
          if (delta > 0)
          {
            lastValue += delta;
            monitor.worked(delta);
          }
        }
        catch (Exception e)
        {
          // keep running
        }
      }
    }
  }
  
}
