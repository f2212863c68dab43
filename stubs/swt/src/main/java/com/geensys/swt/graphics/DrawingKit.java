// Stand-in for the tool's diagram framework (com.geensys.swt): drawing helpers on float coordinates.
package com.geensys.swt.graphics;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;

/**
 * Shapes are filled with the background and outlined with the foreground colour, unless
 * transparent, when only the outline is drawn. Directions are the positions 0..7 of Geometry.
 */
public final class DrawingKit {
	private DrawingKit() {
	}

	private static int r(float f) {
		return Math.round(f);
	}

	public static void drawRectangle(GC gc, float[] rect, boolean transparent) {
		drawRectangle(gc, rect[0], rect[1], rect[2], rect[3], transparent);
	}

	public static void drawRectangle(GC gc, float x0, float y0, float x1, float y1, boolean transparent) {
		int x = r(Math.min(x0, x1)), y = r(Math.min(y0, y1)), w = r(Math.abs(x1 - x0)), h = r(Math.abs(y1 - y0));
		if (!transparent)
			gc.gc.fillRectangle(x, y, w, h);
		gc.gc.drawRectangle(x, y, w, h);
	}

	public static void drawRoundRectangle(GC gc, float[] rect, float arcWidth, float arcHeight, boolean transparent) {
		int x = r(Math.min(rect[0], rect[2])), y = r(Math.min(rect[1], rect[3]));
		int w = r(Math.abs(rect[2] - rect[0])), h = r(Math.abs(rect[3] - rect[1]));
		if (!transparent)
			gc.gc.fillRoundRectangle(x, y, w, h, r(arcWidth), r(arcHeight));
		gc.gc.drawRoundRectangle(x, y, w, h, r(arcWidth), r(arcHeight));
	}

	/**
	 * Draws the text so that (x, y) is at the given position of its box: 5 top-left, 6 top
	 * centre, 7 top-right, 0 right middle, 1 bottom-right, 2 bottom centre, 3 bottom-left, 4 left
	 * middle; any other value centres it on the point.
	 */
	public static void drawStringAligned(GC gc, String s, float x, float y, int position) {
		Point ext = gc.stringExtent(s);
		float left, top;
		switch (position) {
		case 3: case 4: case 5: left = x; break;
		case 0: case 1: case 7: left = x - ext.x; break;
		default: left = x - ext.x / 2f;
		}
		switch (position) {
		case 5: case 6: case 7: top = y; break;
		case 1: case 2: case 3: top = y - ext.y; break;
		default: top = y - ext.y / 2f;
		}
		gc.drawText(s, r(left), r(top), true);
	}

	/** A triangle in the rectangle (x0,y0)-(x1,y1) pointing in the direction. */
	public static void drawTriangle(GC gc, int x0, int y0, int x1, int y1, int direction, boolean transparent) {
		int xm = (x0 + x1) / 2, ym = (y0 + y1) / 2;
		int[] pts;
		switch (((direction % 8) + 8) % 8) {
		case 2: pts = new int[] { x0, y0, x1, y0, xm, y1 }; break;
		case 6: pts = new int[] { x0, y1, x1, y1, xm, y0 }; break;
		case 3: case 4: case 5: pts = new int[] { x1, y0, x1, y1, x0, ym }; break;
		default: pts = new int[] { x0, y0, x0, y1, x1, ym };
		}
		polygon(gc, pts, transparent);
	}

	/** A triangle with its tip at (x, y) pointing in the direction, length w and base width h. */
	public static void drawTriangle2(GC gc, float x, float y, float w, float h, int direction, boolean transparent) {
		double a = Math.toRadians(45 * direction);
		float ux = (float) Math.cos(a), uy = (float) Math.sin(a);
		float bx = x - ux * w, by = y - uy * w;
		polygon(gc, new int[] { r(x), r(y), r(bx - uy * h / 2), r(by + ux * h / 2), r(bx + uy * h / 2), r(by - ux * h / 2) },
				transparent);
	}

	private static void polygon(GC gc, int[] pts, boolean transparent) {
		if (!transparent)
			gc.fillPolygon(pts);
		gc.drawPolygon(pts);
	}

	public static void displayPolyline(GC gc, float[] points) {
		int[] pts = new int[points.length];
		for (int i = 0; i < pts.length; i++)
			pts[i] = r(points[i]);
		gc.drawPolyline(pts);
	}

	/** Composes the transformation (float[6], see Transformation) with the GC's current one. */
	public static void composed(GC gc, float[] tr) {
		Transform current = new Transform(gc.getDevice());
		Transform t = new Transform(gc.getDevice(), tr[0], tr[1], tr[2], tr[3], tr[4], tr[5]);
		gc.getTransform(current);
		current.multiply(t);
		gc.setTransform(current);
		t.dispose();
		current.dispose();
	}
}
