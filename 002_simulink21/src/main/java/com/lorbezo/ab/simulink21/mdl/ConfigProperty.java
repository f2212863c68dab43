/*
 * Turns one configuration property into a dialog row, and from there back into instance data and
 * saved XML. addWidget reads the instance's current value, records it as shownValue, and builds a
 * checkbox, combo or text field. fill compares the widget's text with shownValue and writes only
 * changes. The object keeps only the last widget it created, so it serves one dialog at a time.
 */
package com.lorbezo.ab.simulink21.mdl;

import com.lorbezo.ab.simulink21.giotto.GiottoTranslator;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;

import java.io.PrintWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One property of a block configuration: its name, the dialog tab that shows it ("general" or
 * the format tab), its type (string, int, boolean for on/off values, enum) and, for an
 * enumeration, its values separated by '|'. In the property dialog it is a label and an editor
 * widget showing the instance's value; fill writes a changed value back to the instance.
 */
public class ConfigProperty {

	private final String name;
	private final String tab;
	private final String type;
	private final String enumType;
	/**
	 * The editor made by the last addWidget. While it is unset or disposed, getWidgetValue returns
	 * null and fill does nothing.
	 */
	private Control widget;
	private String shownValue;

	public ConfigProperty(String name, String tab, String type, String enumType) {
		this.name = name;
		this.tab = tab;
		this.type = type;
		this.enumType = enumType;
	}

	public String getTab() {
		return tab;
	}

	/** Adds the label and the editor of the instance's value to a 3-column composite. */
	public void addWidget(Composite parent, GMInstance inst) {
		new Label(parent, SWT.NONE).setText(name);
		shownValue = getValue(inst);
		if ("boolean".equals(type)) {
			Button check = new Button(parent, SWT.CHECK);
			// Any value other than "on", null included, is shown and recorded as "off", so an
			// unset boolean that is left unchanged is not written back.
			shownValue = "on".equals(shownValue) ? "on" : "off";
			check.setSelection("on".equals(shownValue));
			widget = check;
		} else if ("enum".equals(type) && enumType != null) {
			Combo combo = new Combo(parent, SWT.DROP_DOWN);
			// DROP_DOWN without READ_ONLY leaves the combo editable, so a value outside the list
			// can be typed. For example, "a|b" offers a and b.
			combo.setItems(enumType.split("\\|"));
			combo.setText(shownValue == null ? "" : shownValue);
			widget = combo;
		} else {
			Text text = new Text(parent, SWT.BORDER);
			text.setText(shownValue == null ? "" : shownValue);
			widget = text;
		}
		// The label and the widget spanning two columns make one row of the parent's three-column
		// grid.
		widget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
	}

	/** Writes the widget's value to the instance when it differs from the value shown. */
	public void fill(GMInstance inst) {
		String value = getWidgetValue();
		// A null shown value compares as empty, so leaving an unset text field empty writes
		// nothing. For type int, text that is not an optional minus followed by digits, such as
		// "1.5", is dropped without a message.
		if (value != null && !value.equals(shownValue == null ? "" : shownValue)) {
			if ("int".equals(type) && !value.matches("-?\\d+"))
				return;
			inst.setDialogValue(name, value);
		}
	}

	private String getWidgetValue() {
		if (widget == null || widget.isDisposed())
			return null;
		if (widget instanceof Button)
			return ((Button) widget).getSelection() ? "on" : "off";
		if (widget instanceof Combo)
			return ((Combo) widget).getText();
		return ((Text) widget).getText();
	}

	/** The instance's value: its own, else its block's (with the model's defaults); an int's is 0 by default. */
	private String getValue(GMInstance inst) {
		if ("int".equals(type))
			return inst.getSystemPropertyNamed(name);
		String value = inst.getPropertyNamed(name);
		return value != null || inst.getMdlOrigin() == null ? value : inst.getMdlOrigin().findValueST(name, true);
	}

	/** Writes the instance's value as a Giotto block parameter. */
	void saveParameter(GMInstance inst, PrintWriter ws, int indent) {
		GiottoTranslator.tabs(ws, indent);
		ws.printf("<Parameter name=\"%1$s\" value=\"%2$s\"/>\n", name, escape(getValue(inst)));
	}

	private static String escape(String value) {
		// Escapes &, < and " so the value fits a double-quoted XML attribute. & is replaced first,
		// so the entities added afterwards are not escaped again. A null value becomes an empty
		// attribute.
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
