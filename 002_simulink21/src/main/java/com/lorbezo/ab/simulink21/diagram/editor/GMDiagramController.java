/*
 * Extends the diagram controller with a stored copy of the primary selection and with checks of
 * the modifier keys held at the last mouse press; rememberSelection copies the current primary
 * selection into that slot so that later code can compare against it.
 */
package com.lorbezo.ab.simulink21.diagram.editor;

import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.DiagramController;
import com.geensys.swt.diagrams.Element;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public class GMDiagramController extends DiagramController {

	protected float[] grid = new float[] { 5, 5 };
	
	public GMDiagramController(Diagram diagram, int destinationKind, float destinationDPI, Control control) {
		super(diagram, destinationKind, destinationDPI, control);
	}
	
	Element previousSelection;
	
	public Element getPreviousSelection() {
		return previousSelection;
	}

	public void setPreviousSelection(Element sel) {
		previousSelection = sel;
	}
	
	public void rememberSelection() {
		setPreviousSelection(getPrimarySelection());
	}

	public boolean shiftDown() {
		// This is a bitwise test of the state mask recorded at the last mouse-down, not of the
		// live keyboard, so it reports the key as it was when that press happened.
		if ((getLastMouseDownStateMask() & SWT.SHIFT) != 0) return true;
		return false;
	}
	
	public boolean ctrlDown() {
		if ((getLastMouseDownStateMask() & SWT.CTRL) != 0) return true;
		return false;
	}
	
}
