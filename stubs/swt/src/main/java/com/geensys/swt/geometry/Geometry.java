// Stand-in for the tool's diagram framework (com.geensys.swt): plane geometry on float arrays.
package com.geensys.swt.geometry;

/**
 * Points are float arrays [x0,y0,x1,y1,...]; rectangles are [left,top,right,bottom] (corners in
 * any order where noted). Positions around a rectangle or a point are numbered 0..7 clockwise
 * from east with y going down: 0 E, 1 SE, 2 S, 3 SW, 4 W, 5 NW, 6 N, 7 NE.
 */
public final class Geometry {
	private Geometry() {
	}

	public static void copyPoints(float[] source, float[] destination) {
		System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
	}

	public static float[] copyPoints(float[] points) {
		return points.clone();
	}

	public static void translatePointsBy(float[] points, float dx, float dy) {
		for (int i = 0; i + 1 < points.length; i += 2) {
			points[i] += dx;
			points[i + 1] += dy;
		}
	}

	public static void expandRectangle(float[] r, float dx, float dy) {
		r[0] -= dx;
		r[1] -= dy;
		r[2] += dx;
		r[3] += dy;
	}

	/** An empty rectangle that any merge replaces. */
	public static void setNullRectangle(float[] r) {
		r[0] = r[1] = Float.MAX_VALUE;
		r[2] = r[3] = -Float.MAX_VALUE;
	}

	public static boolean isNullRectangle(float[] r) {
		return r[0] > r[2] || r[1] > r[3];
	}

	public static void rectangleMergeWithRectangle(float[] r, float[] other) {
		if (isNullRectangle(other))
			return;
		r[0] = Math.min(r[0], Math.min(other[0], other[2]));
		r[1] = Math.min(r[1], Math.min(other[1], other[3]));
		r[2] = Math.max(r[2], Math.max(other[0], other[2]));
		r[3] = Math.max(r[3], Math.max(other[1], other[3]));
	}

	public static void rectangleMergeWithPoint(float[] r, float[] point) {
		r[0] = Math.min(r[0], point[0]);
		r[1] = Math.min(r[1], point[1]);
		r[2] = Math.max(r[2], point[0]);
		r[3] = Math.max(r[3], point[1]);
	}

	/** Bounding rectangle of the points; the result may be the points array itself. */
	public static void computeBoundingRectangle(float[] points, float[] result) {
		float[] r = new float[4];
		setNullRectangle(r);
		for (int i = 0; i + 1 < points.length; i += 2)
			rectangleMergeWithPoint(r, new float[] { points[i], points[i + 1] });
		copyPoints(r, result);
	}

	public static boolean rectangleContainsPoint(float[] r, float[] p) {
		return p[0] >= Math.min(r[0], r[2]) && p[0] <= Math.max(r[0], r[2])
				&& p[1] >= Math.min(r[1], r[3]) && p[1] <= Math.max(r[1], r[3]);
	}

	public static boolean rectangleIntersectsRectangle(float[] a, float[] b) {
		return Math.min(a[0], a[2]) <= Math.max(b[0], b[2]) && Math.min(b[0], b[2]) <= Math.max(a[0], a[2])
				&& Math.min(a[1], a[3]) <= Math.max(b[1], b[3]) && Math.min(b[1], b[3]) <= Math.max(a[1], a[3]);
	}

	/** True when a segment of the polyline crosses or lies in the rectangle (Liang-Barsky clipping). */
	public static boolean polylineIntersectsRectangle(float[] poly, float[] r) {
		float l = Math.min(r[0], r[2]), t = Math.min(r[1], r[3]), rt = Math.max(r[0], r[2]), b = Math.max(r[1], r[3]);
		if (poly.length == 2)
			return rectangleContainsPoint(r, poly);
		for (int i = 0; i + 3 < poly.length; i += 2) {
			float x0 = poly[i], y0 = poly[i + 1], dx = poly[i + 2] - x0, dy = poly[i + 3] - y0;
			float[] p = { -dx, dx, -dy, dy };
			float[] q = { x0 - l, rt - x0, y0 - t, b - y0 };
			float u0 = 0, u1 = 1;
			boolean inside = true;
			for (int k = 0; k < 4 && inside; k++) {
				if (p[k] == 0) {
					inside = q[k] >= 0;
				} else {
					float u = q[k] / p[k];
					if (p[k] < 0)
						u0 = Math.max(u0, u);
					else
						u1 = Math.min(u1, u);
					inside = u0 <= u1;
				}
			}
			if (inside)
				return true;
		}
		return false;
	}

	/**
	 * Moves the corner or side middle of the rectangle named by a position index (0..7) to (x, y),
	 * keeping at least the given width and height.
	 */
	public static void moveRectanglePointTo(float[] r, float x, float y, int index, float minWidth, float minHeight) {
		switch (index) {
		case 0: case 1: case 7:
			r[2] = Math.max(x, r[0] + minWidth);
			break;
		case 3: case 4: case 5:
			r[0] = Math.min(x, r[2] - minWidth);
			break;
		default:
		}
		switch (index) {
		case 1: case 2: case 3:
			r[3] = Math.max(y, r[1] + minHeight);
			break;
		case 5: case 6: case 7:
			r[1] = Math.min(y, r[3] - minHeight);
			break;
		default:
		}
	}

	/**
	 * Where the point lies around the rectangle (0..7). A point inside or on the border gets the
	 * side it is nearest to (0, 2, 4 or 6).
	 */
	public static int positionOfPointRelativeToRectangle(float[] p, float[] r) {
		float l = Math.min(r[0], r[2]), t = Math.min(r[1], r[3]), rt = Math.max(r[0], r[2]), b = Math.max(r[1], r[3]);
		int col = p[0] > rt ? 1 : p[0] < l ? -1 : 0;
		int row = p[1] > b ? 1 : p[1] < t ? -1 : 0;
		if (col == 0 && row == 0) {
			float[] d = { rt - p[0], b - p[1], p[0] - l, p[1] - t };
			int best = 0;
			for (int i = 1; i < 4; i++)
				if (d[i] < d[best])
					best = i;
			return best * 2;
		}
		return position(col, row);
	}

	/** Where point 1 lies seen from point 2 (0..7), by 45 degree sectors. */
	public static int positionOfPointRelativeToPoint(float x1, float y1, float x2, float y2) {
		double angle = Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
		return (int) (Math.round(angle / 45) + 8) % 8;
	}

	private static int position(int col, int row) {
		if (row == 0)
			return col > 0 ? 0 : 4;
		if (col == 0)
			return row > 0 ? 2 : 6;
		if (row > 0)
			return col > 0 ? 1 : 3;
		return col > 0 ? 7 : 5;
	}
}
