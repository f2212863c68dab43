/*
 * Curve smoothing choices: either None or Bezier.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums;

public enum Smooth {
	None,	
	Bezier
	;
}
