// Stand-in for the tool's dialog framework (com.geensys.eclipse.dialogs): makes the widgets of fields.
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public interface IFactory {

	Composite createComposite(Composite parent, int style);

	Label createLabel(Composite parent, String text, int style);

	Button createButton(Composite parent, String text, int style);

	/** Plain SWT widgets. */
	class Standard implements IFactory {

		public Composite createComposite(Composite parent, int style) {
			return new Composite(parent, style);
		}

		public Label createLabel(Composite parent, String text, int style) {
			Label label = new Label(parent, style);
			label.setText(text == null ? "" : text);
			return label;
		}

		public Button createButton(Composite parent, String text, int style) {
			Button button = new Button(parent, style);
			button.setText(text == null ? "" : text);
			return button;
		}
	}
}
