/*
 * Base for shapes that have an outline and an optional fill. applyTransform first lets GraphicItem
 * apply the rotation. It then saves the GC foreground, background, line style and width into the
 * Bak fields before setting this shape's own values, and releaseTransform puts those saved values
 * back. The two calls must come as a pair around each draw, because the saved values live in
 * fields that each apply overwrites.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.FillPattern;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.LinePattern;
import com.geensys.swt.SwtResources;
import com.geensys.swt.graphics.GC;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class FilledShape extends GraphicItem {
	/**
	 * Red, green and blue, read by index 0 to 2 to build the RGB in applyTransform.
	 */
	protected int[] lineColor = new int[3];		// RGB color of the line
	private Color lineColorBak;					// RGB color of the line before transform was applied
	protected int[] fillColor = new int[3];		// RGB color of the fill
	private Color fillColorBak;					// RGB color of the fill before transform was applied
	protected LinePattern pattern = LinePattern.Solid;
	private int patternBak;					// Pattern before transform was applied
	protected FillPattern fillPattern = FillPattern.None;
	protected float   lineThickness = 0.25f;	// thickness of lines of the shape
	private int lineThicknessBak;			// lineThickness before transform was applied
	
	public FilledShape() {
		super();
	}

	public int[] getLineColor() {
		return lineColor;
	}

	public void setLineColor(int[] color) {
		this.lineColor = color;
	}

	public int[] getFillColor() {
		return fillColor;
	}

	public void setFillColor(int[] fillColor) {
		this.fillColor = fillColor;
	}

	public LinePattern getPattern() {
		return pattern;
	}

	public void setPattern(LinePattern pattern) {
		this.pattern = pattern;
	}

	public FillPattern getFillPattern() {
		return fillPattern;
	}

	public void setFillPattern(FillPattern fillPattern) {
		this.fillPattern = fillPattern;
	}

	public float getLineThickness() {
		return lineThickness;
	}

	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness;
	}

	protected void applyTransform(GC gc, SwtResources resource) {
		super.applyTransform(gc, resource);
		lineColorBak = gc.getForeground();
		fillColorBak = gc.getBackground();
		patternBak = gc.getLineStyle();
		lineThicknessBak = gc.getLineWidth();
		gc.setForeground(resource.getColor(new RGB(lineColor[0],lineColor[1],lineColor[2])));
		// The background is switched only when there is a fill, so an unfilled shape leaves the GC
		// background as it was.
		if (fillPattern != FillPattern.None) {
			gc.setBackground(resource.getColor(new RGB(fillColor[0],fillColor[1],fillColor[2])));
		}
		pattern.apply(gc);


		// Thickness is in mm, converted at 72 dots per inch and then truncated, so the default
		// 0.25 mm gives about 0.71 and a width of 0.
		gc.setLineWidth((int)convertMMToPixel(lineThickness));
	}
	
	protected void releaseTransform(GC gc, SwtResources resource) {
		super.releaseTransform(gc, resource);
		gc.setForeground(lineColorBak);
		gc.setBackground(fillColorBak);
		gc.setLineStyle(patternBak);
		gc.setLineWidth(lineThicknessBak);
	}

}
