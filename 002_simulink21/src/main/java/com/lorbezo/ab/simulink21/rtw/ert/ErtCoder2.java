/*
 * Collects Simulink runnables with their input and output bus hierarchies, then writes a MATLAB
 * script from a template, runs MATLAB on it and reports its progress and errors. Callers register
 * runnables with addRunnable and fill their ports with addIPort and addOPort, which build trees of
 * SlBus and SlPort. generate_code derives every working file from one temporary base path:
 * MatlabPrinter writes base.m, ProgressThread polls base.pgs, MATLAB deletes base.running when the
 * script ends, and a base.out file left behind is reported as an error. MatlabPrinter's loops set
 * its current runnable and element, and its upper-case accessors read them.
 */
package com.lorbezo.ab.simulink21.rtw.ert;

import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.rtw.Util;
import com.geensys.ab.common.io.TemplatePrinterWithUserCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Keeps the registered runnables and the MATLAB executable; runnables must be added before
 * generate_code, which passes a snapshot array to the printer.
 */
public class ErtCoder2 {

	//
	// Simulink abstraction
	//
	public static class Runnable {

		protected Runnable(String arName, String slPath) {
			this.arName = arName;
			this.slPath = slPath;
		}

		private final String arName;

		private final String slPath;

		/**
		 * Entry i holds the bus for 1-based port number i+1; entries are created on demand by
		 * getPortBus.
		 */
		private final List<SlBus> iPorts = new ArrayList<SlBus>();

		private final List<SlBus> oPorts = new ArrayList<SlBus>();


		public String getName() {
			return arName;
		}

		public String getPath() {
			return slPath;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("Runnable: ");
			sb.append(getName()).append(" = ").append(getPath());
			return sb.toString();
		}

		/**
		 * Port numbers are 1-based: the list is padded with new buses named name plus position
		 * until it reaches no. For example, with an empty list and no=3, iBus1, iBus2 and iBus3
		 * are created and iBus3 is returned. With no of 0 or less, ports.get fails with an
		 * IndexOutOfBoundsException.
		 */
		protected SlBus getPortBus(List<SlBus> ports, String name, int no) {
			while (no > ports.size()) {
				SlBus p = new SlBus(name + (1 + ports.size()));
				ports.add(p);
			}
			return ports.get(no - 1);		
		}

		/**
		 * A null signals list is treated as empty, which adds a plain port; returns this so calls
		 * can be chained.
		 */
		public Runnable addIPort(String name, String slType, int toPortIdx, List<String> signals) {
			if (signals == null) {
				signals = Collections.emptyList();
			}
			getPortBus(iPorts, "iBus", toPortIdx).addInput(name, slType, signals, Runnable.this);
			return this;
		}

		public Runnable addOPort(String name, String slType, int toPortIdx, List<String> signals) {
			if (signals == null) {
				signals = Collections.emptyList();
			}
			getPortBus(oPorts, "oBus", toPortIdx).addOutput(name, slType, signals, Runnable.this);
			return this;
		}

		public int getNumIPorts() {
			return iPorts.size();
		}

		public int getNumOPorts() {
			return oPorts.size();
		}

		/**
		 * ListIterator.nextIndex() after next() gives the 1-based position, so the first input bus
		 * becomes "runnable.inp(1)". All inputs come before all outputs.
		 */
		public void addPrintElements(List<PrintElement> elements) {
			// Semantics: Inputs are on the LHS as well
			{
				ListIterator<SlBus> i = iPorts.listIterator();
				while (i.hasNext()) {
					SlBus p = i.next();
					p.addPrintElements("runnable.inp("+i.nextIndex()+")", elements);
				}
			}
			{
				ListIterator<SlBus> i = oPorts.listIterator();
				while (i.hasNext()) {
					SlBus p = i.next();
					p.addPrintElements("runnable.out("+i.nextIndex()+")", elements);
				}
			}			
		}

	}

	/**
	 * Tree node: ports are the leaves and buses are the named sub-buses.
	 */
	protected static class SlBus implements SlObject {
		final String name;
		final List<SlBus> buses = new ArrayList<SlBus>();
		final List<SlPort> ports = new ArrayList<SlPort>();

		public SlBus(String name) {
			this.name = name;
			Util.halt_when("$".equals(name));
		}

		/**
		 * Preorder walk: the bus itself, then its ports, then each sub-bus recursively, e.g.
		 * "runnable.inp(1)", "runnable.inp(1).prt(1)", "runnable.inp(1).sub(1)".
		 */
		public void addPrintElements(String lhs, List<PrintElement> elements) {
			// A bus is a port
			elements.add(new PrintElement(lhs, this));

			// and is composed on a set of ports and buses
			{
				ListIterator<SlPort> i = ports.listIterator();
				while (i.hasNext()) {
					SlPort p = i.next();
					p.addPrintElements(lhs+".prt("+i.nextIndex()+")", elements);
				}
			}
			{
				ListIterator<SlBus> i = buses.listIterator();
				while (i.hasNext()) {
					SlBus b = i.next();
					b.addPrintElements(lhs+".sub("+i.nextIndex()+")", elements);
				}
			}
		}

		public String getName() {
			return name;
		}

		public List<SlPort> getPorts() {
			return ports;
		}

		public List<SlBus> getSubBuses() {
			return buses;
		}

		/**
		 * Find-or-create by name with a linear search, so hierarchies sharing a prefix share one
		 * sub-bus.
		 */
		public SlBus getSubBus(String name) {
			for (SlBus b : buses) {
				if (name.equals(b.name)) {
					return b;
				}
			}
			SlBus bus = new SlBus(name);
			buses.add(bus);
			return bus;
		}

		public void addInput(String name, String type, List<String> sigHierarchy, Runnable thiz) {

			// Every hierarchy entry except the last names a sub-bus, and the last is the port's
			// signal. For example, ["A","B","s"] descends to sub-bus A, then its sub-bus B, and
			// adds a port there with signal "s".
			if (sigHierarchy.size()>0) {
				SlBus b = SlBus.this;
				for (int i=0,l=sigHierarchy.size()-1; i<l; ++i) {
					b = b.getSubBus(sigHierarchy.get(i));
				}
				b.ports.add(new SlPort(name, type, sigHierarchy.get(sigHierarchy.size()-1)));
			} else {
				if (buses.size()>0) {
					Util.error("Bus and simple signals mixed!"
							," (runnable=",thiz.getName()
							,", signal=",name
							,", hierarchy=",sigHierarchy
							,", type=",type
							,", nbuses=",buses.size()
							,", first_bus=",buses.get(0).getName()
							,")"
					);
				}
				ports.add(new SlPort(name, type, null));
			}
		}

		// Output signals are flattened into a single dotted signal name
		public void addOutput(String name, String type, List<String> sigHierarchy, Runnable thiz) {
			// Each entry is inserted at the front, so the order is reversed: ["A","B","s"] gives
			// "A", then "B.A", then "s.B.A". No sub-buses are created for outputs.
			if (sigHierarchy.size()>0) {				
				StringBuilder sb = new StringBuilder();
				for (String p : sigHierarchy) {
					if (sb.length()>0) sb.insert(0, '.');
					sb.insert(0, p);
				}
				ports.add(new SlPort(name, type, sb.toString()));
			} else {
				if (buses.size()>0) {
					Util.error("Bus and simple signals mixed!"
							," (runnable=",thiz.getName()
							,", signal=",name
							,", hierarchy=",sigHierarchy
							,", type=",type
							,", nbuses=",buses.size()
							,", first_bus=",buses.get(0).getName()
							,")"
					);
				}
				ports.add(new SlPort(name, type, null));
			}
		}

	}

	protected static interface SlObject {
	}

	/**
	 * Ports are ordered by name alone; type and signal are ignored.
	 */
	protected static class SlPort implements SlObject, Comparable<SlPort> {
		private final String slType;
		private final String name;
		private final String signal;
		public SlPort(String name, String slType, String signal) {
			this.name = name;
			this.slType = slType;
			this.signal = signal;
		}

		public void addPrintElements(String lhs, List<PrintElement> elements) {
			elements.add(new PrintElement(lhs, this));
		}

		@Override
		public int compareTo(SlPort o) {
			return name.compareTo(o.name); 
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return slType;
		}

		/**
		 * Without a hierarchy the signal is null, so the port name is used as the signal.
		 */
		public String getSignal() {
			return signal==null ? name : signal;
		}

		@Override
		public String toString() {
			return new StringBuilder("Port(").append(getName()).append(",").append(getType()).append(",").append(getSignal()).append(")").toString();
		}
	}

	// Utility classes
	protected static class PrintElement {
		/**
		 * lhs is the path string built by addPrintElements, and obj is the bus or port it names.
		 */
		public PrintElement(String lhs, SlObject obj) {
			this.lhs = lhs;
			this.obj = obj;	
		}
		protected String lhs;
		protected SlObject obj;
		@Override
		public String toString() {
			return lhs+"="+obj;
		}
	}

	/**
	 * Every TIMEOUT ms, reads the progress file: its first line is a fraction and its optional
	 * second line is task text. The fraction is scaled by RESOLUTION and only the increase is
	 * reported. For example, "0.25" reports 250 units; a later "0.2" gives a negative delta and is
	 * ignored, so progress never goes back.
	 */
	protected static class ProgressThread extends Thread {

		protected final int TIMEOUT = 500;

		protected final int RESOLUTION = 1000;

		protected File progressFile;

		protected IProgressMonitor monitor;
		protected int lastValue;

		protected boolean running;

		ProgressThread(File progressFile, IProgressMonitor monitor) {
			super();
			this.progressFile = progressFile;
			this.monitor = monitor==null ? new NullProgressMonitor() : monitor;
			// As a daemon thread it does not keep the JVM alive if shutdown is never reached.
			setDaemon(true);
			lastValue = 0;
			this.monitor.beginTask("", RESOLUTION);
		}

		/**
		 * interrupt() wakes the sleep in pause(), so the loop sees running as false without
		 * waiting out the timeout.
		 */
		public void shutdown() {
			progressFile.delete();
			running = false;
			monitor.done();				
			interrupt();
		}

		@Override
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
				// ignore; 
			}
		}

		protected void updateMonitor() {
			if (progressFile.exists()) {
				try {
					BufferedReader rd = new BufferedReader(new FileReader(progressFile));
					String percent = rd.readLine();
					String text = rd.readLine();
					rd.close();
					// Deleting the file after reading means each report is used once, and the
					// writer must create a new file for the next update.
					progressFile.delete();
					if (text != null) {
						text = text.trim();
						if (text.length() > 0) {
							monitor.setTaskName(text);
						}
					}						
					// A missing first line or a non-numeric one throws here and is swallowed
					// below, skipping this update.
					int delta = (int) (RESOLUTION*Double.parseDouble(percent)) - lastValue;
					if (delta > 0) {
						lastValue += delta;
						monitor.worked(delta);
					}
				} catch (Exception ignore) {
					// ignore
				}
			}
		}
	}

	/**
	 * monitor is used directly here (isCanceled, done), so unlike ProgressThread this method needs
	 * it to be non-null.
	 */
	public void generate_code(IProgressMonitor monitor, String mdlFile, String cnfFile) {
		File baseFile = null;
		ProgressThread thread = null;
		try {
			// The temp file only provides a unique base path and the script name; the .m, .out,
			// .pgs and .running files are derived from it.
			baseFile = File.createTempFile("ABTool", "");
			baseFile.deleteOnExit();
			final String basePath = baseFile.getAbsolutePath();

			// Setup MATLAB parameters
			MatlabPrinter tp = new MatlabPrinter(basePath, mdlFile, cnfFile, runnables.toArray(new Runnable[runnables.size()]));
			tp.readTemplate(Activator.getPlugin().getBundle(), getErtCoderTemplate());
			tp.printTemplate();
			tp.close();

			// Start monitoring file
			thread = new ProgressThread(new File(tp.PGS_FILE), monitor); 
			thread.start();	

			// Marker file: the MATLAB command deletes it after the script finishes, and the loop
			// below waits for that.
			File running = new File(basePath+".running");
			if (USE_RUNNING_FILE) {
				running.createNewFile();
				running.deleteOnExit();
			}

			// Start Matlab 
			String matlab_cmd = new StringBuilder("addpath('").append(baseFile.getParent()).append("','-begin'); try, ")
			.append(baseFile.getName()).append("; end;")
			.append(USE_RUNNING_FILE ? new StringBuilder(" delete('").append(running).append("');") : "")
			.append(AUTO_QUIT_MATLAB ? " quit;" : "")
			.toString();

			String matlab_exe = this.matlab_exe;

			// With parent directory D and base name ABTool1, the command is
			// "addpath('D','-begin'); try, ABTool1; end; delete('D/ABTool1.running'); quit;". The
			// try/end lets the delete and quit run even when the script fails. When SHOW_MATLAB is
			// set, an empty string is passed in place of "/automation".
			Process ml = Runtime.getRuntime().exec(new String[]{
					matlab_exe,
					(SHOW_MATLAB ? "" : "/automation") /* Windows specific */, 
					"/wait" /* Windows specific */, 
					"/r",
					matlab_cmd 
			});

			try {
				// The child's stdin and stdout are closed before waiting for it to exit.
				ml.getOutputStream().close();
				ml.getInputStream().close(); 
				ml.waitFor();
			} catch (InterruptedException e) {
				Util.error(e);
			}

			final File cmd = new File(tp.M_FILE);
			final File res = new File(tp.OUT_FILE);
			cmd.deleteOnExit();
			res.deleteOnExit();

			// On a non-zero exit, the script, the .out file and the marker are removed before the
			// exit code is reported; the labelled loop runs exactly once.
			if (ml.exitValue() != 0) {
				data_file_cleanup:
				for (;;) {
					cmd.delete();
					res.delete();
					if (USE_RUNNING_FILE) running.delete();
					break data_file_cleanup;
				}
				Util.error(
						new StringBuilder(String.valueOf(matlab_exe)).append(" returned exit_code=").append(ml.exitValue())
						.toString(),
						null
				);
			}

			// Polls every second until MATLAB deletes the marker or the user cancels.
			if (USE_RUNNING_FILE) {
				while (running.exists() && !monitor.isCanceled()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// ignore
					}
				}
			}

			// All was ok; finally, erase trash
			if (cmd.exists()) cmd.delete();

			// Any .out file is treated as a failure report: its lines are joined with spaces and
			// passed to Util.error.
			if (res.exists()) {	// should error out
				BufferedReader rd = new BufferedReader(new FileReader(res));
				StringBuilder sb = new StringBuilder();
				for (String line; (line=rd.readLine())!=null; ) sb.append(line).append(' ');
				rd.close();
				res.delete();
				Util.error(sb.toString());
			}

		} catch (IOException e) {
			Util.error(e);
		} finally {
			// Runs on every path: removes the base file, ends the monitor and stops the poller,
			// which also deletes the progress file.
			if (baseFile!=null) {
				baseFile.delete();
				baseFile=null;
			}
			monitor.done();
			if (thread!=null) {
				thread.shutdown();
			}
		}
	}

	private String getErtCoderTemplate() {
		// Resource path of the template, e.g. com/lorbezo/ab/simulink21/rtw/ert/ErtCoder2.m.
		return getClass().getName().replace('.','/').concat(".m");	
	}

	//
	// Matlab backend
	//
	protected static class MatlabPrinter extends TemplatePrinterWithUserCode {
		public String MAIN;
		public String M_FILE;
		public String OUT_FILE;	 
		public String MDL_FILE;
		public String CNF_FILE;
		public String PGS_FILE; // progress
		public String HOOK;

		protected Runnable[] runnables;

		/**
		 * M_FILE comes from the superclass's outFile, which is created for base+".m"; MAIN is the
		 * bare file name, the one the MATLAB command runs. A null cnfFile becomes "".
		 */
		private MatlabPrinter(String base, String mdlFile, String cnfFile, Runnable ... runnables) throws IOException {
			super(base+".m");
			MAIN = new File(base).getName();
			M_FILE = outFile.getAbsolutePath();
			OUT_FILE = base+".out";
			PGS_FILE = base+".pgs";
			MDL_FILE = mdlFile;
			CNF_FILE = (cnfFile==null ? "" : cnfFile);
			this.runnables = runnables;
		}

		public String IO_PFX() {
			return "io_";
		}

		protected Runnable currentRunnable;
		/**
		 * Sets currentRunnable and prints the nested template once per runnable; the RUNNABLE_
		 * accessors read this field, which stays null until this loop runs.
		 */
		public void FOR_ALL_RUNNABLES() {
			for (Runnable r : runnables) {
				currentRunnable = r;
				printTemplate();
			}
		}

		public String RUNNABLE_NAME() {
			return currentRunnable.getName();
		}

		public String RUNNABLE_PATH() {
			return currentRunnable.getPath();
		}

		public Integer RUNNABLE_NINPS() {
			return currentRunnable.getNumIPorts();
		}

		public Integer RUNNABLE_NOUTS() {
			return currentRunnable.getNumOPorts();
		}

		protected PrintElement currentElement;
		/**
		 * The element list is rebuilt from the current runnable on each call, in the preorder of
		 * addPrintElements.
		 */
		public void FOR_ALL_ELEMENTS() {
			List<PrintElement> elts = new ArrayList<PrintElement>();
			currentRunnable.addPrintElements(elts);
			for (PrintElement pe : elts) {
				currentElement = pe;
				printTemplate();
			}
		}

		public String LHS() {
			return currentElement.lhs;
		}

		/**
		 * The PORT_ and BUS_ accessors cast currentElement.obj, so they only work inside the
		 * matching IF_ELEMENT_IS_ block; otherwise they throw ClassCastException.
		 */
		public void IF_ELEMENT_IS_PORT() {
			if (currentElement.obj instanceof SlPort) {
				printTemplate();
			}
		}

		public void IF_ELEMENT_IS_BUS() {
			if (currentElement.obj instanceof SlBus) {
				printTemplate();
			}
		}

		protected SlPort currentPort() {
			return (SlPort) currentElement.obj;
		}

		public String PORT_NAME() {
			return currentPort().getName();
		}

		public String PORT_TYPE() {
			return currentPort().getType();
		}

		public String PORT_SIGNAL() {
			return currentPort().getSignal();
		}

		protected SlBus currentBus() {
			return (SlBus) currentElement.obj;
		}

		public String BUS_NAME() {
			return currentBus().getName();
		}

		public int BUS_NPRTS() {
			return currentBus().ports.size();
		}

		public int BUS_NSUBS() {
			return currentBus().buses.size();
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

		/**
		 * A null or blank path means no hook. Otherwise, the script's directory is added to the
		 * MATLAB path only around the nested template, and HOOK holds the script name, e.g.
		 * "prep.m" gives "prep".
		 */
		protected void HOOK(String hook) {
			if (hook != null) {
				hook = hook.trim();
			}
			if (hook == null || hook.length()==0) {
				return;	// no hook
			}

			File f = new File(hook);
			if (!f.exists()) {
				Util.error("File "+hook+" does not exist");
			}

			println("        addpath('"+f.getParent()+"');");  
			this.HOOK = f.getName().replaceFirst(".[mM]$","");  // strip the .m extension
			printTemplate();
			println("        rmpath('"+f.getParent()+"');");  
		}

		public void MDL_PREP_USER_HOOK() {
			HOOK(getPrefs("MDL_PREPROC_SCRIPT"));
		}

		public void RTW_SETUP_USER_HOOK() {
			HOOK(getPrefs("RTW_SETUP_SCRIPT"));
		}

		//
		// Preference access
		// 
		protected String getPrefs(String key) {
			// The stored value is trimmed before it is returned.
			IPreferenceStore prefStore = Activator.getPlugin().getPreferenceStore();
			String pref = prefStore.getString(key);
			if (pref != null) {
				pref = pref.trim();
			}
			return pref;
		}

	}

	/**
	 * If a runnable with this name exists, Util.error is called and the existing object is then
	 * appended to the list again.
	 */
	public Runnable addRunnable(String symbol, String slPath) {
		Runnable run = getSlRunnable(symbol);
		if (run != null) {
			Util.error("Runnable '"+symbol+"' already present");
		} else {
			run = new Runnable(symbol, slPath);
		}
		runnables.add(run);
		return run;
	}

	/**
	 * Linear search; returns the first runnable with that name, or null if none matches.
	 */
	public Runnable getSlRunnable(String arName) {
		for (Runnable r : runnables) {
			if (r.getName().equals(arName)) {
				return r;
			}
		}
		return null;
	}

	protected List<Runnable> runnables = new ArrayList<Runnable>();

	/**
	 * Setting AB_KEEP_MATLAB_OPEN to any value keeps MATLAB open and visible.
	 */
	protected final boolean AUTO_QUIT_MATLAB = System.getenv("AB_KEEP_MATLAB_OPEN")==null;
	protected final boolean SHOW_MATLAB = !AUTO_QUIT_MATLAB;
	protected final boolean USE_RUNNING_FILE = true;

	public ErtCoder2() {
		this("matlab.exe");
	}

	/**
	 * exe is passed as the program to Runtime.exec.
	 */
	public ErtCoder2(String exe) {
		matlab_exe = exe;
	}

	protected String matlab_exe;
}
