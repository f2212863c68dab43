/*
 * A polyline with optional arrowheads at either end and optional quadratic smoothing. display sets
 * the width, dash pattern and color on the GC, draws the arrows, and then draws either a smoothed
 * path or straight segments. Finally it restores the foreground color and any rotation.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.Arrow;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.LinePattern;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.Smooth;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;

/* 
points 
color 				= {0,0,0},
pattern 
lineThickness 		= 0.25 (mm)
arrow 				= {None,None},
arrowSize 			= 3
smooth 				= None,
 */
public class Line extends GraphicItem {
	/**
	 * Flat array x0,y0,x1,y1 and so on; display needs at least two points, four floats, because it
	 * reads points[2], points[3] and points[length-4].
	 */
	private float[]	points;			// x,y pairs of points
	protected int[] color = new int[3];	// rgb color
	protected LinePattern pattern = LinePattern.Solid;
	protected float thickness = 0.25f;
	protected Arrow[] arrow = {Arrow.None,Arrow.None};
	protected float arrowSize = 3f;
	protected Smooth smooth = Smooth.None;
	
	public Line() {
		super();
	}
	
	public Line(float[] points) {
		super();
		this.points = points;
	}
	public float[] getPoints() {
		return points;
	}
	public void setPoints(float[] points) {
		this.points = points;
	}
	public int[] getColor() {
		return color;
	}
	public void setColor(int[] color) {
		this.color = color;
	}
	public LinePattern getPattern() {
		return pattern;
	}
	public void setPattern(LinePattern pattern) {
		this.pattern = pattern;
	}
	public float getThickness() {
		return thickness;
	}
	public void setThickness(float thickness) {
		this.thickness = thickness;
	}
	public Arrow[] getArrow() {
		return arrow;
	}
	public void setArrow(Arrow[] arrow) {
		this.arrow = arrow;
	}
	public float getArrowSize() {
		return arrowSize;
	}
	public void setArrowSize(float arrowSize) {
		this.arrowSize = arrowSize;
	}
	public Smooth getSmooth() {
		return smooth;
	}
	public void setSmooth(Smooth smooth) {
		this.smooth = smooth;
	}

	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		Geometry.computeBoundingRectangle(points, boundingRectangle);
		// The bounding box of the points is widened by 10 in each direction.
		Geometry.expandRectangle(boundingRectangle, 10, 10);
	}

	public void display(GC gc, DisplayingContext context) {
		if (visible) {
			applyTransform(gc, context.getResources());
			gc.setLineWidth((int)convertMMToPixel(thickness));
			pattern.apply(gc);
			Color foreground  = gc.getForeground();
			gc.setForeground(context.getResources().getColor(new RGB(color[0],color[1],color[2])));

			// Each arrow's direction comes from where its end point lies relative to the next
			// point inward: the first point against the second, and the last point against the
			// second-to-last.
			drawArrow(gc, arrow[0], points[0], points[1], Geometry.positionOfPointRelativeToPoint(points[0], points[1], points[2], points[3]));
			drawArrow(gc, arrow[1], points[points.length-2], points[points.length-1], Geometry.positionOfPointRelativeToPoint(points[points.length-2], points[points.length-1], points[points.length-4], points[points.length-3]));
			// Smoothing needs more than two points; with exactly two, the straight polyline is
			// drawn.
			if (smooth == Smooth.Bezier && points.length > 4) {
				Path path = new Path(gc.getDevice());
				path.moveTo(points[0], points[1]);
				// The path runs straight to the midpoint of the first segment. Each inner point is
				// then the control point of a curve ending at the next midpoint, and a straight
				// line finishes at the last point. For (0,0),(10,0),(10,10): a line to (5,0), a
				// curve via (10,0) to (10,5), then a line to (10,10).
				path.lineTo((points[0]+points[2])/2, (points[1]+points[3])/2);
				for (int i=2; i<points.length-2; i+=2) {
					path.quadTo(points[i], points[i+1], (points[i]+points[i+2])/2, (points[i+1]+points[i+3])/2);
				}
				path.lineTo(points[points.length-2], points[points.length-1]);
				gc.drawPath(path);
				path.dispose();
			}
			else {
				DrawingKit.displayPolyline(gc, points);
			}
			// Only the foreground is restored here; releaseTransform then undoes the rotation.
			gc.setForeground(foreground);
			releaseTransform(gc, context.getResources());
		}
	}
	
	/**
	 * Open and Half both pass true to drawTriangle2 and Filled passes false; None or any other
	 * value draws nothing.
	 */
	private void drawArrow(GC gc, Arrow arrow, float x1, float y1, int direction) {
		switch(arrow) {
		case Open:
			DrawingKit.drawTriangle2(gc, x1, y1, arrowSize, arrowSize, direction, true);
			break;
		case Filled:
			DrawingKit.drawTriangle2(gc, x1, y1, arrowSize, arrowSize, direction, false);
			break;
		case Half:
			DrawingKit.drawTriangle2(gc, x1, y1, arrowSize, arrowSize, direction, true);
			break;
		default:
			break;
		}
	}
}
