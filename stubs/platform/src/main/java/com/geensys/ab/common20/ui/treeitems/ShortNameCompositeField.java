// Stand-in for the tool's AUTOSAR 2.0 tree-item fields (com.geensys.ab.common20.ui.treeitems): a new element's short name and where it goes.
package com.geensys.ab.common20.ui.treeitems;

import org.eclipse.emf.ecore.EObject;

import com.geensys.ab.internal.Models;
import com.geensys.eclipse.dialogs.CompositeField;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;

/** The short name field, then the (read-only) qualified name of the context the new element joins. */
public class ShortNameCompositeField extends CompositeField {

	private final TextField shortName;

	/** The owner (tree item or toolkit that opens the dialog) is not needed here. */
	public ShortNameCompositeField(EObject newElement, EObject context, TextField shortName, Object owner) {
		super("", new IField[] { shortName, location(context) });
		this.shortName = shortName;
	}

	public String getValue() {
		return shortName.getValue();
	}

	private static TextField location(EObject context) {
		TextField field = new TextField("in", context == null ? "" : Models.qualifiedName(context));
		field.setReadOnly(true);
		return field;
	}
}
