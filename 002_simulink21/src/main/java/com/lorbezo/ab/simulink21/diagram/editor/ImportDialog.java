/*
 * Builds a dialog that lists the .mdl files found in a project's "Simulink" folder and lets the
 * user link more .mdl files from disk into that folder. createMdlField creates the folder if it is
 * missing, then fills a location-sorted list without duplicates by visiting the folder. It then
 * attaches an "Add" action that opens a file chooser, links each chosen file that is not already
 * listed, and selects both the new entries and the ones already listed. The constructor puts that
 * field into the dialog as its only field, with multiple selection allowed.
 */
package com.lorbezo.ab.simulink21.diagram.editor;

import com.lorbezo.ab.simulink21.rtw.Util;
import com.geensys.eclipse.dialogs.CustomDialog;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;
import com.geensys.swt.actions.Action;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ImportDialog extends CustomDialog {

	public ImportDialog(Shell parentShell, IProject prj) {
		super(parentShell, "Import...", "Import Simulink Model(s)", "Click on 'Add' to import new Simulink models.", new IField[0]);
		
		ListField<IFile> mdl = createMdlField(getShell(), prj);
		mdl.setMultiple(true);
		addFields(new IField[] { mdl });
	}
	
	public static ListField<IFile> createMdlField(final Shell shell, IProject prj) {
		// The backing list rejects duplicates and re-sorts after each add, so the field shows
		// files in order of their file-system location path.
		List<IFile> mdls = new ArrayList<IFile>() {
			private static final long serialVersionUID = 1L;
			public boolean add(IFile e) {
				if (contains(e)) return false;
				super.add(e);
				sort();
				return true;
			}
			public boolean addAll(Collection<? extends IFile> c) {
				Set<IFile> s = new HashSet<IFile>(this);
				// Merging through a HashSet drops duplicates on both sides; the result is true
				// when at least one new file was added.
				boolean b = s.addAll(c); clear(); super.addAll(s);
				sort();
				return b;
			}
			private void sort() {
				Collections.sort(this, new Comparator<IResource>() {
					public int compare(IResource o1, IResource o2) {
						return o1.getLocation().toString().compareTo(o2.getLocation().toString());
					}
				});
			}
		};
		final ListField<IFile> mdlField = new ListField<IFile>("Simulink models", mdls) {
			@Override
			public String getText(IFile element) {
				return element.getProjectRelativePath().toString();
			}
		};
		final IFolder slFolder = prj.getFolder("Simulink");
		// A failure to create the folder is only logged; the isAccessible check below then skips
		// the scan.
		if (!slFolder.exists()) try {
			slFolder.create(true, true, new NullProgressMonitor());
		} catch (CoreException e1) {
			Util.log(IStatus.ERROR, e1);
		}
		if (slFolder.isAccessible()) try {
			slFolder.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					// Only accessible files with the lowercase "mdl" extension are collected, and
					// returning true lets the visitor descend into subfolders.
					if (resource.getType() == IResource.FILE && resource.isAccessible() && "mdl".equals(resource.getFileExtension()))
						mdlField.getValue().add((IFile) resource);
					return true;
				}
			});
		} catch (CoreException e1) {
			Util.log(IStatus.ERROR, e1);
		}
		
		mdlField.addAction(new Action.Stub("Add") {
			@Override
			public void run() {
				FileDialog dialog = new FileDialog(shell!=null?shell:new Shell(), SWT.OPEN | SWT.MULTI);
				dialog.setText("Select Simulink file(s) to add...");
				dialog.setFilterExtensions(new String[] {"*.mdl"});
				if (dialog.open() == null) return;
				List<IFile> sel = new ArrayList<IFile>();
				List<IFile> added = new ArrayList<IFile>();
				for (String filename : dialog.getFileNames()) {
					File f = new File(dialog.getFilterPath(), filename);
					if (f.exists()) {
						URI uri = f.getAbsoluteFile().toURI();
						boolean found = false;
						// A chosen file that is already listed, matched by absolute URI, is not
						// linked again but is still selected.
						for (IFile f2 : mdlField.getValue()) {
							if (f2.getLocationURI().equals(uri)) {
								if (!sel.contains(f2)) sel.add(f2);
								found = true;
							}
						}
						if (found) continue;
						// Example: if Simulink/plant.mdl already exists, the names plant_2.mdl,
						// plant_3.mdl and so on are tried until one is free.
						String name = f.getName().replaceFirst(".mdl$", "");
						IFile newFile = slFolder.getFile(f.getName());
						if (newFile.exists()) {
							int cpt = 1;
							do {
								newFile = slFolder.getFile(name+"_"+(++cpt)+".mdl");
							} while (newFile.exists());
						}
						try {
							// The workspace file is a link to the external location rather than a
							// copy; if linking fails, the error is reported and that file is
							// neither selected nor added.
							newFile.createLink(uri, IResource.BACKGROUND_REFRESH, new NullProgressMonitor());
							sel.add(newFile);
							added.add(newFile);
						} catch (CoreException e) {
							Util.error(e);
						}
					}
				}
				// New links go through the list's addAll, which re-sorts, before the view is
				// refreshed and the selection is applied.
				mdlField.getValue().addAll(added);
				mdlField.refresh(false);
				mdlField.setSelections(sel);
			}
		});
		return mdlField;
	}
	
}
