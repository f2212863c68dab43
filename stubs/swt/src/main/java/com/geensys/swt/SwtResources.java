// Stand-in for the tool's diagram framework (com.geensys.swt): shared colours, fonts, cursors, images and transforms.
package com.geensys.swt;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

import com.geensys.swt.graphics.GC;

/** Resources of one device; {@link #getSharedInstance} keeps one instance per class. */
public class SwtResources {
	private static final Map<Class<?>, SwtResources> shared = new HashMap<Class<?>, SwtResources>();

	public final Device device;
	public Color drawColor;
	public Color paperColor;
	public Color handleColor;
	public Font standardFont;
	/** A scratch transform for the displaying code (never disposed by it). */
	public final Transform transform;

	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private final Map<FontData, Font> fonts = new HashMap<FontData, Font>();
	private final Map<String, Image> images = new HashMap<String, Image>();
	private final Deque<float[]> savedTransformations = new ArrayDeque<float[]>();

	public SwtResources(Device device) {
		this.device = device;
		drawColor = device.getSystemColor(SWT.COLOR_BLACK);
		paperColor = device.getSystemColor(SWT.COLOR_WHITE);
		handleColor = device.getSystemColor(SWT.COLOR_BLUE);
		standardFont = device.getSystemFont();
		transform = new Transform(device);
	}

	/** The shared instance of the class, made with its (Device) constructor on the current display. */
	@SuppressWarnings("unchecked")
	public static synchronized <T extends SwtResources> T getSharedInstance(Class<T> c) {
		SwtResources r = shared.get(c);
		if (r == null) {
			try {
				Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
				r = c.getConstructor(Device.class).newInstance(display);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(c.getName(), e);
			}
			shared.put(c, r);
		}
		return (T) r;
	}

	public Color getColor(RGB rgb) {
		return colors.computeIfAbsent(rgb, k -> new Color(device, k));
	}

	public Font getFont(FontData data) {
		return fonts.computeIfAbsent(data, k -> new Font(device, k));
	}

	public Cursor getSystemCursor(int id) {
		return ((Display) device).getSystemCursor(id);
	}

	/** The image at the path, loaded once by {@link #loadImage}; null when there is none. */
	public Image getImage(String path) {
		if (!images.containsKey(path))
			images.put(path, loadImage(path));
		return images.get(path);
	}

	/** Loads the image from the class path of this resources' class. */
	protected Image loadImage(String path) {
		try (InputStream in = getClass().getResourceAsStream(path.startsWith("/") ? path : "/" + path)) {
			return in == null ? null : new Image(device, in);
		} catch (Exception e) {
			return null;
		}
	}

	public void saveTransformation(GC gc) {
		float[] elements = new float[6];
		Transform t = new Transform(device);
		gc.getTransform(t);
		t.getElements(elements);
		t.dispose();
		savedTransformations.push(elements);
	}

	public void restoreTransformation(GC gc) {
		float[] e = savedTransformations.pop();
		Transform t = new Transform(device, e[0], e[1], e[2], e[3], e[4], e[5]);
		gc.setTransform(t);
		t.dispose();
	}
}
