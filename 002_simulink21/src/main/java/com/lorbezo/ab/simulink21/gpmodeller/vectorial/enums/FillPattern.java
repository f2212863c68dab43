/*
 * Fill styles for shapes, ranging from None through hatches to shaded forms.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums;

public enum FillPattern {
	None,	
	Solid,
	Horizontal,
	Vertical,
	Cross,
	Forward,
	Backward,
	CrossDiag,
	HorizontalCylinder,
	VerticalCylinder,
	Sphere
	;
}
