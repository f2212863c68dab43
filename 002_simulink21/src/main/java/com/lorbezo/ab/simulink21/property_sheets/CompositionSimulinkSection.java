/*
 * Drives a property section for a CompositionType, showing its attached .mdl file and subsystem
 * path as read-only fields with hyperlink labels, plus a Browse action that attaches a file.
 * refreshFields reads both fields from the persisted "_mdlFile" and "_mdl" entries. Browse asks
 * the user for a file, opens it with the attach flag set, then refreshes the fields. Both
 * hyperlinks reopen the model through SimulinkImporterPlugletHook inside a CodeBlock run with
 * execRW, and the subsystem link then opens a diagram editor on the chosen subsystem. updateModel
 * returns false for every field.
 */
package com.lorbezo.ab.simulink21.property_sheets;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.geensys.eclipse.dialogs.CompositeField;
import com.geensys.eclipse.dialogs.HyperLinkFieldLabel;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.controllers.FieldGroupController;
import com.geensys.swt.actions.Action;

import org.artop.ecl.emf.util.CodeBlock;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CompositionSimulinkSection extends FieldGroupController <CompositionType> {

	/**
	 * Both fields are assigned in createFields and used by the handlers and by refreshFields.
	 */
	TextField mdlFileName;	
	TextField subSystem;

	public CompositeField createFields() {

		mdlFileName = new TextField(".mdl file", "");
		mdlFileName.setReadOnly(true);
		mdlFileName.setFieldLabel(new HyperLinkFieldLabel(){
			/**
			 * <li>Called when a hyperlink fired.
			 */
			@Override
			public void hyperlinkSelected(String href) {
				final String fic = mdlFileName.getValue();
				String compoRef = GMUtil.getPersistanceInfo(subject, "_topLevelRef");
				// The captured values are final so that the anonymous block can read them.
				final CompositionType  compoTopLevel = (CompositionType)GMUtil.getItemFromAbsoluteQualifiedName(compoRef, "CompositionType", subject);
            	CodeBlock.ReturnVoid editorLaunch = new CodeBlock.ReturnVoid(compoTopLevel) {
                	public void block() {
                		// The null check runs inside the block, after the block has already been
                		// constructed with compoTopLevel.
                		if (fic ==null||compoTopLevel==null)
                			return;
               			// Add Tab editor on the part.
               			try {
               				SimulinkImporterPlugletHook.openMDL(compoTopLevel, fic, false, subject);
               			} catch (Exception e) {
               				e.printStackTrace();
               			}
                	}
                };
                editorLaunch.execRW("");
			}			
		});
		mdlFileName.setActionExecuter(getActionExecuter());
		mdlFileName.addAction(new Action.Stub("Browse") {
			
            @Override
            public void run() {
            	// A null result means no file was chosen, and nothing changes.
            	final String mdlFile = SimulinkImporterPlugletHook.queryMDLFileToAttach(subject);
            	if (mdlFile != null) {
            		try {
            			// Here the subject itself is passed with the flag set to true, whereas the
            			// hyperlink calls pass the top-level composition and false; refreshFields
            			// then shows the new "_mdlFile" and "_mdl" values.
            			SimulinkImporterPlugletHook.openMDL(subject, mdlFile, true, null);
            			refreshFields();
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                }
            }
            // A null subject also yields 3.
            @Override
            public int getVisibility() {
                // shown only while no .mdl file is attached
                return (subject != null && GMUtil.getPersistanceInfo(subject, "_mdlFile") == null) ? 1 : 3;
            }
            @Override
            public int getExecutionModel() {
                return 1;
            }
        });		subSystem = new TextField("SubSystem", "");
		subSystem.setReadOnly(true);
		subSystem.setFieldLabel(new HyperLinkFieldLabel(){
			
			/**
			 * <li>Called when a hyperlink fired.
			 */
			@Override
			public void hyperlinkSelected(String href) {
				final String fic = mdlFileName.getValue();
				String sub = subSystem.getValue();
				// Unlike the file link, this handler resolves the composition only after both
				// field values are known to be set.
				if (fic ==null||sub==null)
					return;
				new SimulinkImporterPlugletHook();
				try {
					final String compoRef = GMUtil.getPersistanceInfo(subject, "_topLevelRef");
					final CompositionType  compoTopLevel = (CompositionType)GMUtil.getItemFromAbsoluteQualifiedName(compoRef, "CompositionType", subject);
					// This CodeBlock returns the opened root model; if openMDL throws, code()
					// prints the error and yields null.
					CodeBlock<GMModel> editorLaunch = new CodeBlock<GMModel>(compoTopLevel) {
						@Override
						public GMModel code() {
							try {
								return SimulinkImporterPlugletHook.openMDL(compoTopLevel, fic, false, subject);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
					};
					GMModel rootModel = editorLaunch.execRW("");
					
				// From here the flow matches the subsystem link in AtomicSimulinkSection: find the
				// subsystem, skip the root, then open and focus the diagram editor.
				GMObject elt = rootModel.findGMelement(sub);
				if (!(elt instanceof GMModel))
						return;
				GMModel gm = (GMModel)elt;
				if (gm==rootModel)
					return;
				GMModel topModel = gm.getTopModel();
				IWorkbenchWindow  workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage  workbenchPage = workbenchWindow.getActivePage();
				IWorkbenchPartSite  site = workbenchPage.getActivePart().getSite();
				GMDiagramEditorInput<GMModel> input = new GMDiagramEditorInput<GMModel>(
						rootModel,
						fic,
						rootModel.getName(),
						"Subsystem Diagram on " + rootModel.getName(),
						compoTopLevel,
						SimulinkImporterPlugletHook.getImporter());
				TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(subject);
				// Undo in the editor is tied to the subject's editing domain.
				input.undoContext = WorkspaceTransactionUtil.getUndoContext(editingDomain);
				IEditorPart activeEditor;
				try {
					// The editor id must name a registered editor whose part is a GPModelerEditor,
					// because the result is cast to that type.
					activeEditor = site.getPage().openEditor(input, "com.geensys.gpmodeler.diagrams.editor21");
					((GPModelerEditor)activeEditor).updateDiagram(topModel, gm.getUniqInstance());
				} catch (PartInitException e) {
					e.printStackTrace();
				}
				} catch (Exception e) {
				  e.printStackTrace();
				}
			}
			
		});		

		
		
		return new CompositeField(
			"", 
			new IField[] {
			   mdlFileName, 
			   subSystem,
		});


	}


    @Override
    public void refreshFields() {
        this.mdlFileName.setValue(GMUtil.getPersistanceInfo(subject, "_mdlFile"));
        this.subSystem.setValue(GMUtil.getPersistanceInfo(subject, "_mdl"));
    }

    @Override
    public boolean updateModel(IField field) {
    	// Both field checks and the fallback return false, and this method writes nothing to the
    	// model.
    	if (field == mdlFileName) {
    		return false;
    	}
        if (field == subSystem) {
        	return false;
        }
        return false;
    }

}
