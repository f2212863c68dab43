/*
 * Draws an ellipse or arc inside the box given by extent, filled when fillPattern is not None and
 * outlined when pattern is not None. display does its drawing between FilledShape's applyTransform
 * and releaseTransform, so colors, pattern, line width and rotation are set for the draw and then
 * put back.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.FillPattern;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.LinePattern;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.GC;

/*
origin = {0.0,0.0},
rotation=0.0,
color,
pattern,
fillPattern = None,
lineThickness = 0.25,
extent,
startAngle,
endAngle
 */
public class Ellipse extends FilledShape {
	private float[] extent;		// bounding rectangle
	private float startAngle;	// degrees
	private float endAngle;		// degrees

	public Ellipse() {
		super();
	}
	
	public Ellipse(float[] extent) {
		super();
		this.extent = extent;
	}

	public float[] getExtent() {
		return extent;
	}
	public void setExtent(float[] extent) {
		this.extent = extent;
	}
	public float getStartAngle() {
		return startAngle;
	}
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}
	public float getEndAngle() {
		return endAngle;
	}
	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}


	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		Geometry.copyPoints(extent, boundingRectangle);
	}

	public void display(GC gc, DisplayingContext context) {
		if (!visible) {
			return;
		}
		applyTransform(gc, context.getResources());
		int angle;
		// Equal start and end angles mean a full ellipse, so 0 and 0 give a sweep of 360;
		// otherwise the sweep is the absolute difference, so 30 and 90 give 60 degrees starting at
		// 30.
		if (endAngle == startAngle) {
			angle = 360;
		}
		else {
			angle = Math.round(Math.abs(endAngle - startAngle));
		}
		// The corner comes from extent[0] and extent[3], width from extent[2]-extent[0] and height
		// from extent[1]-extent[3]; extent {0,10,20,0} gives x 0, y 0, width 20 and height 10.
		int x = Math.round(extent[0]);			// horizontal position of upper left corner
		int y = Math.round(extent[3]); 		// vertical position of upper left corner
		int width = Math.round(extent[2] - extent[0]);
		int height = Math.round(extent[1] - extent[3]);
		if (fillPattern != FillPattern.None) {
			gc.fillArc(x, y, width, height, Math.round(startAngle), angle);
		}
		if (pattern != LinePattern.None) {
			gc.drawArc(x, y, width, height, Math.round(startAngle), angle);
		}
		releaseTransform(gc, context.getResources());
	}

}
