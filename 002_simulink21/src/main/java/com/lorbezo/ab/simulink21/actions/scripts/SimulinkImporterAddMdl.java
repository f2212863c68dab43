/*
 * Lets the user pick one or more .mdl files from disk and links them into the selected folder,
 * then selects the links in a navigator view. run looks through every workbench page for an active
 * TreeAwareCommonNavigator, which is used both as the dialog's parent and to reveal the result.
 * isActivable admits only a folder named "Simulink" (in any letter case) that sits directly under
 * its project. The license check in run happens before anything else.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import com.lorbezo.ab.simulink21.internal.Activator;
import com.lorbezo.ab.simulink21.rtw.Util;
import com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SimulinkImporterAddMdl extends SimulinkImporterPlugletBase {

	@Override
	public void initialize(final ActionScriptContext sc) {
		super.initialize(sc);
		sc.setImageDescriptor(Activator.getImageDescriptor("/icons/addMdl.gif"));
	}
	
	
	
	@Override
	public String getLabel() {
		return "Add mdl file...";
	};
	
	@Override
	public boolean run(final ActionScriptContext sc) {
		// Without the license token nothing happens; the base class has already added "(no
		// license)" to the label.
		if (!licenseOk()) return false;
		
		// The cast relies on isActivable having admitted only folders; run does not check again.
		final IFolder slFolder = (IFolder) sc.getSelection();

		TreeAwareCommonNavigator tree = null;
		// Every page of every window is scanned, and the last navigator found as an active part
		// wins. When there is none, tree stays null, a new Shell parents the dialog and nothing is
		// revealed afterwards.
		for( IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows() ) {
			for( IWorkbenchPage p : w.getPages() ) {
				IWorkbenchPart a = p.getActivePart();
				if( a instanceof TreeAwareCommonNavigator ) {
					tree = (TreeAwareCommonNavigator) a;
				}
			}
		}

		Shell sh = tree != null ? tree.getSite().getShell() : new Shell();
		FileDialog d = new FileDialog( sh ,SWT.OPEN | SWT.MULTI );
		
		d.setText("Select Simulink file(s) to add...");
		d.setFilterExtensions(new String[] { "*.mdl" });
		// open returns the first chosen path, or null on cancel; the full selection is rebuilt
		// below from getFilterPath plus getFileNames.
		String fichier = d.open();
		if (fichier != null) {
			// sel gathers both links that already existed and new links, so that all chosen files
			// end up revealed.
			final List<IFile> sel = new ArrayList<IFile>();
			List<IFile> added = new ArrayList<IFile>();
			for (String filename : d.getFileNames()) {
				try {
					File file = new File(d.getFilterPath(), filename);
					// A chosen name that does not exist on disk is skipped without any message.
					if (file.exists()) {
						URI uri = file.getAbsoluteFile().toURI();
						// check if file is already exists in this folder
						boolean found = false;
						// Matching is by location URI, so a file already linked here under any
						// name is reselected rather than linked twice; the contains check keeps a
						// duplicate out of sel.
						for (IResource resource : slFolder.members()) {
							if (resource instanceof IFile && resource.getLocationURI().equals(uri)) {
								if (!sel.contains(resource)) sel.add((IFile) resource);
								found = true;
							}
						}
						if (!found) {
							// Strips a trailing .mdl in any letter case, e.g. "Plant.MDL" gives
							// "Plant", which is the base for a renamed link.
							String name = file.getName().replaceFirst("\\.[mM][dD][lL]$", "");
							IFile newFile = slFolder.getFile(file.getName());
							if (newFile.exists()) {
								// On a name clash the counter starts at 2: if "Plant.mdl" is taken
								// it tries "Plant_2.mdl", then "Plant_3.mdl", and so on, always
								// with a lowercase extension.
								int cpt = 1;
								do {
									newFile = slFolder.getFile(name + "_" + (++cpt) + ".mdl");
								} while (newFile.exists());
							}
							// Creates a linked resource that points at the external file instead
							// of copying it into the workspace.
							newFile.createLink(uri, IResource.BACKGROUND_REFRESH, new NullProgressMonitor());
							sel.add(newFile);
							added.add(newFile);
						}
					}
				} catch (CoreException e) {
					// A failure on one file is reported, and the loop goes on with the remaining
					// files.
					Util.error(e);
				}
			}

			if (tree != null && sel.size() > 0) {
				final TreeAwareCommonNavigator tr = tree;
				// The reveal is queued on the display thread rather than run inline.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						tr.selectReveal(new StructuredSelection(sel));
					}
				});
			}
		}
		
		// Returns true even when the dialog was cancelled or nothing was linked.
		return true;
	}
	
	@Override
	public boolean isActivable(final ActionScriptContext sc) {
		boolean super_ = super.isActivable(sc);
		if( super_ && (sc.getSelection() instanceof IFolder)) {
			return isSimulinkFolder((IFolder) sc.getSelection());
		}
		return false;
	}
	
	protected static boolean isSimulinkFolder(IFolder folder) {
		if (!"Simulink".equalsIgnoreCase(folder.getName())) return false;
		// Only a folder whose direct parent is the project qualifies, e.g. P/Simulink but not
		// P/src/Simulink.
		return folder.getParent().equals(folder.getProject());
	}
}
