/*
 * Line dash styles that apply maps to SWT line-style constants on a GC.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums;

import com.geensys.swt.graphics.GC;

import org.eclipse.swt.SWT;

public enum LinePattern {
	None,
	Solid,
	Dash,
	Dot,
	DashDot,
	DashDotDot;
	
	public void apply(GC gc) {
		// None matches no case, so it leaves the GC's current line style as it was.
		switch(this) {
		case Solid:
			gc.setLineStyle(SWT.LINE_SOLID);
			break;
		case Dash:
			gc.setLineStyle(SWT.LINE_DASH);
			break;
		case Dot:
			gc.setLineStyle(SWT.LINE_DOT);
			break;
		case DashDot:
			gc.setLineStyle(SWT.LINE_DASHDOT);
			break;
		case DashDotDot:
			gc.setLineStyle(SWT.LINE_DASHDOTDOT);
			break;
		}
	}
}
