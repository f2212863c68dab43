/*
 * A rectangle given by two corners in extent, optionally with rounded corners. display picks a
 * plain or a rounded draw from radius, and tells DrawingKit whether the shape is unfilled, based
 * on fillPattern being None.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.BorderPattern;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.FillPattern;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

/*
 origin = {0.0,0.0},
 rotation=0.0,
 color,
 pattern,
 fillPattern = None,
 lineThickness = 0.25,
 borderPattern= None,
 extent (x0,y0,x1,y1),
 radius = 0.0
 */
public class Rectangle extends FilledShape {
	private float[]			extent;							// horizontal and vertical extend = 2 corners
	private BorderPattern	borderPattern = BorderPattern.None;
	private float 			radius = 0;

	public Rectangle() {
		super();
	}
	
	public Rectangle(float[] points) {
		super();
		this.extent = points;
	}

	public float[] getExtent() {
		return extent;
	}
	public void setExtent(float[] extent) {
		this.extent = extent;
	}
	public BorderPattern getBorderPattern() {
		return borderPattern;
	}
	public void setBorderPattern(BorderPattern borderPattern) {
		this.borderPattern = borderPattern;
	}
	public float getRadius() {
		return radius;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		Geometry.copyPoints(extent, boundingRectangle);
		// Bounds are the extent widened by 10 on each side.
		Geometry.expandRectangle(boundingRectangle, 10, 10);
	}

	public void display(GC gc, DisplayingContext context) {
		if (visible) {
			applyTransform(gc, context.getResources());
			// A radius of exactly 0 gives square corners; any other value is passed as both the
			// horizontal and the vertical corner radius.
			if (radius == 0) {
				DrawingKit.drawRectangle(gc, extent, fillPattern == FillPattern.None);
			}
			else {
				DrawingKit.drawRoundRectangle(gc, extent, radius, radius, fillPattern == FillPattern.None);
			}
			releaseTransform(gc, context.getResources());
		}
	}

}
