// Stand-in for the tool's diagram framework (com.geensys.swt): the graphics context elements draw on.
package com.geensys.swt.graphics;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

/** A wrapper of an SWT GC; coordinates are those of its current transform. */
public class GC {
	final org.eclipse.swt.graphics.GC gc;

	public GC(org.eclipse.swt.graphics.GC gc) {
		this.gc = gc;
	}

	public org.eclipse.swt.graphics.GC getSwtGC() {
		return gc;
	}

	public Device getDevice() { return gc.getDevice(); }
	public Color getForeground() { return gc.getForeground(); }
	public void setForeground(Color c) { gc.setForeground(c); }
	public Color getBackground() { return gc.getBackground(); }
	public void setBackground(Color c) { gc.setBackground(c); }
	public int getLineWidth() { return gc.getLineWidth(); }
	public void setLineWidth(int w) { gc.setLineWidth(w); }
	public int getLineStyle() { return gc.getLineStyle(); }
	public void setLineStyle(int s) { gc.setLineStyle(s); }
	public int[] getLineDash() { return gc.getLineDash(); }
	public void setLineDash(int[] dash) { gc.setLineDash(dash); }
	public Font getFont() { return gc.getFont(); }
	public void setFont(Font f) { gc.setFont(f); }
	public Point stringExtent(String s) { return gc.stringExtent(s); }
	public void drawText(String s, int x, int y, boolean transparent) { gc.drawText(s, x, y, transparent); }
	public void drawImage(Image image, int x, int y) { gc.drawImage(image, x, y); }
	public void drawLine(int x0, int y0, int x1, int y1) { gc.drawLine(x0, y0, x1, y1); }
	public void drawPolyline(int[] pts) { gc.drawPolyline(pts); }
	public void drawPolygon(int[] pts) { gc.drawPolygon(pts); }
	public void fillPolygon(int[] pts) { gc.fillPolygon(pts); }
	public void drawArc(int x, int y, int w, int h, int start, int angle) { gc.drawArc(x, y, w, h, start, angle); }
	public void fillArc(int x, int y, int w, int h, int start, int angle) { gc.fillArc(x, y, w, h, start, angle); }
	public void drawPath(Path path) { gc.drawPath(path); }
	public void fillPath(Path path) { gc.fillPath(path); }
	public Rectangle getClipping() { return gc.getClipping(); }
	public void setClipping(int x, int y, int w, int h) { gc.setClipping(x, y, w, h); }
	public void setClipping(Rectangle r) { gc.setClipping(r); }
	public void getTransform(Transform t) { gc.getTransform(t); }
	public void setTransform(Transform t) { gc.setTransform(t); }
}
