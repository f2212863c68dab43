package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.geensys.swt.SwtResources;
import com.geensys.swt.diagrams.Displayable;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.graphics.GC;

/**
 * Base drawable item: it draws nothing and has no bounds; subclasses do the drawing.
 */
public class GraphicItem implements Displayable {
	protected boolean 	visible = true;
	protected float[] 		origin = {0.0f,0.0f};
	protected float 		rotation = 0.0f;
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public float[] getOrigin() {
		return origin;
	}
	public void setOrigin(float[] origin) {
		this.origin = origin;
	}
	public float getRotation() {
		return rotation;
	}
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Helper function to convert a size in mm to a size in dots, assuming
	 * a resolution of 72 dots per inch.
	 * 
	 * @param mm size in mm
	 * @return size in screen coordinates
	 */
	public static float convertMMToPixel(float mm) {
		// 25.4 mm per inch at 72 dots per inch: 10 mm gives about 28.35.
		return mm * 72f / 25.4f;
	}
	
	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		// The base function does nothing
	}

	public void display(GC gc, DisplayingContext context) {
		// The base function does nothing
	}
	
	/**
	 * save current transformation and apply transformation coming from rotation
	 * 
	 */
	protected void applyTransform(GC gc, SwtResources resources) {
		// The transform is saved only for a non-zero rotation, and releaseTransform tests the same
		// value. Rotation must not change between the two calls, or saves and restores fall out of
		// step.
		if (rotation != 0.0f) {
			resources.saveTransformation(gc);
			// Load the current transform so the rotation is combined with it, not put in its
			// place.
			gc.getTransform(resources.transform);
			// Translate, rotate, then translate back, so the turn is about origin rather than
			// (0,0).
			resources.transform.translate(origin[0], origin[1]);
			resources.transform.rotate(rotation);
			resources.transform.translate( -origin[0], -origin[1]);
			// apply rotation
			gc.setTransform(resources.transform);
		}
	}

	/**
	 * restore previous transformation
	 * 
	 * @param gc
	 */
	protected void releaseTransform(GC gc, SwtResources resources) {
		if (rotation != 0.0f) {
			resources.restoreTransformation(gc);
		}
	}
	
	/**
	 * Replace macros by instance data
	 * @param instance
	 */
	public void replaceMacro(GMInstance instance) {
	}
	
}
