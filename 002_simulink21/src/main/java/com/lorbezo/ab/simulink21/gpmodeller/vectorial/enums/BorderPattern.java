/*
 * Four border looks for vectorial shapes, with None listed first.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums;

public enum BorderPattern {
	None,	
	Raised,
	Sunken,
	Engraved
	;
}
