/*
 * Draws a text label centred inside a rectangular extent, after replacing %-prefixed macros with
 * values taken from a model instance. replaceMacro builds displayText from text, and display
 * renders displayText. setText resets displayText to the raw text, so macros stay unexpanded until
 * replaceMacro runs again. display takes the font height from the extent when no size is set,
 * centres the measured string, and flips the transform about the text centre so the label reads
 * correctly.
 */
package com.lorbezo.ab.simulink21.gpmodeller.vectorial;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMProperty;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.FillPattern;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.TextAlignment;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.enums.TextStyle;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.graphics.GC;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;

public class TextElement extends FilledShape {
	/**
	 * Read as [x0, y0, x1, y1] by display and copied as-is by getBounds.
	 */
	private float extent[];
	private String text;
	/**
	 * Zero means display derives the font height from the extent height.
	 */
	private float fontSize = 0;
	private String fontName;
	private TextStyle textStyle[] = new TextStyle[0];
	private TextAlignment horizontalAlignment = TextAlignment.Center;
	/**
	 * The string actually drawn: the raw text after setText, or the expanded text after
	 * replaceMacro.
	 */
	private String displayText;
	private float currentRotation;

    public TextElement() {
    	
    }
    
    public TextElement(float []extent, String text)  {
    	this.extent = extent;
    	this.text = text;
    }

	public void setText(String text) {
		this.text = text;
		displayText = this.text;
	}

	public String getText() {
		return text;
	}

	public float[] getExtent() {
		return extent;
	}

	public void setExtent(float []extent) {
		this.extent = extent;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public TextStyle[] getTextStyle() {
		return textStyle;
	}

	public void setTextStyle(TextStyle textStyle[]) {
		this.textStyle = textStyle;
	}

	public TextAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(TextAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	@Override
	public void getBounds(float []boundingRectangle, DisplayingContext context) {
		Geometry.copyPoints(extent, boundingRectangle);
	}

	@Override
	public void replaceMacro(GMInstance instance) {
		// Single pass where '%' opens a token and a space or '=' closes it; the '%' is dropped and
		// the delimiter is kept. Example: "%name = %gain" with instance name G1 and property
		// gain=2 becomes "G1 = 2".
		int length = text.length();
		StringBuffer buf = new StringBuffer();
		StringBuffer token = null;
		for(int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if(token != null) {
				if(c == ' ' || c == '=') {
					buf.append(findMacro(token.toString(), instance));
					token = null;
					buf.append(c);
				} else {
					token.append(c);
				}
			} else {
				if(c == '%') {
					token = new java.lang.StringBuffer();
				} else {
					buf.append(c);
				}
			}
		}
		// A token that runs to the end of the text has no closing delimiter, so it is resolved
		// here.
		if(token != null) {
		    buf.append(findMacro(token.toString(), instance));
		}
		displayText = new String(buf.toString());
	}
	
	/**
	 * Tries matches in this order and returns the first hit: the reserved word "name", then the
	 * instance's own properties, then the "Value" property of any model instance with that name.
	 */
	private Object findMacro(String macro, GMInstance instance) {
		if(macro.equals("name")) {
			return instance.getName();
		}
		// Search in properties
		for(GMProperty p : instance.getProperties()) {
			if(p.getName().equals(macro)) {
				return p.getValue();
			}
		}
		for(GMInstance i : instance.getGmmodel().getInstances())
			if(i.getName().equals(macro)) {
				if(i.getProperties() != null)
				    for(GMProperty p : i.getProperties()) {
					    if(p.getName().equals("Value")) {
					    	return p.getValue();
					    }
				    }
			}
		// Unresolved tokens get their '%' back, so unknown macros show unchanged.
		return new StringBuilder("%").append(macro).toString();
	}

	@Override
	public void display(GC gc, DisplayingContext context) {
		// The transform push here is undone in reverse order by the restore and release at the
		// end.
		if(visible) {
			applyTransform(gc, context.getResources());
			context.getResources().saveTransformation(gc);
			Font oldFont = null;
		    float fsize = fontSize;
		    if(fsize == 0) {
		    	// Example: an extent 20 units tall gives a font height of 12.
		    	fsize = 0.6f * (extent[3] - extent[1]);
		    }
		    oldFont = gc.getFont();
		    FontData fontData = new FontData();
		    fontData.setHeight(Math.round(fsize));
		    if(fontName != null) {
		    	fontData.setName(fontName);
		    }
		    // Style bits are ORed together, and an empty array leaves the FontData default style.
		    if(textStyle.length > 0) {
		    	int style = 0;
		    	for(TextStyle ts : textStyle) {
		    		switch(ts) {
		    		case Bold:
		    			style |= SWT.BOLD;
		    			break;
		    		case Italic:
		    			style |= SWT.ITALIC;
		    			break;
		    		case UnderLine:
		    			style |= SWT.NORMAL;
		    			break;
		    		}
		    	}
		    	fontData.setStyle(style);
		    }
		    // The font comes from the context resources, so this method does not dispose it.
		    Font newFont = context.getResources().getFont(fontData);
		    gc.setFont(newFont);
		    
		    Point stringExtent = gc.stringExtent(displayText);
		    
		    // Example: x from 0 to 100 with a string 40 wide gives x = 30, so the text spans 30 to
		    // 70.
		    int x = Math.round((extent[2] + extent[0] - stringExtent.x) / 2f);
		    int y = Math.round((extent[3] + extent[1] - stringExtent.y) / 2f);

			gc.getTransform(context.getResources().transform);

			// Undo any mirroring so that the text is drawn readable around its center
			float tx = (extent[2] + extent[0]) / 2f;
			float ty = (extent[3] + extent[1]) / 2f;
			float tr[] = new float[6];
			context.getResources().transform.getElements(tr);
			context.getResources().transform.translate(tx, ty);
			// tr[0] and tr[3] are the axis scale factors, and a negative value means that axis is
			// mirrored. Scaling that axis by -1 about the centre cancels the mirroring.
			context.getResources().transform.scale(tr[0] > 0 ? 1 : -1, tr[3] > 0 ? 1 : -1);
			context.getResources().transform.translate(-tx, -ty);
			gc.setTransform(context.getResources().transform);

		    gc.drawText(displayText, x, y, fillPattern == FillPattern.None);
		    // Restoring the earlier font keeps later drawing on this GC unaffected.
		    gc.setFont(oldFont);
			context.getResources().restoreTransformation(gc);
			releaseTransform(gc, context.getResources());
		}
	}
}
