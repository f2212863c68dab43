package com.lorbezo.ab.simulink30.gpmodeller.vectorial.enums;

/**
 * Horizontal text alignment. TextElement defaults to Center.
 */
public enum TextAlignment {
	Left,
	Center,
	Right;
}
