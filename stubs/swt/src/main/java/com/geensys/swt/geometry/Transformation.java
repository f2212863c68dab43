// Stand-in for the tool's diagram framework (com.geensys.swt): affine transformations as float matrices.
package com.geensys.swt.geometry;

/**
 * A transformation is float[6] {m11, m12, m21, m22, dx, dy}, the order of SWT's Transform:
 * x' = m11*x + m21*y + dx, y' = m12*x + m22*y + dy.
 */
public final class Transformation {
	private Transformation() {
	}

	public static float transformX(float[] tr, float x, float y) {
		return tr[0] * x + tr[2] * y + tr[4];
	}

	public static float transformY(float[] tr, float x, float y) {
		return tr[1] * x + tr[3] * y + tr[5];
	}

	public static float[] inverse(float[] tr) {
		float det = tr[0] * tr[3] - tr[1] * tr[2];
		float a = tr[3] / det, b = -tr[1] / det, c = -tr[2] / det, d = tr[0] / det;
		return new float[] { a, b, c, d, -(a * tr[4] + c * tr[5]), -(b * tr[4] + d * tr[5]) };
	}

	public static float inverseTransformX(float[] tr, float x, float y) {
		return transformX(inverse(tr), x, y);
	}

	public static float inverseTransformY(float[] tr, float x, float y) {
		return transformY(inverse(tr), x, y);
	}

	/** Transforms the points in place. */
	public static void transform(float[] tr, float[] points) {
		for (int i = 0; i + 1 < points.length; i += 2) {
			float x = points[i], y = points[i + 1];
			points[i] = transformX(tr, x, y);
			points[i + 1] = transformY(tr, x, y);
		}
	}

	/** The transformation that maps rectangle from onto rectangle to (scale and translation). */
	public static float[] newTransformation(float[] from, float[] to) {
		float fw = from[2] - from[0], fh = from[3] - from[1];
		float sx = fw == 0 ? 1 : (to[2] - to[0]) / fw;
		float sy = fh == 0 ? 1 : (to[3] - to[1]) / fh;
		return new float[] { sx, 0, 0, sy, to[0] - sx * from[0], to[1] - sy * from[1] };
	}

	/** a after b: the composed transformation applies b first, then a. */
	public static float[] getComposedTransformation(float[] a, float[] b) {
		return new float[] { a[0] * b[0] + a[2] * b[1], a[1] * b[0] + a[3] * b[1],
				a[0] * b[2] + a[2] * b[3], a[1] * b[2] + a[3] * b[3],
				a[0] * b[4] + a[2] * b[5] + a[4], a[1] * b[4] + a[3] * b[5] + a[5] };
	}
}
