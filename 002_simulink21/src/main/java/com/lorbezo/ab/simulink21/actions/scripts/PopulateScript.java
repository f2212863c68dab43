/*
 * Simulink script action that, when licensed, schedules a workspace job to regenerate ERT code for
 * a Simulink model and splice it into the AUTOSAR implementation files of a list of atomic
 * components. The job refreshes the project and calls ErtCoder only when checkModificationDates
 * finds a dirty, missing or newer resource, or a missing or stale "<symbol>_ert_rtw" folder. For
 * each component, it then passes each runnable's generated C file and its AUTOSAR code file to
 * Runcodereworking, and finally refreshes the project again. The script's project, mdlFile and
 * atomics fields are handed to the job when run is called and reset by release. isActivable always
 * returns false.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import autosar21.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar21.swcomponent.components.AtomicSoftwareComponentType;
import autosar21.swcomponent.implementation.Code;
import autosar21.swcomponent.implementation.Implementation;
import autosar21.swcomponent.internalbehavior.InternalBehavior;
import autosar21.swcomponent.internalbehavior.RunnableEntity;

import com.lorbezo.ab.simulink21.rtw.Util;
import com.lorbezo.ab.simulink21.rtw.automacro.Runcodereworking;
import com.lorbezo.ab.simulink21.rtw.ert.ErtCoder;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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

public class PopulateScript implements IActionScript {

	private static final String LABEL = "ERT-RTW Generator";
	protected IProject project = null;
	protected String mdlFile = null;
	
	/**
	 * Copied into an array when the job is built, so later changes to this list do not reach an
	 * already scheduled job.
	 */
	List<AtomicSoftwareComponentType> atomics = new ArrayList<AtomicSoftwareComponentType>();

	public void initialize(ActionScriptContext sc) {
		sc.setLabel(LABEL); //$NON-NLS-1$
		sc.setCategory("Simulink");
	}

	public void release(ActionScriptContext executionContext) {
		project = null;
		mdlFile = null;
		atomics.clear();
	}

	public boolean isActivable(ActionScriptContext sc) {
		Util.isDebugging();
		return false;
	}

	public boolean run(ActionScriptContext sc) {
		// Without the "ART" token nothing is scheduled, yet run still returns true.
		if (AutosarBuilderLicenseManagement.getDefault().getToken("ART").checkout) {
			Populator populator = new Populator(mdlFile, atomics, project);
			populator.schedule();
		}

		return true;
	}

	/**
	 * launch generation and injection of selected targeted arxml model
	 */
	protected static class Populator extends WorkspaceJob {
		protected IProject project;
		protected AtomicSoftwareComponentType[] atomics;
		protected File mdlFile;

		/**
		 * targetModelSrcFileLocation must not be null, since new File(null) throws
		 * NullPointerException.
		 */
		Populator(String targetModelSrcFileLocation, List<AtomicSoftwareComponentType> atomics, IProject project) {
			super(LABEL);
			this.atomics = atomics.toArray(new AtomicSoftwareComponentType[atomics.size()]);
			this.mdlFile = new File(targetModelSrcFileLocation);
			this.project = project;
		}
		
		/**
		 * Inject into Code (Descriptor)
		 */
		protected void processImplementation(Implementation impl, File mdlFile) {
			InternalBehavior behavior = impl.getBehavior();
			Set<RunnableEntity> done = new HashSet<RunnableEntity>();
			// The single code descriptor is wrapped as a one-element collection; the done set
			// ensures each runnable is reworked once even when several xfiles map to it.
			for (Code code : Collections.singleton(impl.getCodeDescriptor())) {
				for (Xfile xfile : code.getXfiles()) {
					RunnableEntity runnable = Util.getRunnable(xfile);
					if (done.add((runnable))) {
						File runnableAutosar = Util.getFile(xfile);
						if (runnableAutosar == null) Util.error("no file for descriptor "+code.getShortName());
						// Generated code is expected beside the model: for runnable symbol "Speed"
						// and model /m/car.mdl, the folder is /m/Speed_ert_rtw and the source
						// /m/Speed_ert_rtw/Speed.c.
						File ertDir = new File(mdlFile.getParentFile(), runnable.getSymbol()+"_ert_rtw");
						if (!ertDir.isDirectory() || !ertDir.exists()) Util.error("Can't find ERT_RTW directory: "+ertDir);
						File runnableSimulink = new File(ertDir, runnable.getSymbol()+".c");
						if (!runnableSimulink.isFile() || !runnableSimulink.exists()) Util.error("Can't find runnable file: "+runnableSimulink);
						Runcodereworking.run(
								runnable, 
								behavior.getComponent(), 
								runnableSimulink,
								runnableAutosar
								);
					}
				}
			}
		}

		@Override
		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
			try {
				// The 100 units split as 5 for the first refresh, 45 for generation, 45 for
				// injection and 5 for the final refresh.
				monitor.beginTask("", 100); //$NON-NLS-1$
				project.refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor, 5));
				generate_code(new SubProgressMonitor(monitor, 45));
				// Injection runs after generation so it reads the freshly generated sources; only
				// inject_code stops early on cancel, between components.
				inject_code(new SubProgressMonitor(monitor, 45));
				project.refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor, 5));
				// Cancellation is reported only after all four steps have returned.
				return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
			} finally {
				monitor.done();
			}
		}

		private void inject_code(IProgressMonitor monitor) {
			try {
				// One unit of work per component.
				monitor.beginTask("", atomics.length); //$NON-NLS-1$
				monitor.setTaskName("Injecting ERT Code into implementation code");// $NON-NLS-1$
				for (AtomicSoftwareComponentType atomic : atomics) {
					if (monitor.isCanceled()) return;
					Implementation impl = Util.getImplementation(atomic);
					processImplementation(impl, mdlFile);
					monitor.worked(1);
				}
			} finally {
				monitor.done();
			}
		}

		private void generate_code(IProgressMonitor monitor) {
			if (checkModificationDates()) {
				ErtCoder coder = new ErtCoder();
				coder.generate_code(monitor, mdlFile.getAbsolutePath(), null, atomics);
			} else {
				// When regeneration is skipped, the sub-monitor is still begun and finished so the
				// parent's 45 units are consumed.
				monitor.beginTask("Needless to call Matlab", 1);
				monitor.worked(1);
				monitor.done();
			}
		}

		/**
		 * check if any resource is newer than the rtw directories
		 */
		private boolean checkModificationDates() {
			boolean mustGenerate = false;
			// recent starts at the model file's timestamp and rises to the newest timestamp among
			// the resource files.
			long recent = mdlFile.lastModified();
			// first look if any resource is modified
			AutosarReleaseDescriptor autosarRelease = AutosarPreferenceUtil.getAutosarRelease(project);
			if (autosarRelease != null) {
				TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(
						project, autosarRelease);
				for (Resource r : EcorePlatformUtil.getFilteredResources(project, autosarRelease)) {
					// A dirty resource, or one with no existing file on disk, forces generation at
					// once; a project with no AUTOSAR release forces it as well.
					if (editingDomain != null && ResourceSaveIndicatorUtil.isDirty(editingDomain, r)) {
						mustGenerate = true;
						break;
					}
					IFile f = WorkspaceSynchronizer.getFile(r);
					IPath fullPath = f == null ? null : f.getLocation();
					File file = fullPath == null ? null : fullPath.toFile();
					if (file != null && file.exists()) {
						if (file.lastModified() > recent) recent = file.lastModified(); 
					} else {
						mustGenerate = true;
						break;
					}
				}
			} else mustGenerate = true;
			if (!mustGenerate) {
				// check that every runnable has an up-to-date rtw directory
				for (RunnableEntity runnable : getRunnables()) {
					File ertDir = new File(mdlFile.getParentFile(), runnable.getSymbol()+"_ert_rtw");
					// E.g. model at t=100, a resource file at t=150, folder at t=120: since 120 <
					// 150, generation runs; the loop stops at the first stale or missing folder.
					mustGenerate = (!ertDir.exists() || ertDir.lastModified() < recent);
					if (mustGenerate) break;
				}
			}
			return mustGenerate;
		}
		
		/**
		 * Collects the distinct runnables across all components' code descriptors, making the same
		 * file check as processImplementation but without reading or writing any sources.
		 */
		protected Collection<RunnableEntity> getRunnables() {
			Set<RunnableEntity> done = new HashSet<RunnableEntity>();
			for (AtomicSoftwareComponentType atomic : atomics) {
				Implementation impl = Util.getImplementation(atomic);
				for (Code code : Collections.singleton(impl.getCodeDescriptor())) {
					for (Xfile xfile : code.getXfiles()) {
						RunnableEntity runnable = Util.getRunnable(xfile);
						if (done.add((runnable))) {
							File runnableAutosar = Util.getFile(xfile);
							if (runnableAutosar == null) Util.error("no file for descriptor "+code.getShortName());
						}
					}
				}
			}
			return done;
		}

	}// workspace job

}
