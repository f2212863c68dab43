/*
 * A closed polygon, drawn with straight edges or smoothed into quadratic curves. It is filled
 * first when a fill pattern is set and then outlined, all between FilledShape's applyTransform and
 * releaseTransform.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.FillPattern;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.Smooth;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.GC;

import org.eclipse.swt.graphics.Path;

/*
origin = {0.0,0.0}
rotation = 0.0
color 			= {0,0,0},
pattern 		= Solid,
fillPattern 	= None,
lineThickness 	= 0.25 (mm)
points 
smooth 			= None,
 */
public class Polygon extends FilledShape {
	private float[] points;	// x,y pairs of points
	Smooth smooth = Smooth.None;

	public Polygon() {
		super();
	}
	
	public Polygon(float[] points) {
		super();
		this.points = points;
	}

	public float[] getPoints() {
		return points;
	}

	public void setPoints(float[] points) {
		this.points = points;
	}

	public Smooth getSmooth() {
		return smooth;
	}

	public void setSmooth(Smooth smooth) {
		this.smooth = smooth;
	}

	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		Geometry.computeBoundingRectangle(points, boundingRectangle);
		// The bounding box of the points is widened by 5 in each direction.
		Geometry.expandRectangle(boundingRectangle, 5, 5);
	}

	public void display(GC gc, DisplayingContext context) {
		if (visible) {
			applyTransform(gc, context.getResources());
			// Smoothing needs more than two points; two points go to the straight branch.
			if (smooth == Smooth.Bezier && points.length > 4) {
				// The smoothed outline starts at the midpoint of the first edge. Every vertex is
				// used as a control point between the midpoints of its two edges, and the path
				// wraps through the last and first vertices back to the start. For the square
				// (0,0),(10,0),(10,10),(0,10), it starts at (5,0), curves to (10,5), (5,10) and
				// (0,5), and ends back at (5,0).
				Path path = new Path(gc.getDevice());
				// We need to draw points.length/2 curves
				path.moveTo((points[0]+points[2])/2, (points[1]+points[3])/2);
				for (int i=2; i<points.length-2; i+=2) {
					path.quadTo(points[i], points[i+1], 
							(points[i+2]+points[i])/2, 
							(points[i+3]+points[i+1])/2);
				}
				path.quadTo(points[points.length-2], points[points.length-1], 
						(points[points.length-2]+points[0])/2, 
						(points[points.length-1]+points[1])/2);
				path.quadTo(points[0], points[1], 
						(points[2]+points[0])/2, 
						(points[3]+points[1])/2);
				if (fillPattern != FillPattern.None) {
					gc.fillPath(path);
				}
				gc.drawPath(path);
				path.dispose();
			}
			else {
				Path path = new Path(gc.getDevice());
				path.moveTo(points[0],points[1]);
				for (int i=2; i<points.length; i+=2) {
					path.lineTo(points[i], points[i+1]);
				}
				// close joins the last point back to the first, so the points need not repeat the
				// start.
				path.close();
				if (fillPattern != FillPattern.None) {
					gc.fillPath(path);
				}
				gc.drawPath(path);
				path.dispose();
			}
			releaseTransform(gc, context.getResources());
		}
	}

}
