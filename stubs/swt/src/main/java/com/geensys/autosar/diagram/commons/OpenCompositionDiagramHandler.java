// Stand-in for the tool's composition diagram editor: the "Open Composition Diagram" command on a selected CompositionType.
package com.geensys.autosar.diagram.commons;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

import autosar21.swcomponent.composition.CompositionType;

/** Opens the composition diagram editor on the selected element (or main browser node) that is or adapts to an AUTOSAR 2.1 CompositionType. */
public class OpenCompositionDiagramHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		Object first = selection instanceof IStructuredSelection s ? s.getFirstElement() : null;
		CompositionType composition = Adapters.adapt(first, CompositionType.class);
		if (composition != null) {
			try {
				ABDiagramEditor.open(HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage(), composition);
			} catch (PartInitException e) {
				throw new ExecutionException("Cannot open the composition diagram of " + composition.getShortName(), e);
			}
		}
		return null;
	}
}
