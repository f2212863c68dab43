// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): lays fields out in rows.
package com.geensys.eclipse.dialogs;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** The rows of fields in dialogs and property sections: a three-column grid (label, control, buttons). */
public final class FieldLayout {

	private FieldLayout() {
	}

	/** A composite whose rows take fields. */
	public static Composite createArea(Composite parent, IFactory factory) {
		Composite area = factory.createComposite(parent, SWT.NONE);
		area.setLayout(new GridLayout(3, false));
		area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return area;
	}

	/**
	 * Lets the field make its widgets in the area; widgets that a field made without layout data
	 * (a field that builds its own composite) get a whole row.
	 */
	public static void create(IField field, Composite area, IFactory factory) {
		List<Control> before = Arrays.asList(area.getChildren());
		field.createWidgets(area, factory);
		int span = area.getLayout() instanceof GridLayout ? ((GridLayout) area.getLayout()).numColumns : 1;
		for (Control child : area.getChildren())
			if (!before.contains(child) && child.getLayoutData() == null && area.getLayout() instanceof GridLayout)
				child.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, span, 1));
	}
}
