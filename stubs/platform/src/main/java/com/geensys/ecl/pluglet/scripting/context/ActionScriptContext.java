/*
 * Stand-in for the tool's pluglet engine: what an action script gets, the selection (the selected
 * model object or resource), and what it gives, its menu label, category and image.
 */
package com.geensys.ecl.pluglet.scripting.context;

import org.eclipse.jface.resource.ImageDescriptor;

public class ActionScriptContext {

	private Object selection;
	private String label;
	private String category;
	private ImageDescriptor imageDescriptor;

	public Object getSelection() {
		return selection;
	}

	public void setSelection(Object selection) {
		this.selection = selection;
	}

	public boolean selectionMatches(Class<?> type) {
		return type.isInstance(selection);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}

	public void setImageDescriptor(ImageDescriptor imageDescriptor) {
		this.imageDescriptor = imageDescriptor;
	}
}
