package com.lorbezo.ab.simulink21.rtw.ert;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.components.PPortPrototype;
import autosar21.swcomponent.components.PortPrototype;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;
import autosar21.swcomponent.internalbehavior.interrunnablecommunication.InterRunnableVariable;

import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.rtw.Util;
import com.geensys.ab.common.io.TemplatePrinterWithUserCode;
import com.geensys.ab.common21.utils.ARPackageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Generate modelling code using Real-Time Workshop. Code using AUTOSAR as target.
 * 
 * <p>
 * Note: this class generates some .m files that requires some automation.
 * 
 */
public class ErtCoder {

	// keep Matlab open and visible when AB_KEEP_MATLAB_OPEN is set
	protected final boolean AUTO_QUIT_MATLAB = (System.getenv("AB_KEEP_MATLAB_OPEN") == null);
	/**
	 * A visible session is started without "/automation" and is not told to quit.
	 */
	protected final boolean SHOW_MATLAB = !AUTO_QUIT_MATLAB;

	// true => use a temporary empty file to indicate that MatLab code generation is running
	protected final boolean USE_RUNNING_FILE = true;

	// matlab launcher executable
	protected String matlab_exe;

	/**
	 * Constructor using default Matlab launcher 'matlab.exe'.
	 */
	public ErtCoder() {
		this("matlab.exe");
	}
	
	/**
	 * Constructor.
	 * 
	 * @param exe Matlab executable launcher name.
	 */
	public ErtCoder(String exe) {
		this.matlab_exe = exe;
	}

	/**
	 * Launch code generation from Matlab.
	 * 
	 * @param monitor progress monitor.
	 * @param mdlFile simulink model file name.
	 * @param cnfFile simulink configuration file name.
	 * @param atomics atomic component types to generate code for.
	 */
	public void generate_code(IProgressMonitor monitor, String mdlFile, String cnfFile, AtomicSoftwareComponentType... atomics) {
		File baseFile = null;
		File running = null;
		ProgressThread thread = null;
		try {
			// create a temporary .m file (matlab stand alone script)
			baseFile = File.createTempFile("ABTool", "");
			baseFile.deleteOnExit();
			String basePath = baseFile.getAbsolutePath();
			MatlabPrinter tp = new MatlabPrinter(basePath, mdlFile, cnfFile, atomics);
			tp.readTemplate(Activator.getPlugin().getBundle(), getErtCoderTemplate());
			tp.printTemplate();
			tp.close();
			
			// setup progress thread
			thread = new ProgressThread(new File(tp.PGS_FILE), monitor);
			thread.start();
			
			// create temporary flag file to synchronize with the Matlab session started by this thread's Matlab launcher
			if (USE_RUNNING_FILE) {
				running = new File(basePath + ".running");
				running.createNewFile();
				running.deleteOnExit();
			}

			// matlab_cmd deletes the running file once the generated script has been run
			String matlab_cmd = 
			    "addpath('" + baseFile.getParent() + "','-begin'); " + 
				"try, " + baseFile.getName() + "; end;" +
				(USE_RUNNING_FILE ? (" delete('" + running + "');") : "") +
				(AUTO_QUIT_MATLAB ? " quit;" : "");
			
			// launch the Matlab executable with the '/wait' option
			Process ml = Runtime.getRuntime().exec(new String[] { matlab_exe, SHOW_MATLAB ? "" : "/automation", "/wait", "/r", matlab_cmd });
			
			try  {
				ml.getOutputStream().close();
				ml.getInputStream().close();
				ml.waitFor();
			} catch (InterruptedException e) {
				Util.error(e);
			}

			File cmd = new File(tp.M_FILE);
			File res = new File(tp.OUT_FILE);
			cmd.deleteOnExit();
			res.deleteOnExit();
			// On a non-zero exit the script, log and running files are removed before the error is
			// reported.
			if (ml.exitValue() != 0) {
				cmd.delete();
				res.delete();
				running.delete();
				Util.error(matlab_exe + " returned exit_code=" + ml.exitValue(), null);
			}

			// wait synchronously for end of code generation
			final int PAUSE = 1000; // ms
			// Completion is signalled by the Matlab command deleting the running file, checked
			// once per second. Cancelling the monitor stops the wait but not Matlab.
			while (USE_RUNNING_FILE && running.exists() && !monitor.isCanceled()) {
				try {
					Thread.sleep(PAUSE);
				} catch (InterruptedException e) {
				}
			}

			// read Matlab log file
			if (cmd.exists()) {
				cmd.delete();
			}
			// Any remaining .out file is treated as a Matlab error log. Its lines are joined with
			// spaces into one message.
			if (res.exists()) {
				BufferedReader rd = new BufferedReader(new FileReader(res));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null) {
					sb.append(line).append(' ');
				}
				rd.close();
				res.delete();
				Util.error(sb.toString());
			}
			
		} catch (IOException e) {
			Util.error(e);
		} finally {
			if (baseFile != null) {
				baseFile.delete();
				baseFile = null;
			}
			// The progress thread is stopped after the monitor is closed, and it closes the
			// monitor again.
			monitor.done();
			if (thread != null) {
				thread.shutdown();
			}
		}
	}
	
	private String getErtCoderTemplate() {
		// The template resource lives next to the class with a .m extension, so a subclass looks
		// up its own template.
		return getClass().getName().replace('.', '/').concat(".m");
	}

	/**
	 * Refreshable .m file generation. This class might take a complex code generation Matlab template in input and generate a
	 * simple explicit standalone .m file.
	 */
	protected static class MatlabPrinter extends TemplatePrinterWithUserCode {

		public String MAIN;
		public String M_FILE;
		public String OUT_FILE;
		public String MDL_FILE;
		public String CNF_FILE;
		public String PGS_FILE;

		protected AtomicSoftwareComponentType currentAtomic;
		protected PPortPrototype currentPPort;
		protected InterRunnableVariable currentIRV;
		protected RunnableEntity currentRunnable;
		private final AtomicSoftwareComponentType[] atomics;

		/**
		 * Constructor.
		 * 
		 * @param baseName name used to generate local .m file, a .out and a .pgs file.
		 * @param mdlFile model file name.
		 * @param cnfFile Matlab configuration file name.
		 * @param atomics all atomic component this object will generate code for.
		 * @throws IOException
		 */
		private MatlabPrinter(String baseName, String mdlFile, String cnfFile, AtomicSoftwareComponentType... atomics) throws IOException {
			// The temp file has no suffix, so this script is its name plus ".m". That is why the
			// Matlab command can run it by the bare temp file name once its folder is on the path.
			super(baseName + ".m");
			MAIN = new File(baseName).getName();
			M_FILE = outFile.getAbsolutePath();
			OUT_FILE = baseName + ".out";
			PGS_FILE = baseName + ".pgs";
			MDL_FILE = mdlFile;
			// A null configuration becomes an empty string for the template.
			CNF_FILE = (cnfFile == null ? "" : cnfFile);
			this.atomics = atomics;
		}

		protected boolean isFromSimulink(Identifiable o) {
			return true;
		}

		public String ATOMIC_NAME() {
			return currentAtomic.getShortName();
		}

		public String RUNNABLE_NAME() {
			return currentRunnable.getShortName();
		}

		public String PPORT_NAME() {
			String name = currentPPort.getShortName();
			// A leading "pp_" is stripped, e.g. "pp_Speed" gives "Speed". Here isFromSimulink
			// always returns true, so it is always stripped.
			return (isFromSimulink(currentPPort) ? name.replaceFirst("^pp_", "") : name);
		}

		public String IRV_NAME() {
			String name = currentIRV.getShortName();
			return (isFromSimulink(currentIRV) ? name.replaceFirst("^irv_", "") : name);
		}

		/**
		 * Each FOR_ALL_ method sets its current element and then prints the enclosed template once
		 * per element. FOR_ALL_RUNNABLE, FOR_ALL_IRV and FOR_ALL_PPORT read currentAtomic, so they
		 * must sit inside FOR_ALL_ATOMIC.
		 */
		public void FOR_ALL_ATOMIC() {
			for (AtomicSoftwareComponentType t : atomics) {
				currentAtomic = t;
				printTemplate();
			}
		}

		protected InternalBehavior getInternal(AtomicSoftwareComponentType atomic) {
			// The first InternalBehavior whose component is this very atomic is used.
			for (Object element : ARPackageUtil.getAllElements(atomic, InternalBehavior.class)) {
				InternalBehavior ib = (InternalBehavior) element;
				if (ib.getComponent() == atomic) {
					return ib;
				}
			}
			return (InternalBehavior) Util.error("Cannot find internal behavior for atomic " + atomic.getShortName(), null);
		}

		public void FOR_ALL_RUNNABLE() {
			for (RunnableEntity re : getInternal(currentAtomic).getRunnables()) {
				currentRunnable = re;
				printTemplate();
			}
		}

		public void FOR_ALL_IRV() {
			for (InterRunnableVariable irv : getInternal(currentAtomic).getInterRunnableVariables()) {
				currentIRV = irv;
				printTemplate();
			}
		}

		public void FOR_ALL_PPORT() {
			for (PortPrototype pp : currentAtomic.getPorts()) {
				if (pp instanceof PPortPrototype) {
					currentPPort = (PPortPrototype) pp;
					printTemplate();
				}
			}
		}
		
		public void IF_DEBUG() {
			if (Util.isDebugging()) {
				printTemplate();
			}
		}

		public void IF_NOT_DEBUG() {
			if (!Util.isDebugging()) {
				printTemplate();
			}
		}

	}
	
	protected static class ProgressThread extends Thread {
		protected final int TIMEOUT = 500; // ms
		protected final int RESOLUTION = 1000;
		protected File progressFile;
		protected IProgressMonitor monitor;
		protected int lastValue;
		protected boolean running;
		
		ProgressThread(File progressFile, IProgressMonitor monitor) {
			this.progressFile = progressFile;
			// A null monitor is replaced here only, for this thread's own updates.
			this.monitor = (monitor == null ? new NullProgressMonitor() : monitor);
			// Daemon, so a thread left polling does not keep the JVM alive.
			setDaemon(true);
			lastValue = 0;
			this.monitor.beginTask("", RESOLUTION);
		}
		
		public void shutdown() {
			progressFile.delete();
			running = false;
			monitor.done();
			// The interrupt cuts the current sleep short so the loop sees running=false promptly.
			interrupt();
		}
		
		public void run() {
			running = true;
			while (running) {
				pause();
				updateMonitor();
			}
		}
		
		protected void pause() {
			try {
				Thread.sleep(TIMEOUT);
			} catch (InterruptedException e) {
				// just finish
			}
		}
		
		protected void updateMonitor() {
			if (progressFile.exists()) {
				try {
					BufferedReader rd = new BufferedReader(new FileReader(progressFile));
					String percent = rd.readLine();
					String text = rd.readLine();
					rd.close();
					// The file is deleted once read, so its next appearance is a fresh update. An
					// update whose number fails to parse is lost, not retried.
					progressFile.delete();
				
					if (text != null) {
						text = text.trim();
						if (text.length() > 0) {
							monitor.setTaskName(text);
						}
					}
					
					// The first line of the progress file is a fraction scaled to RESOLUTION, so
					// 0.25 gives 250 units. With lastValue at 100 the monitor advances by 150.
					// Equal or lower values are ignored, so the bar only moves forward. A missing
					// or unparsable line throws and is swallowed below.
					int delta = (int) (Double.parseDouble(percent) * (double) RESOLUTION) - lastValue;
					if (delta > 0) {
						lastValue += delta;
						monitor.worked(delta);
					}
					
				} catch (Exception e) {
					// progress file reading may fail at times; ignore and retry later
				}
			}
		}
	}
}
