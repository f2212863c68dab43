/*
 * Object-action delegate that opens a composition diagram editor for the GMModel that is first in
 * the current selection. It reuses the filename, composition and importer from the input of the
 * diagram editor that is already active. setActivePart and selectionChanged store the part and the
 * selection that run reads later, so both must be called before run.
 */
package com.lorbezo.ab.simulink21.actions;

import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.geensys.swt.diagrams.rcp.DiagramEditorInput;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;

public class OpenCompositionDiagramAction implements IObjectActionDelegate {

	protected StructuredSelection selection;
	IWorkbenchPart targetPart;

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	@Override
	public void run(IAction action) {
		if (selection.isEmpty())
			return;
		// The first selected element must be a GMModel, and the active part must be an editor
		// whose input is a GMDiagramEditorInput; otherwise these casts throw ClassCastException.
		GMModel model = (GMModel) selection.getFirstElement();
		try {
			IWorkbenchPartSite site = targetPart.getSite();

			GMDiagramEditorInput<?> from = (GMDiagramEditorInput<?>) ((IEditorPart) targetPart).getEditorInput();
			DiagramEditorInput<GMModel> input = new GMDiagramEditorInput<GMModel>(model, from.getFilename(), model.getName(),
					"Composition Diagram on " + model.getName(), from.getCompo(), from.getImporter());

			// The undo context is taken from the active part's adapter, so the new editor input
			// holds the same context object as the source editor.
			input.undoContext = (IUndoContext) targetPart.getAdapter(IUndoContext.class);
			site.getPage().openEditor(input, "com.geensys.gpmodeler.diagrams.editor21");

		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = (StructuredSelection) selection;
	}

}
