/*
 * Object contribution that opens the composition diagram editor on a selected GMModel. The
 * workbench calls selectionChanged and setActivePart before run, which stores the selection and
 * the part. run wraps the first selected element in a DiagramEditorInput, titled with the model's
 * name, and opens it from the stored part's page.
 */
package com.lorbezo.ab.simulink30.actions;

import com.lorbezo.ab.simulink30.gpmodeller.GMModel;
import com.geensys.swt.diagrams.rcp.DiagramEditorInput;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;

public class OpenCompositionDiagramAction implements IObjectActionDelegate {

	protected StructuredSelection selection;
	
	IWorkbenchPart targetPart;

	public OpenCompositionDiagramAction() {
		super();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

	public void run(IAction action) {

		if (selection.isEmpty())
			return;

		// Only the first element is used, and it is cast to GMModel, so the contribution must be
		// bound to that type.
		GMModel model = (GMModel) selection.getFirstElement();

		try {
			IWorkbenchPartSite site = targetPart.getSite();
			DiagramEditorInput<GMModel> input = new DiagramEditorInput<GMModel>(
					model, model.getName(), "Composition Diagram on " + model.getName());
			// The editor input gets the undo context adapted from the part the action was invoked
			// from.
			input.undoContext = (IUndoContext) targetPart.getAdapter(IUndoContext.class);
			site.getPage().openEditor(input, "com.geensys.gpmodeler.diagrams.editor30");
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = (StructuredSelection) selection;
	}

}
