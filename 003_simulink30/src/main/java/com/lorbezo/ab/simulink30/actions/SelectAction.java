/*
 * Editor action that opens the subsystem diagram for a single Identifiable selected in a diagram
 * editor. selectionChanged enables the action and records the object when its "_mdlFile" entry
 * ends in .mdl. run then reads the "_mdlFile", "_topLevelRef" and "_mdl" entries and loads the
 * model tree through SimulinkImporterPlugletHook.openMDL. It finds the "_mdl" element in that tree
 * and opens a GPModelerEditor focused on the element's top model and instance. setActiveEditor
 * must run first so that selectionChanged can see the editor.
 */
package com.lorbezo.ab.simulink30.actions;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.actions.scripts.SimulinkImporterPlugletHook;
import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.geensys.autosar.diagram.commons.ABDiagramEditor;

import org.artop.ecl.emf.util.CodeBlock;
import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SelectAction implements IEditorActionDelegate {

	private IEditorPart editor;
	
	private Identifiable selectedObj;
	private ISelection selection;
	
	public SelectAction() {
		super();
	}

	@Override
	public void run(IAction action) {
		// The model path and the qualified name of the top-level composition both come from
		// persistence entries. The composition is resolved from that name relative to selectedObj
		// and must be a CompositionType.
		String fic = GMUtil.getPersistanceInfo(selectedObj, "_mdlFile");
		String compoRef = GMUtil.getPersistanceInfo(selectedObj, "_topLevelRef");
		CompositionType compoTopLevel =  (CompositionType)GMUtil.getItemFromAbsoluteQualifiedName(compoRef, "CompositionType", selectedObj);
		if (fic==null||compoTopLevel==null)
			return;
		// This instance is created and discarded before the static openMDL and getImporter calls.
		new SimulinkImporterPlugletHook();
		try {
			// openMDL writes persistence entries of the composition: in a write transaction
			GMModel rootModel = new CodeBlock<GMModel>(compoTopLevel) { public GMModel code() { try {
				// Checked exceptions from openMDL are wrapped in a RuntimeException so they can
				// leave the code block; the outer catch prints them.
				return SimulinkImporterPlugletHook.openMDL(compoTopLevel,fic,false,selectedObj); } catch (Exception e) { throw new RuntimeException(e); } } }.execRW("");
			String sub = GMUtil.getPersistanceInfo(selectedObj, "_mdl");
			if (sub==null) return;
			GMInstance inst = null;
			GMModel topModel = null;
			// The "_mdl" entry names an element of the loaded tree. A GMModel contributes its
			// unique instance and top model, and a GMInstance contributes itself and its owning
			// model. The root model itself, or any other element type, ends the action silently.
			GMObject elt = rootModel.findGMelement(sub);
			if (elt instanceof GMModel) {
				GMModel gm = (GMModel) elt;
				if (gm==rootModel) return;
				inst = gm.getUniqInstance();
				topModel = gm.getTopModel();
				
			} else if (elt instanceof GMInstance) {
				 inst = (GMInstance) elt;
				 topModel = inst.getGmmodel();
				 
			}
			if (inst==null||topModel==null) return;

			final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IWorkbenchPartSite site = page.getActivePart().getSite();
			// The input is built on the root model, not on the found element; the chosen subsystem
			// is shown afterwards through updateDiagram.
			GMDiagramEditorInput<GMModel> input = new GMDiagramEditorInput<GMModel>(
					rootModel, fic, rootModel.getName(), "Subsystem Diagram on " + rootModel.getName(), compoTopLevel, SimulinkImporterPlugletHook.getImporter());
			TransactionalEditingDomain editingDomain = WorkspaceEditingDomainUtil.getEditingDomain(selectedObj);
			// The undo context comes from the workspace editing domain of selectedObj.
			input.undoContext = WorkspaceTransactionUtil.getUndoContext(editingDomain);
			try {
				GPModelerEditor editor = (GPModelerEditor) site.getPage().openEditor(input, "com.geensys.gpmodeler.diagrams.editor21");
				editor.updateDiagram(topModel, inst);
				
			} catch (PartInitException e) {
				e.printStackTrace();
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		if (selection instanceof StructuredSelection) {
			StructuredSelection structuredSelection = (StructuredSelection)selection;
			// A selection that is not exactly one element disables the action and returns early,
			// leaving selectedObj unchanged. Otherwise the action starts disabled with selectedObj
			// cleared. It is enabled only when the diagram editor has exactly one selected element
			// whose model is an Identifiable whose file name ends in .mdl, in any case.
			if (structuredSelection.size() != 1) {
				action.setEnabled(false);
				return;
			}
			ABDiagramEditor abDiagramEditor = null;
			action.setEnabled(false);
			selectedObj = null;
			if (this.editor instanceof ABDiagramEditor) {
				abDiagramEditor = (ABDiagramEditor)this.editor;
				if (abDiagramEditor.getDiagramController().getSelectedElements().size() != 1) return;
				if (abDiagramEditor.getDiagramController().getSelectedElements().get(0).getModel() instanceof Identifiable) {
					selectedObj = (Identifiable)abDiagramEditor.getDiagramController().getSelectedElements().get(0).getModel();
					String modelFile = GMUtil.getPersistanceInfo(selectedObj, "_mdlFile");
					if (modelFile != null && modelFile.toLowerCase().endsWith(".mdl"))
							action.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		this.editor = targetEditor;
	}

}
