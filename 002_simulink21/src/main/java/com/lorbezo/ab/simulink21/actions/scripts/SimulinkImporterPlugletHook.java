/*
 * Static helpers shared by the mdl actions. openMDL parses an mdl file into a model and stores
 * derived names on it. It then either reuses a saved .map mapping from the project, when that
 * mapping is valid, or retro-annotates the composition, and finally opens the diagram editor. The
 * query methods let the user choose an mdl file: the current one from the project's list, the
 * deprecated one from a plain file dialog. The importer from the latest parse is kept in a static
 * field, readable through getImporter and overwritten by each openMDL call.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.diagram.GMModelDiagram;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.diagram.editor.ImportDialog;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimpleXMLElement;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.parsing.LexerSimulink;
import com.lorbezo.ab.simulink21.parsing.ParserSimulink;
import com.lorbezo.ab.simulink21.parsing.SimulinkImporter;
import com.geensys.ab.compatibility.EObjectUtil;
import com.geensys.ecl.pluglet.scripting.iscript.IScript;
import com.geensys.eclipse.dialogs.CustomDialog;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.ListField;
import com.geensys.eclipse.dialogs.validators.ValueValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.artop.aal.common.resource.AutosarURIFactory;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SimulinkImporterPlugletHook implements IScript {

	/**
	 * Null until the first successful parse; it is shared by every caller of openMDL.
	 */
	private static SimulinkImporter importer;

	public static SimulinkImporter getImporter() {
		return importer;
	}

	public static GMModel openMDL(CompositionType current, String mdlFile, boolean updateModel, Identifiable initiator) throws Exception {
		LexerSimulink scanner = null;
		try {
			// A missing file makes openMDL return null instead of throwing; the reader is handed
			// to the lexer.
			scanner = new LexerSimulink(new FileReader(mdlFile));
		} catch (FileNotFoundException e) {
			return null;
		} catch( OperationCanceledException e ) {
			return null;
		} catch( ArrayIndexOutOfBoundsException e ) {
			return null;
		}
		
		try {

			ParserSimulink parser = new ParserSimulink (scanner);
			// The value of the parse result is cast to the importer. An IOException is caught
			// below; other exceptions pass to the caller through the throws clause.
			importer = (SimulinkImporter)(parser.parse().value);
			importer.setMdlFile(mdlFile);
			GMModelDiagram diagram = importer.toSimulink();
			GMModel sim = diagram.getModel();
			
			// The path must contain a '.', otherwise substring throws. For "C:\m\foo.mdl" or "/m/foo.mdl",
			// _MDL is "C:\m\foo_.mdl" or "/m/foo_.mdl" and _MODEL_NAME is "foo_".
			int extIndex= mdlFile.lastIndexOf('.');
			String fileName=mdlFile.substring(0, extIndex)+"_.mdl";
			sim.setPropertyNamed("_MDL", fileName);
			// Handles both '\' and '/' separators; with neither, the index is -1 and the name
			// starts at 0, e.g. "foo.mdl" gives "foo_".
			int sepIndex = Math.max(mdlFile.lastIndexOf('\\'), mdlFile.lastIndexOf('/'));
			String saveName=mdlFile.substring(sepIndex+1, extIndex)+"_";
			sim.setPropertyNamed("_MODEL_NAME", saveName);
			
			IProject project = EObjectUtil.getProject(current);
			// The mapping file sits at the project root and is named after the model, e.g. model
			// "Ctrl" uses "Ctrl.map".
			IFile ifileSave = project.getFile(sim.getName()+".map");
			File fileSave = ifileSave.getLocation().toFile();
			SimulinkTranslator previous=null;
			boolean previousIsValid=false;
			
			if(fileSave.exists()){
				SimpleXMLElement elt=new SimpleXMLElement(fileSave);
				previous = new SimulinkTranslator(sim, current);
				// previousIsValid stays false when no map file exists or when the mapping is
				// rejected during initialization.
				previousIsValid=previous.initializeFromPreviousMapping(elt);
			}
			if(!previousIsValid){
				// Open passes the selected composition as initiator and a possibly different
				// top-level root as current; Bind passes null. Either way updateModel false keeps
				// the flag false.
				boolean updateFlag = updateModel && current!=initiator;
				if( updateFlag ) {
					// effacer ancienne date de synchronisation
					GMUtil.deletePersistanceInfo(current, "_isObsolete");
					
					// mettre la configuration ...
					GMUtil.setPersistanceInfo(current, "_mdlFile", mdlFile);
					GMUtil.setPersistanceInfo(current, "_mdl", sim.getName());
					GMUtil.setPersistanceInfo(current, "_topLevelRef", AutosarURIFactory.getAbsoluteQualifiedName(current));
				}
				GMUtil.retroAnnotation( updateFlag, current, sim);
				// The obsolete marker is removed on this path whether or not the flag was set.
				GMUtil.deletePersistanceInfo(current, "_isObsolete");
			}else{
				// With a valid mapping, the composition is annotated with updating off and its
				// persistence info is left as it is.
				GMUtil.retroAnnotation( false, current, sim);
			}
			
			// ouverture diagramme
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			GMDiagramEditorInput<GMModel> input = new GMDiagramEditorInput<GMModel>(sim, mdlFile, sim.getName(), "Composition Diagram on "+sim.getName(),current,importer);

			TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(current);
			// Gives the editor input the undo context of the composition's editing domain.
			input.undoContext = WorkspaceTransactionUtil.getUndoContext(editingDomain);

			try {
				IEditorPart editor = page.openEditor(input, "com.geensys.gpmodeler.diagrams.editor21");
				GPModelerEditor gme =(GPModelerEditor) editor;
				// The editor gets the previous translator only when that mapping was valid;
				// otherwise it gets null.
				gme.setTranslator(previousIsValid ? previous : null);
				gme.refresh();
				gme.getDiagramController().getFitToPageAction().run();
				// When the editor has swapped its input, it is closed without saving and reopened
				// with the same input object.
				if(editor.getEditorInput() != input){
					//The editorInput has been updated by the editor, let's finish to update by closing/opening the editor ...
					page.closeEditor(editor, false);
					page.openEditor(input, "com.geensys.gpmodeler.diagrams.editor21");
				}
			} catch (PartInitException e) {
				// A failure to open the editor is printed, and the parsed model is still returned.
				e.printStackTrace();
			}
			return sim;
		} catch (IOException e) {
			System.out.println("An I/O error occured while parsing : \n"+e);
			return null;
		}
	}
	
	
	public static String queryMDLFileToAttach(CompositionType compo) {
		Resource res = compo.eResource();
		// A composition with no resource, or one outside the workspace, gives a null project, and
		// the query then returns null without showing a dialog.
		IFile file = res == null ? null : WorkspaceSynchronizer.getFile(res);
		IProject prj = file == null ? null : file.getProject();
		return queryMDLFileToImport( prj ,GMUtil.getPersistanceInfo(compo, "_mdlFile"), "Attach...", "Select Simulink Model to bind to Composition: "+compo.getShortName());
	}

	public static String queryMDLFileToImport(final IProject prj, final String mdlFile,String title,String msg) {
		if( prj==null ) return null;
		// The stored path is used only to preselect the matching project file.
		final File mdl = mdlFile==null ? null : new File(mdlFile);
	
		// The one-element array carries the selection out of the anonymous dialog.
		final IFile[] result = new IFile[1];
		new CustomDialog(new Shell(),title, msg, "(click on 'Add' to import new Simulink models.)", new IField[0]) {
			ListField<IFile> field;
			{
				// This initializer runs after CustomDialog's constructor; the list of mdl files
				// comes from ImportDialog for the project.
				field = ImportDialog.createMdlField(getShell(), prj);
				field.setValidator(new ValueValidator<List<IFile>>() {

					@Override
					public boolean isValid(List<IFile> value) {
						// The validator ignores its argument and only requires that some entry is
						// selected.
						if (field.getSelection() != null)
							return true;
						return false;
					}

					protected String getDefaultMessage() {
						return "Field is mandatory";
					}
				});
				for( IFile f : field.getValue()) {
					// File.equals compares path names, so the stored path must be spelled the same
					// as the file's location for the preselection to take place.
					if( f.getLocation().toFile().equals(mdl) ) {
						field.setSelection(f);
						break;
					}
				}
				addFields(new IField[]{field});
			}

			@Override
			public int open() {
				int ret = super.open();
				// The selection is captured only on OK; on cancel result stays null and the method
				// returns null.
				if (ret == OK) {
					result[0] = field.getSelection();
				}
				return ret;
			};
		}.open();
	
		// Returns the absolute operating-system path of the chosen workspace file.
		return result[0]==null ? null : result[0].getLocation().toOSString();
	}
	
	@Deprecated
	public static String queryMDLFileToImport(String mdlFile,boolean isOpen) {
		String [] dialogResult = new String [1];
	
		Display display = Display.getDefault();
	    Shell shell = new Shell(display);
	    FileDialog dialog = new FileDialog(shell, isOpen? SWT.OPEN : SWT.SAVE);
	    dialog.setText("Selectionner le fichier Simulink...");
	    if( mdlFile==null ) {
	    	dialog.setFilterPath("C:/");
	    }else {
	    	// Only '\' counts as a separator here; a path that uses '/' falls back to the "C:/"
	    	// start folder.
	    	int sep= mdlFile.lastIndexOf('\\');
	    	if( sep<0 ) {
		    	dialog.setFilterPath("C:/");
	    	} else {
	    		String dir = mdlFile.substring(0, sep);
		    	dialog.setFilterPath(dir);
		    	dialog.setFileName(mdlFile.substring(sep+1));
	    	}	    		
	    }
	    String[] filterExt = { "*.mdl"};
	    dialog.setFilterExtensions(filterExt);
	    dialogResult[0] = dialog.open();
	    if( dialogResult[0]==null ) {
			// Here a cancel is reported by throwing rather than by returning null; callers catch
			// OperationCanceledException.
			throw new OperationCanceledException("Aucun fichier MDL n'a été sélectionné");
	    }
		return dialogResult[0];
	}

}
