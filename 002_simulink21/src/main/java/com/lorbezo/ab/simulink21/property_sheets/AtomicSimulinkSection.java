/*
 * Drives a property section for an Identifiable element linked to a Simulink model, showing the
 * attached .mdl file and the subsystem path as two text fields whose labels are hyperlinks.
 * refreshFields fills both fields from the element's persisted "_mdlFile" and "_mdl" entries.
 * Clicking the file link opens the model through SimulinkImporterPlugletHook, and clicking the
 * subsystem link also opens a diagram editor focused on that subsystem. updateModel returns false
 * and writes nothing back.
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

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AtomicSimulinkSection extends FieldGroupController <Identifiable> {

	/**
	 * Both fields are assigned in createFields and read by the hyperlink handlers and by
	 * refreshFields, so createFields must run first.
	 */
	TextField subSystem;
	TextField mdlFileName;
	

	public CompositeField createFields() {
		
		mdlFileName = new TextField(".mdl file", "");
		mdlFileName.setReadOnly(true);
		mdlFileName.setFieldLabel(new HyperLinkFieldLabel(){
			/**
			 * <li>Called when a hyperlink fired.
			 */
			@Override
			public void hyperlinkSelected(String href) {
				String fic = mdlFileName.getValue();
				// The owning top-level composition is found by resolving the qualified name stored
				// under "_topLevelRef".
				String compoRef = GMUtil.getPersistanceInfo(subject, "_topLevelRef");
				CompositionType  compoTopLevel = (CompositionType)GMUtil.getItemFromAbsoluteQualifiedName(compoRef, "CompositionType", subject);
				// Nothing is opened when the file is unset or the reference does not resolve.
				if (fic ==null||compoTopLevel==null)
					return;
				new SimulinkImporterPlugletHook();
				try {
					SimulinkImporterPlugletHook.openMDL(compoTopLevel, fic, false, subject);
				} catch (Exception e) {
				  // A failure while opening is only printed, and the click otherwise has no
				  // effect.
				  e.printStackTrace();
				}
			}
			
		});
		subSystem = new TextField("SubSystem", "");
		subSystem.setFieldLabel(new HyperLinkFieldLabel(){
			/**
			 * <li>Called when a hyperlink fired.
			 */
			@Override
			public void hyperlinkSelected(String href) {
				String fic = mdlFileName.getValue();
				String sub = subSystem.getValue();
				String compoRef = GMUtil.getPersistanceInfo(subject, "_topLevelRef");
				CompositionType  compoTopLevel = (CompositionType)GMUtil.getItemFromAbsoluteQualifiedName(compoRef, "CompositionType", subject);
				if (fic ==null||sub==null||compoTopLevel==null)
					return;
				new SimulinkImporterPlugletHook();
				try {
					GMModel rootModel = SimulinkImporterPlugletHook.openMDL(compoTopLevel, fic, false, subject);
					// The subsystem path read from the field selects the matching element inside
					// the freshly opened root model.
					GMObject elt = rootModel.findGMelement(sub);
					// The instanceof test also rejects null, so an unknown path quietly ends the
					// handler here.
					if (!(elt instanceof GMModel))
							return;
					GMModel gm = (GMModel)elt;
					// The root model itself gets no subsystem diagram; only a nested model goes on
					// to open an editor.
					if (gm==rootModel)
						return;
					GMModel topModel = gm.getTopModel();
					// A missing active window, page or part throws here, and the outer catch
					// prints the exception.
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
					// The editor input shares the undo context of the subject's editing domain.
					input.undoContext = WorkspaceTransactionUtil.getUndoContext(editingDomain);
					IEditorPart activeEditor;
					try {
						// The diagram editor is opened with the root-model input, and
						// updateDiagram then switches it to the subsystem's top model and its
						// unique instance.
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
        return false;
    }

}
