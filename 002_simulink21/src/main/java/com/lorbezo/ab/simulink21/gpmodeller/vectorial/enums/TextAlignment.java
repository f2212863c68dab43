/*
 * Horizontal text alignment: Left, Center or Right.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums;

public enum TextAlignment {
	Left,
	Center,
	Right;
}
