/*
 * Dashed, right-angled rubber-band link shown while a connection is dragged from a port. The
 * creator fills sourcePoint; manageMoveOfTargetPoint updates targetPoint, adds or removes this
 * object among the editing context's feedback objects and invalidates its area. display maps both
 * points through the context transform and draws a two- or three-segment polyline. Both points are
 * public arrays that callers write in place.
 */
package com.lorbezo.ab.simulink21.diagram.displyable;

import com.geensys.swt.diagrams.Displayable;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.geometry.Transformation;
import com.geensys.swt.graphics.GC;

public class TempLinkElement implements Displayable {

	public float[] sourcePoint = new float[2];
	public float[] targetPoint = new float[2];
	/**
	 * Dash pattern, set in the constructor to 10 drawn and 5 blank.
	 */
	private int[] lineDash = new int[2];
	private boolean startH; // first segment horizontal
	private boolean twoSeg; // two segments

	/**
	 * Gives the information to draw a temporary link
	 * 
	 * @param horizontalFirst
	 *            => direction of drawing first segment :horizontal or not
	 * @param twoSegments
	 *            => draw two segments instead of three
	 */
	public TempLinkElement(boolean horizontalFirst, boolean twoSegments) {

		lineDash[0] = 10; // line length
		lineDash[1] = 5; // blank length
		startH = horizontalFirst;
		twoSeg = twoSegments;
	}

	public boolean isStartH() {
		return startH;
	}

	public void display(GC gc, DisplayingContext context) {
		// Width and dash are saved and restored so the dashed style does not carry over to later
		// drawing.
		int oldLineWidth = gc.getLineWidth();
		gc.setLineWidth(1);
		int[] oldLineDash = gc.getLineDash();
		gc.setLineDash(lineDash);

		int[] poly;
		if (twoSeg) {
			poly = this.poly2Segments(context);
		} else {
			poly = this.poly3Segments(context);
		}

		gc.drawPolyline(poly);

		gc.setLineDash(oldLineDash);
		gc.setLineWidth(oldLineWidth);
	}

	/**
	 * One corner: at (x1, y0) when horizontal-first, else (x0, y1). Source (0, 0) and target (40,
	 * 20) under identity give 0,0, 40,0, 40,20.
	 */
	public int[] poly2Segments(DisplayingContext context) {
		float[] tr = context.getTransformationMatrix();
		int x0 = Math.round(Transformation.transformX(tr, this.sourcePoint[0],
				this.sourcePoint[1]));
		int y0 = Math.round(Transformation.transformY(tr, this.sourcePoint[0],
				this.sourcePoint[1]));

		int x1 = Math.round(Transformation.transformX(tr, this.targetPoint[0],
				this.targetPoint[1]));
		int y1 = Math.round(Transformation.transformY(tr, this.targetPoint[0],
				this.targetPoint[1]));

		int[] poly = new int[6];
		poly[0] = x0;
		poly[1] = y0;
		if (startH) {
			poly[2] = x1;
			poly[3] = y0;
		} else {
			poly[2] = x0;
			poly[3] = y1;
		}
		poly[4] = x1;
		poly[5] = y1;
		return poly;
	}

	/**
	 * Two corners through the midpoint: horizontal-first gives (xm, y0), (xm, y1), otherwise (x0,
	 * ym), (x1, ym). Source (0, 0) and target (40, 20) horizontal-first give 0,0, 20,0, 20,20,
	 * 40,20.
	 */
	public int[] poly3Segments(DisplayingContext context) {
		float[] tr = context.getTransformationMatrix();
		int x0 = Math.round(Transformation.transformX(tr, this.sourcePoint[0],
				this.sourcePoint[1]));
		int y0 = Math.round(Transformation.transformY(tr, this.sourcePoint[0],
				this.sourcePoint[1]));

		int x1 = Math.round(Transformation.transformX(tr, this.targetPoint[0],
				this.targetPoint[1]));
		int y1 = Math.round(Transformation.transformY(tr, this.targetPoint[0],
				this.targetPoint[1]));

		int xm = Math.round(Transformation.transformX(tr,
				(this.sourcePoint[0] + this.targetPoint[0]) / 2, (this.sourcePoint[1] + this.targetPoint[1]) / 2));
		int ym = Math.round(Transformation.transformY(tr,
				(this.sourcePoint[0] + this.targetPoint[0]) / 2, (this.sourcePoint[1] + this.targetPoint[1]) / 2));

		int[] poly = new int[8];
		poly[0] = x0;
		poly[1] = y0;
		if (startH) {
			poly[2] = xm;
			poly[3] = y0;
			poly[4] = xm;
			poly[5] = y1;
		} else {
			poly[2] = x0;
			poly[3] = ym;
			poly[4] = x1;
			poly[5] = ym;
		}
		poly[6] = x1;
		poly[7] = y1;
		return poly;
	}

	/**
	 * Merges into whatever rectangle is passed without resetting it, then grows it by 10 in each
	 * axis.
	 */
	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		Geometry.rectangleMergeWithPoint(boundingRectangle, this.sourcePoint);
		Geometry.rectangleMergeWithPoint(boundingRectangle, this.targetPoint);
		Geometry.expandRectangle(boundingRectangle, 10, 10);
	}

	public void manageMoveOfTargetPoint(float[] newTargetPoint, int step,
			EditingContext context) {
		// step -1 ends the move, 1 starts it
		switch (step) {
		case -1:
			context.getFeedbackObjects().remove(this);
			context.invalidate(this);
			break;
		case 1:
			Geometry.copyPoints(newTargetPoint, this.targetPoint);
			context.getFeedbackObjects().add(this);
			context.invalidate(this);
			break;
		// Invalidating before and after the copy repaints both the old and the new line position.
		default:
			context.invalidate(this);
			Geometry.copyPoints(newTargetPoint, this.targetPoint);
			context.invalidate(this);
			break;
		}
	}
}
