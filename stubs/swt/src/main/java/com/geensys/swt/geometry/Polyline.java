// Stand-in for the tool's diagram framework (com.geensys.swt): points and projections on polylines.
package com.geensys.swt.geometry;

/** A polyline is float[] {x0,y0,x1,y1,...}; segment i joins point i and point i+1. */
public final class Polyline {
	private Polyline() {
	}

	public static float[] getPoint(float[] poly, int i) {
		return new float[] { poly[2 * i], poly[2 * i + 1] };
	}

	/** The point of the polyline nearest to p. */
	public static float[] projectPoint(float[] poly, float[] p) {
		return poly.length < 4 ? getPoint(poly, 0) : projectOnSegment(poly, projectPointOnPolyline(p, poly), p);
	}

	/** The index of the segment nearest to p. */
	public static int projectPointOnPolyline(float[] p, float[] poly) {
		int best = 0;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i + 3 < poly.length; i += 2) {
			float[] q = projectOnSegment(poly, i / 2, p);
			double d = Math.hypot(q[0] - p[0], q[1] - p[1]);
			if (d < bestDist) {
				bestDist = d;
				best = i / 2;
			}
		}
		return best;
	}

	static float[] projectOnSegment(float[] poly, int s, float[] p) {
		float x0 = poly[2 * s], y0 = poly[2 * s + 1], dx = poly[2 * s + 2] - x0, dy = poly[2 * s + 3] - y0;
		float len2 = dx * dx + dy * dy;
		float u = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - x0) * dx + (p[1] - y0) * dy) / len2));
		return new float[] { x0 + u * dx, y0 + u * dy };
	}
}
