// Stand-in for the tool's diagram framework (com.geensys.swt): the input of a diagram editor.
package com.geensys.swt.diagrams.rcp;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/** A model shown by a diagram editor; inputs on the same model are equal. */
public class DiagramEditorInput<T> implements IEditorInput {
	/** The context of the undoable operations the editor runs. */
	public IUndoContext undoContext;
	protected T model;
	protected String name;
	protected String toolTip;

	public DiagramEditorInput(T model, String name, String toolTip) {
		this.model = model;
		this.name = name;
		this.toolTip = toolTip;
	}

	public T getModel() {
		return model;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return toolTip == null ? getName() : toolTip;
	}

	public <A> A getAdapter(Class<A> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && ((DiagramEditorInput<?>) obj).model == model;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(model);
	}
}
