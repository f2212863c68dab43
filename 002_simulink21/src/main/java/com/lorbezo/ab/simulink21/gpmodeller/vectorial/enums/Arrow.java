/*
 * Four arrowhead kinds for vectorial shapes, with None listed first.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums;

public enum Arrow {
	None,	
	Open,
	Filled,
	Half
	;
}
