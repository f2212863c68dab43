package com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums;

/**
 * The text style.
 */
public enum TextStyle {
	/**
	 * TextElement ORs these into SWT font style bits.
	 */
	Bold,
	Italic,
	UnderLine;
}
