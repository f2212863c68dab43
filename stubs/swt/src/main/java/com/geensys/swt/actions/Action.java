// Stand-in for the tool's diagram framework (com.geensys.swt): an action shown in tool bars and menus.
package com.geensys.swt.actions;

import org.eclipse.swt.graphics.Image;

/**
 * An action offered by a tool bar, a menu or a field.
 * Style bits: 1 push item (menus), 2 tree, 4 tool bar, 8 default (double click), 32 check item,
 * 128 separator. Visibility: 1 shown and enabled, 3 shown disabled, 4 hidden.
 * Execution model: 0 run as it is, 1 run inside a write transaction where the executer has one.
 */
public interface Action {
	int STYLE_PUSH = 1, STYLE_DEFAULT = 8, STYLE_CHECK = 32, STYLE_SEPARATOR = 128;
	int VISIBLE = 1, DISABLED = 3, HIDDEN = 4;

	void run();

	String getLabel();

	String getToolTip();

	Image getImage();

	int getStyle();

	int getVisibility();

	int getExecutionModel();

	boolean getBooleanState();

	/** An action that does nothing until its subclass says what. */
	class Stub implements Action {
		protected String label;
		protected int style = STYLE_PUSH;

		public Stub(String label) {
			this.label = label;
		}

		public Stub(int style) {
			this.label = "";
			this.style = style;
		}

		public void run() {
		}

		public String getLabel() {
			return label;
		}

		public String getToolTip() {
			return label;
		}

		public Image getImage() {
			return null;
		}

		public int getStyle() {
			return style;
		}

		public int getVisibility() {
			return VISIBLE;
		}

		public int getExecutionModel() {
			return 0;
		}

		public boolean getBooleanState() {
			return false;
		}

		public String toString() {
			return label;
		}
	}
}
