// Stand-in for the tool's diagram framework (com.geensys.swt): orthogonal ("Manhattan") polylines.
package com.geensys.swt.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Polylines made of horizontal and vertical segments. Directions are the positions 0..7 of
 * {@link Geometry} (0 E, 2 S, 4 W, 6 N; the diagonals count as their horizontal part).
 */
public final class Manhattan {
	private Manhattan() {
	}

	static float[] unit(int direction) {
		switch (((direction % 8) + 8) % 8) {
		case 2: return new float[] { 0, 1 };
		case 6: return new float[] { 0, -1 };
		case 3: case 4: case 5: return new float[] { -1, 0 };
		default: return new float[] { 1, 0 };
		}
	}

	/**
	 * An orthogonal polyline from p1, leaving in direction d1 over at least offset1, to p2, which it
	 * reaches coming from direction d2 (offset2 beyond p2).
	 */
	public static float[] route(float[] p1, int d1, int offset1, float[] p2, int d2, int offset2) {
		float[] u1 = unit(d1), u2 = unit(d2);
		float[] q1 = { p1[0] + u1[0] * offset1, p1[1] + u1[1] * offset1 };
		float[] q2 = { p2[0] + u2[0] * offset2, p2[1] + u2[1] * offset2 };
		List<Float> pts = new ArrayList<Float>();
		add(pts, p1[0], p1[1]);
		add(pts, q1[0], q1[1]);
		boolean h1 = u1[1] == 0, h2 = u2[1] == 0;
		if (h1 && h2 && (q2[0] - q1[0]) * u1[0] < 0) {
			// going back: around, at the middle height
			float ym = (q1[1] + q2[1]) / 2;
			add(pts, q1[0], ym);
			add(pts, q2[0], ym);
		} else if (h1 && h2) {
			float xm = (q1[0] + q2[0]) / 2;
			add(pts, xm, q1[1]);
			add(pts, xm, q2[1]);
		} else if (!h1 && !h2) {
			float ym = (q1[1] + q2[1]) / 2;
			add(pts, q1[0], ym);
			add(pts, q2[0], ym);
		} else if (h1) {
			add(pts, q2[0], q1[1]);
		} else {
			add(pts, q1[0], q2[1]);
		}
		add(pts, q2[0], q2[1]);
		add(pts, p2[0], p2[1]);
		float[] poly = new float[pts.size()];
		for (int i = 0; i < poly.length; i++)
			poly[i] = pts.get(i);
		return discardSmallSegments(poly, 0);
	}

	private static void add(List<Float> pts, float x, float y) {
		pts.add(x);
		pts.add(y);
	}

	/**
	 * Orientation of each segment: true horizontal. Empty or slanted segments take the opposite
	 * of a neighbour's orientation.
	 */
	static boolean[] orientations(float[] poly) {
		int n = poly.length / 2 - 1;
		boolean[] h = new boolean[Math.max(n, 0)];
		int[] known = new int[h.length];
		for (int s = 0; s < n; s++) {
			float dx = poly[2 * s + 2] - poly[2 * s], dy = poly[2 * s + 3] - poly[2 * s + 1];
			known[s] = dy == 0 && dx != 0 ? 1 : dx == 0 && dy != 0 ? 2 : 0;
			h[s] = known[s] == 1;
		}
		for (int s = 1; s < n; s++)
			if (known[s] == 0 && known[s - 1] != 0) {
				h[s] = !h[s - 1];
				known[s] = h[s] ? 1 : 2;
			}
		for (int s = n - 2; s >= 0; s--)
			if (known[s] == 0 && known[s + 1] != 0) {
				h[s] = !h[s + 1];
				known[s] = h[s] ? 1 : 2;
			}
		for (int s = 0; s < n; s++)
			if (known[s] == 0)
				h[s] = s % 2 == 0;
		return h;
	}

	/** Moves point i to p and its neighbours along, so that its two segments keep their orientation. */
	public static void movePointTo(float[] poly, float[] p, int i) {
		int n = poly.length / 2;
		if (i < 0 || i >= n)
			return;
		boolean[] h = orientations(poly);
		poly[2 * i] = p[0];
		poly[2 * i + 1] = p[1];
		if (n < 3)
			return;
		if (i > 0)
			poly[2 * (i - 1) + (h[i - 1] ? 1 : 0)] = h[i - 1] ? p[1] : p[0];
		if (i < n - 1)
			poly[2 * (i + 1) + (h[i] ? 1 : 0)] = h[i] ? p[1] : p[0];
	}

	/** A copy with two points inserted at the middle of segment i (after point i). */
	public static float[] createPointPairOnSegment(float[] poly, int i) {
		float[] res = new float[poly.length + 4];
		System.arraycopy(poly, 0, res, 0, 2 * i + 2);
		float x = (poly[2 * i] + poly[2 * i + 2]) / 2, y = (poly[2 * i + 1] + poly[2 * i + 3]) / 2;
		res[2 * i + 2] = res[2 * i + 4] = x;
		res[2 * i + 3] = res[2 * i + 5] = y;
		System.arraycopy(poly, 2 * i + 2, res, 2 * i + 6, poly.length - 2 * i - 2);
		return res;
	}

	/**
	 * A copy without segments not longer than minLength and without the inner points that lie on
	 * a straight line between their neighbours; the end points stay.
	 */
	public static float[] discardSmallSegments(float[] poly, int minLength) {
		List<float[]> pts = new ArrayList<float[]>();
		for (int i = 0; i + 1 < poly.length; i += 2)
			pts.add(new float[] { poly[i], poly[i + 1] });
		for (int i = 1; i < pts.size() && pts.size() > 2;) {
			float[] a = pts.get(i - 1), b = pts.get(i);
			if (Math.abs(a[0] - b[0]) + Math.abs(a[1] - b[1]) <= minLength)
				pts.remove(i == pts.size() - 1 ? i - 1 : i);
			else
				i++;
		}
		for (int i = 1; i < pts.size() - 1;) {
			float[] a = pts.get(i - 1), b = pts.get(i), c = pts.get(i + 1);
			if ((a[0] == b[0] && b[0] == c[0]) || (a[1] == b[1] && b[1] == c[1]))
				pts.remove(i);
			else
				i++;
		}
		float[] res = new float[pts.size() * 2];
		for (int i = 0; i < pts.size(); i++) {
			res[2 * i] = pts.get(i)[0];
			res[2 * i + 1] = pts.get(i)[1];
		}
		return res;
	}
}
