/*
 * Holds display settings for a graphic: an extent array, an aspect-ratio flag, a starting scale of
 * 0.1 and a grid spacing of 1 by 1 unless changed. The getters and setters store and return the
 * arrays by reference.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

public class CoordinateSystem {
	private float[]		extent;			// Extent used to display the graphics
	private boolean 		preserveAspectRatio = true;
	private float 		initialScale = 0.1f;		// initial scale of the graphics
	private float[]		grid = {1f,1f};		// horizontal and vertical spacing of the grid

	public CoordinateSystem(float[] extent) {
		super();
		// The array is kept, not copied, so later edits by the caller show up here.
		this.extent = extent;
	}

	public float[] getExtent() {
		return extent;
	}
	public void setExtent(float[] extent) {
		this.extent = extent;
	}
	public boolean isPreserveAspectRatio() {
		return preserveAspectRatio;
	}
	public void setPreserveAspectRatio(boolean preserveAspectRatio) {
		this.preserveAspectRatio = preserveAspectRatio;
	}
	public float getInitialScale() {
		return initialScale;
	}
	public void setInitialScale(float initialScale) {
		this.initialScale = initialScale;
	}
	public float[] getGrid() {
		return grid;
	}
	public void setGrid(float[] grid) {
		this.grid = grid;
	}
}
