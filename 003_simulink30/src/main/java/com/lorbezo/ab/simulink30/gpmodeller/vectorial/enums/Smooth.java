package com.lorbezo.ab.simulink30.gpmodeller.vectorial.enums;

/**
 * Smoothing choices for shapes: None or Bezier.
 */
public enum Smooth {
	None,	
	Bezier
	;
}
