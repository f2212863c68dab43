/*
 * Diagram element that draws, moves, resizes, links and deletes one GMInstance block on a
 * GMModelDiagram. Its state is the instance, a rectangle array (left, top, right, bottom) that
 * editing changes in place, and colors and a font that are read lazily from the instance's named
 * properties and then cached. display picks one drawing routine from the kind of the block's
 * GMModel; when the instance has its own transformation, the model's icons are drawn instead.
 * move, updateModelGeometry and destroy keep the attached PortElements, link elements and the
 * underlying model in step with the rectangle. getActions adds context-menu actions that open a
 * subsystem, edit properties, or toggle server call point flags on port blocks.
 */
package com.lorbezo.ab.simulink21.diagram;

import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.Direction;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.Icon;
import com.lorbezo.ab.simulink21.mdl.MDLAdaptator;
import com.lorbezo.ab.simulink21.mdl.ZimulConfiguration;
import com.geensys.swt.actions.Action;
import com.geensys.swt.diagrams.DiagramController;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.diagrams.Handle;
import com.geensys.swt.diagrams.displayable.SimpleHandle;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.geometry.Transformation;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

public class GMInstanceElement extends GMEditElement {

	/**
	 * The block this element draws; every isXxx predicate and every property lookup goes through
	 * it.
	 */
	protected GMInstance model;
	/**
	 * Live geometry as {left, top, right, bottom}: width() is [2]-[0] and height() is [3]-[1];
	 * move and displayAnnotation write into this array directly, and getRectangle hands out the
	 * same array.
	 */
	protected float[] rectangle;

	/**
	 * Cached foreground and background RGB. Null means not yet resolved, so findColor reads the
	 * colour properties again; the Get Property action clears both to force that.
	 */
	RGB fgColor;
	RGB bgColor;

	/**
	 * Font built from the FontName/FontSize/FontWeight/FontAngle properties; searchFont makes sure
	 * those properties are examined only once, even when no font results.
	 */
	private Font font;
	private boolean searchFont = true;

	/**
	 * Constructor of the element for data sharing (init the model and location)
	 * 
	 * @param model	  - instance
	 * @param rectangle	  - rectangle where is the symbol of the instance 
	 */
	public GMInstanceElement(GMInstance model,
			float[] rectangle) {
		this.model = model;
		this.rectangle = rectangle;
	}

	/**
	 * Provides the actions associated with this object
	 * 
	 * @param context	The DiagramController context
	 * 
	 * @return List<Action>	Displayable Instance actions
	 */
	public List<Action> getActions(final EditingContext context) {

		// Starts from the diagram's own action list and appends four block actions to it.
		List<Action> actions = context.getDiagram().getActions(context);

		actions.add(new Action.Stub("Open Subsystem") {
			public void run() {
				// Switches the editor to the instance's own GMModel, so the subsystem's content
				// replaces the current diagram.
				GPModelerEditor editor = (GPModelerEditor) context.getEmbeddingEditor();
				editor.updateDiagram(model.getGmmodel(), null);
				editor.refresh();
			}
			public int getExecutionModel() { return 0; }

			public int getVisibility() {
				// Returns 1 for subsystem blocks and 3 for all others.
				if (isSubSystem()) {
					return 1;
				} else {
					return 3;
				}
			}

			public int getStyle() {
				return super.getStyle() | 8 | 1;
			}
		});
		
		actions.add(new Action.Stub("Get Property") {
			public void run() {
				try {
					// Opens the property sheet using the mapping.xml read through
					// GMUtil.getPlugletPath; I/O and XML failures are only printed, and the colour
					// refresh and redraw below still run.
					ZimulConfiguration z = new ZimulConfiguration(
						new File(GMUtil.getPlugletPath("/mapping.xml")) );
					z.openPropertySheet(model);
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XMLStreamException e) {
					e.printStackTrace();
				}
				
				// to force to find the color
				fgColor = null;
				bgColor = null;
				// findColor re-reads the colour properties and returns a new foreground Color; it
				// is disposed at once because only the cached RGB fields are needed here.
				Color found = findColor(((DiagramController)context).getServiceGc(), 
						context);
				if (found != null) {
					found.dispose();
				}
				
				GPModelerEditor editor = (GPModelerEditor) context.getEmbeddingEditor();
				// Redraws the parent model so the edited properties show in the block's diagram.
				editor.updateDiagram(model.getFatherModel(), null);
				editor.refresh();
			}

			public int getStyle() {
				return super.getStyle() | 8;
			}
		});
		

		actions.add(new Action.Stub("SynchronousServerCallPoint") {

			public void run() {
				// Uses instance port 1: an inport block's port points OUT and any other block's
				// port points IN, so the flag lands on the port facing the enclosing model.
				GMInstancePort p = 
					model.getInstPort(1, 
							isInport()?Direction.OUT:Direction.IN);

				GMPort gmp = p.getSemanticPort();

				// Flips the synchronous flag and always clears the asynchronous one, so the two
				// flags are never set together by these actions.
				gmp.setFlagSSCP(!gmp.getFlagSSCP());
				gmp.setFlagASCP(false);

				GPModelerEditor editor = (GPModelerEditor) context.getEmbeddingEditor();
				editor.updateDiagram(model.getFatherModel(), null);
				editor.refresh();

			}
			public int getStyle() {
				return super.getStyle() | 1;
			}

			public int getVisibility() {
				// Visible (1) only for an inport or outport block whose parent model has a unique
				// instance that is runnable; otherwise returns 4.
				GMInstance subsystem = model.getFatherModel().getUniqInstance();
				if (isSLport() && subsystem != null && subsystem.isRunnable()) {
					return 1;
				} else {
					return 4;
				}
			}
		});

		actions.add(new Action.Stub("AsynchronousServerCallPoint") {

			public void run() {
				GMInstancePort p = 
					model.getInstPort(1, 
							isInport()?Direction.OUT:Direction.IN);

				GMPort gmp = p.getSemanticPort();

				// Mirror of the synchronous action: flips the asynchronous flag and clears the
				// synchronous one.
				gmp.setFlagASCP(!gmp.getFlagASCP());
				gmp.setFlagSSCP(false);

				GPModelerEditor editor = (GPModelerEditor) context.getEmbeddingEditor();
				editor.updateDiagram(model.getFatherModel(), null);
				editor.refresh();

			}
			public int getStyle() {
				return super.getStyle() | 1;
			}
			public int getVisibility() {
				GMInstance subsystem = model.getFatherModel().getUniqInstance();
				if (isSLport() && subsystem != null && subsystem.isRunnable()) {
					return 1;
				} else {
					return 4;
				}
			}
		});

		return actions;
	}

	public GMInstance getModel() {
		return model;
	}

	public float[] getReferencePoint() {
		// Returns a new two-element array holding the top-left corner, so callers can't move the
		// block through it.
		float[] result = new float[]{rectangle[0], rectangle[1]};
		return result;
	}

	public float[] getRectangle() {
		// Returns the live array itself; writing into it moves the block without invalidating or
		// updating the model.
		return rectangle;
	}

	public void move(Handle handle, float[] point, int step, final EditingContext context) {

		// Moves are ignored entirely when GMUtil reports edit mode off.
		if (!GMUtil.getEditMode()) {
			return;
		}

		context.applyGrid(point);

		// A copy of the old rectangle is kept so the old-to-new mapping can be applied to the
		// ports below.
		float[] oldRectangle = Geometry.copyPoints(rectangle);
		// Invalidating both before and after the change repaints the old area and the new one.
		context.invalidate(this);

		// With no handle the whole block is translated so that its top-left lands on the snapped
		// point; with a handle only the corner or side of that handle index is dragged, with 30
		// and 20 passed to Geometry.moveRectanglePointTo.
		if (handle == null) {
			Geometry.translatePointsBy(rectangle, point[0] - rectangle[0], point[1] - rectangle[1]);
		} else {
			Geometry.moveRectanglePointTo(rectangle, point[0], point[1], handle.getIndex(), 30f, 20f);
		}

		context.invalidate(this);
		// Transformation mapping the old rectangle onto the new one; applying it to each port
		// point keeps the ports at the same relative place on the block, whether it was moved or
		// resized.
		float[] transformation = Transformation.newTransformation(oldRectangle, rectangle);

		for (GMInstancePort port:model.getPorts()){
			PortElement portElement = (PortElement) context.getDiagram().findElement(PortElement.class, port);	
			if (portElement != null) {
				context.invalidate(portElement);
				Transformation.transform(transformation, portElement.point);
				// Port points are snapped to the grid, and the diagram writes its geometry back to
				// the model, only when step is -1; other steps just update the display.
				if (step == -1) {
					context.applyGrid(portElement.point);
				}
				context.invalidate(portElement);
				portElement.updateModelGeometry(context);
			}
		}

		((GMModelDiagram) context.getDiagram()).adjustConnections(context);

		if (step == -1) {
			((GMModelDiagram) context.getDiagram()).updateModelGeometry(context);
		}

	}

	/**
	 * Computes the bounding rectangle of the element, based on the symbols 
	 * (icons driven by the GMModel) into boundingRectangle
	 */
	public void getBounds(float[] boundingRectangle, DisplayingContext context) {

		// With an instance transformation, the bounds are those of the model's icons as they are
		// drawn by display, not the rectangle field.
		if (model.getTransformation() != null) {

			float[] tr = model.getTransformation();
			Geometry.setNullRectangle(boundingRectangle);

			float[] bb = new float[4];
			Geometry.setNullRectangle(bb);
			
			// get bounding box of icons ignoring transformation
			for (Icon icon : model.getGmmodel().getIcons()){
				float[] b = new float[4];
				icon.getBounds(b, context);
				Geometry.rectangleMergeWithRectangle(bb, b);
			}
			// The merged icon box is normalised first, then transformed; the box is recomputed
			// after the transform because rotation or mirroring can leave the corners out of
			// min/max order.
			Geometry.computeBoundingRectangle(bb,boundingRectangle);

			Transformation.transform(tr, boundingRectangle);

			Geometry.computeBoundingRectangle(
					Geometry.copyPoints(boundingRectangle), 
					boundingRectangle);

		} else {
			// Without a transformation the rectangle is widened by 40 in x and y through
			// Geometry.expandRectangle; drawing does reach outside the box, for example the name
			// text under it and port images starting 20 to its left.
			Geometry.copyPoints(rectangle,boundingRectangle);
			Geometry.expandRectangle(boundingRectangle, 40, 40);
		}
	}

	public float width() {
		return rectangle[2] - rectangle[0];
	}

	public float height() {
		return rectangle[3] - rectangle[1];
	}

	/**
	 * Null-safe check that compares the model's name; any missing model or name gives false. The
	 * name-based predicates below follow the same pattern.
	 */
	public boolean isGain() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		String n = m.getName();
		if (n == null) {
			return false;
		}
		return n.equals("Gain");
	}

	public boolean isAnnotation() {
		return model.getGmmodel().isAnnotation();
	}

	public boolean isConstant() {
		return model.getGmmodel().isConstant();
	}

	public boolean isDataTypeConversion() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		String n = m.getName();
		if (n == null) {
			return false;
		}
		return n.equals("DataTypeConversion");
	}

	public boolean isSaturation() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		String n = m.getName();
		if (n == null) {
			return false;
		}
		return n.equals("Saturate");
	}

	public boolean isSum() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		String n = m.getName();
		if (n == null) {
			return false;
		}
		return n.equals("Sum");
	}

	public boolean isProduct() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		String n = m.getName();
		if (n == null) {
			return false;
		}
		return n.equals("Product");
	}

	public boolean isGoto() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isGoto();
	}

	public boolean isFrom() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isFrom();
	}

	/**
	 * True when the model is an inport or an outport; those blocks get the rounded port shape and
	 * the call point actions.
	 */
	public boolean isSLport() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		if ((!m.isOutport()) && (!m.isInport())) {
			return false;
		} else {
			return true;
		}

	}

	public boolean isInport() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isInport();
	}

	public boolean isOutport() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isOutport();
	}

	/**
	 * Bus creator, bus selector, demux and mux all count as bus blocks; display fills them with
	 * the foreground colour.
	 */
	public boolean isBus() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		if ((!m.isBusCreator()) && (!m.isBusSelector()) && (!m.isDemux()) && (!m.isMux())) {
			return false;
		} else {
			return true; 
		}
	}

	public boolean isSwitch() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isSwitch();
	}

	public boolean isUnitDelay() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isUnitDelay();
	}

	public boolean isRelationalOperator() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isRelationalOperator();
	}
	public boolean isLogic() {
		GMModel m = model.getGmmodel();
		if (m == null) {
			return false;
		}
		return m.isLogic();
	}


	/**
	 * Sets right and bottom from the default size, keeping the top-left: a port at (10,20) becomes
	 * (10,20,65,42).
	 */
	private void initSize() {
		int[] s = getDefaultSize();
		rectangle[2] = rectangle[0] + s[0];
		rectangle[3] = rectangle[1] + s[1];
	}

	/**
	 * Size as {width, height}: 55x22 for ports, 60x60 for saturation and gain, and 300x140 for
	 * every other block.
	 */
	public int[] getDefaultSize() {
		if (isSLport()) {
			int[] t = {55,22};
			return t;
		} else if (isSaturation()) {
			int[] t = {60,60};
			return t;
		} else if (isGain()) {
			int[] t = {60,60};
			return t;
		} else {
			int[] t = {300,140};
			return t;
		}
	}

	/**
	 * The display method
	 * 
	 * @param  gc	Graphic context
	 * @param  context	The Displaying context
	 */
	public void display(GC gc, DisplayingContext context) {

		// if a dedicated transformation is associated
		// to this part/instance, it is applied to the icons
		if (model.getTransformation() != null) {
			// The transformation is composed onto the GC between a save and a restore, so later
			// elements are drawn untransformed; this path returns early and uses no font, colours
			// or block shape.
			context.getResources().saveTransformation(gc);
			DrawingKit.composed(gc, model.getTransformation());
			for (Icon icon : model.getGmmodel().getIcons()){
				icon.display(gc, context);
			}
			context.getResources().restoreTransformation(gc);
			return;
		}

		if (font != null) {
			gc.setFont(font);
		} else {
			gc.setFont(context.getResources().standardFont);
		}

		Color fcol=null;
		Color bcol=null;

		// findColor fills the cached RGB fields; its Color is disposed straight away and fresh
		// Colors are built from the RGBs, which are disposed at the end of this method.
		Color found = findColor(gc, context);
		if (found != null) {
			found.dispose();
		}
		if (fgColor != null) {
			fcol = new Color(gc.getDevice(), fgColor);
			gc.setForeground(fcol);
		}
		if (bgColor != null) {
			bcol = new Color(gc.getDevice(), bgColor);
			gc.setBackground(bcol);
		}

		// The order of the tests matters: the first match decides the shape, for example a port
		// block never reaches displayBasic. Relational operators and logic blocks share
		// displayOperator.
		if (isSLport()) {
			displaySLport(gc, context);
		} else if (isSaturation()) { 
			displaySaturation(gc, context);
		} else if (isAnnotation()) {
			displayAnnotation(gc, context,fcol,bcol);
		} else if (isGain()) {
			displayGain(gc, context);
		} else if (isConstant()) {
			displayConstant(gc, context);
		} else if (isGoto()) {
			displayGoto(gc, context);
		} else if (isFrom()) {
			displayFrom(gc, context);
		} else if (isUnitDelay()) {
			displayUnitDelay(gc, context);
		} else if (isSwitch()) {
			displaySwitch(gc, context);
		} else if (isRelationalOperator()) {
			displayOperator(gc, context);
		} else if (isLogic()) {
			displayOperator(gc, context);
		} else if (isDataTypeConversion()) {
			displayDataTypeConversion(gc, context);
		} else if (isSum()) {
			displaySum(gc, context);
		} else if (isProduct()) {
			displayProduct(gc, context);
		} else if (isBus()) {
			// Bus blocks pass the foreground colour as the background too, so their box is filled
			// with the foreground colour.
			displayBasic(gc, context,fcol,fcol);
		} else {
			displayBasic(gc, context,fcol,bcol);
		}
		if (fcol != null) {
			fcol.dispose();
		}
		if (bcol != null) {
			bcol.dispose();
		}
	}

	public void displayBasic(GC gc, DisplayingContext context, Color fcol, Color bcol) {

		Font oldFont = gc.getFont();
		setGCFont(gc);

		Color col;
		// Without a foreground colour black is used, and it is set as both colours so the shadow
		// rectangle is drawn in it.
		if (fcol == null) {
			col = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
		} else {
			col = fcol;
		}
		gc.setForeground(col);
		gc.setBackground(col);

		String prop = model.getPropertyNamed("DropShadow");

		int d;
		// DropShadow "on" draws an extra rectangle offset by 4 on both axes, and the name below is
		// pushed down by the same 4.
		if (prop != null && prop.equals("on")) {
			d = 4;		

			DrawingKit.drawRectangle(gc,
					rectangle[0]+d, rectangle[1]+d,
					rectangle[2]+d, rectangle[3]+d,
					false);
		} else {
			d = 0;
		}

		if (bcol == null) {
			col = gc.getDevice().getSystemColor(SWT.COLOR_WHITE);
		} else {
			col = bcol;
		}

		gc.setBackground(col);

		DrawingKit.drawRectangle(gc,rectangle,false);

		String s = model.getName();
		int dx = gc.stringExtent(s).x;

		// The name is centred under the box: for a box from 0 to 100 and a text 40 wide, x = 50 -
		// 20 = 30.
		gc.drawText(model.getName(), 
				(int)(rectangle[0]+rectangle[2])/2 - dx/2, 
				(int)rectangle[3]+d, 
	  			true);
		
		// The font is restored before the images, which take no font.
		gc.setFont(oldFont);

		Image image = model.getGraphicImage1();
		Image image2 = model.getGraphicImage2();

		if (image != null) {
			// The first image sits 21 left of the right edge and 5 below the top; the second image
			// sits 20 further left. clickInImage tests the same 16x16 square.
			gc.drawImage(image,
					Float.valueOf(getImageX()).intValue(), 
					Float.valueOf(getImageY()).intValue());
		}
		if (image2 != null) {
			gc.drawImage(image2,
					Float.valueOf(getImageX()).intValue()-20, 
					Float.valueOf(getImageY()).intValue());
		}
	}

	private float getImageY() {
		return rectangle[1]+5;
	}

	private float getImageX() {
		return rectangle[2]-21;
	}

	public void displaySLport(GC gc, DisplayingContext context) {
		
		// The corner radius is the smaller of width and height; for a 55x22 port that is 22.
		float rayon = Math.min(height(), width());
		DrawingKit.drawRoundRectangle(gc,rectangle,rayon,rayon,false);

		boolean displayName;

		String disp = model.getPropertyNamed("IconDisplay");
		String show = model.getPropertyNamed("ShowName");

		// The signal name goes inside the port only when IconDisplay is "Signal name" and ShowName
		// is "on"; otherwise the Port property is shown, or "1" when it is absent.
		displayName = 
			disp != null && disp.equals("Signal name") && 
			show != null && show.equals("on");

		String s;
		
		if (displayName) {
			s = model.getName(); 
		} else {
			s = model.getPropertyNamed("Port");
		}

		s = s==null?"1":s;
		
		Point ext = gc.stringExtent(s);

		gc.drawText(s, (int)(rectangle[0]+rectangle[2])/2-ext.x/2, 
	                   (int)(rectangle[1]+rectangle[3])/2-ext.y/2, 
	  			true);

		// When the port number is shown inside, the block name is drawn under the box.
		if (! displayName) {
			s = model.getName(); 
			int dx = gc.stringExtent(s).x;
			gc.drawText(model.getName(), 
					(int)(rectangle[0]+rectangle[2])/2 - dx/2, 
					(int)rectangle[3], 
		  			true);
		}


		// Looks up the parent model's port with the same name as this block; its image goes 20
		// left of an input block and 4 right of an output block.
		GMPort p = model.getFatherModel().getPortNamed(model.getName());
		if (p.needGraphicalImage()) {

			Image image = p.getGraphicImage1();
			float x = p.isInput() ? rectangle[0]-20 : rectangle[2]+4;
			float y = rectangle[1];
			gc.drawImage(image,
					Float.valueOf(x).intValue(), 
					Float.valueOf(y).intValue());

		}
		
	}

	public void displayAnnotation(GC gc, DisplayingContext context, Color fcol, Color bcol) {
		// String.valueOf turns a null name into the text "null", so split always has a string to
		// work on.
		String s = String.valueOf(model.getName());

		Font oldFont = gc.getFont();
		setGCFont(gc);

		String[] parts = s.split("\n");
		
		int x = 0;
		int y = 0;
		int h = 0;
		for (int i = 0; i < parts.length; i++) {
			Point exti = gc.stringExtent(parts[i]);
			if (exti.x > x) {
				x = exti.x;
			}
			if (exti.y > y) {
				h = exti.y;
			}
			y+=exti.y;
		}
		
		Point ext;

		if (parts.length > 1) {
			ext = new Point(x,y);
		} else {
			ext = gc.stringExtent(s);
		}
		float cx = (rectangle[0]+rectangle[2])/2;
		float cy = (rectangle[1]+rectangle[3])/2;


		float dx;
		String prop =  null;
		// The anchor x (dx) and the code loc passed to DrawingKit.drawStringAligned both follow
		// HorizontalAlignment: 6 with the centre, 5 with the left edge, 7 with the right edge.
		int loc = 6;

		prop = model.getPropertyNamed("HorizontalAlignment");

		if (prop == null || prop.equals("center")) {
			// A rectangle with zero width is sized from the text around its centre: centred text
			// (50,24) at centre (100,100) gives (75,88,125,112). "left" starts the box at the
			// centre, and any other value ends it there.
			if (rectangle[0] == rectangle[2]) {
				rectangle[0] = cx-ext.x/2;
				rectangle[1] = cy-ext.y/2;
				rectangle[2] = cx+ext.x/2;
				rectangle[3] = cy+ext.y/2;
			}
			dx = cx;

		} else if (prop.equals("left")) {

			if (rectangle[0] == rectangle[2]) {
				rectangle[0] = cx;
				rectangle[1] = cy-ext.y/2;
				rectangle[2] = cx+ext.x;
				rectangle[3] = cy+ext.y/2;
			}
			loc = 5;
			dx = rectangle[0];

		} else {

			if (rectangle[0] == rectangle[2]) {
				rectangle[0] = cx-ext.x;
				rectangle[1] = cy-ext.y/2;
				rectangle[2] = cx;
				rectangle[3] = cy+ext.y/2;
			}
			loc = 7;
			dx = rectangle[2];
		}

		// A background rectangle is drawn only when a background colour was resolved.
		if (bcol != null) {
			gc.setBackground(bcol);
			DrawingKit.drawRectangle(gc,rectangle, false);
		}
		
		// Lines are stacked downward from the top of the text block by the step h.
		float y0 = cy - ext.y/2;

		for (int i = 0; i < parts.length; i++) {
			DrawingKit.drawStringAligned(gc, 
					parts[i], dx, y0, loc );
			y0+= h;
		}
		gc.setFont(oldFont);
	}

	private void setGCFont(GC gc) {
		// After the first call, either the cached font is reapplied or nothing happens. The
		// property search runs once, and searchFont is cleared even when FontName is missing.
		if (font != null)  {
			gc.setFont(font);
		} else if (searchFont) {
			
			String fontName = model.getPropertyNamed("FontName");
			String fontSizeST = model.getPropertyNamed("FontSize");
			String fontWeight = model.getPropertyNamed("FontWeight");
			String fontAngle = model.getPropertyNamed("FontAngle");
			
			int fontSize = 0;
			if (fontSizeST != null) {
				// A FontSize that is not an integer makes parseInt throw NumberFormatException.
				fontSize = Integer.parseInt(fontSizeST);
			}
			int style = SWT.NORMAL;
			if (fontWeight != null && fontWeight.equals("bold")) {
				style = SWT.BOLD;
			}
			if (fontAngle != null && fontAngle.equals("italic")) {
				style |= SWT.ITALIC;
			}
			
			if (fontName != null) {
				Font f = gc.getFont();
				FontData data = f.getFontData()[0];
				int h = data.getHeight();
				String n = data.getName();
				// Reuses the GC's current font when name and height already match; otherwise a new
				// Font is built at 70% of FontSize, so size 10 gives height 7.
				if (fontName.equals(n) && h == fontSize) {
					font = gc.getFont();
				} else {
					font = new Font(gc.getDevice(), fontName,
							(int)(fontSize*0.7), style);
					gc.setFont(font);
				}
			}
			searchFont = false;
		} 
	}

	public void displayConstant(GC gc, DisplayingContext context) {
		basicDisplayBox(gc, context, model.getName(), model.getPropertyNamed("Value"));
	}

	public void displayDataTypeConversion(GC gc, DisplayingContext context) {
		basicDisplayBox(gc, context, model.getName(), model.getPropertyNamed("OutDataType"));
	}

	public void displayFrom(GC gc, DisplayingContext context) {
		// The pentagon points right: a flat left side, then the top and bottom edges run to 3/4 of
		// the width and meet at the middle of the right edge. For w=80 the slant starts at
		// left+60.
		int w = (int)(rectangle[2]-rectangle[0]);
		int h = (int)(rectangle[3]-rectangle[1]);

		int[] polyline = new int[12];

		polyline[0] = Math.round(rectangle[0]);
		polyline[1] = Math.round(rectangle[1]);
		polyline[2] = Math.round(rectangle[0]+3*w/4);
		polyline[3] = Math.round(rectangle[1]);
		polyline[4] = Math.round(rectangle[2]);
		polyline[5] = Math.round(rectangle[1]+h/2);
		polyline[6] = Math.round(rectangle[0]+3*w/4);
		polyline[7] = Math.round(rectangle[3]);
		polyline[8] = Math.round(rectangle[0]);
		polyline[9] = Math.round(rectangle[3]);
		polyline[10] = Math.round(rectangle[0]);
		polyline[11] = Math.round(rectangle[1]);

		gc.fillPolygon(polyline);
		gc.drawPolygon(polyline);
		String v = model.getPropertyNamed("GotoTag");
		if (v != null) {
			v = "["+v+"]";
			Point ext = gc.stringExtent(v);
			// The bracketed GotoTag is clipped to the block and centred at 3/8 of the width,
			// inside the rectangular part; the old clip is restored afterwards.
			Rectangle oldClip = gc.getClipping();
			gc.setClipping(
					(int)(rectangle[0]), 
					(int)rectangle[1], 
					(int)(rectangle[2]-rectangle[0]), 
					(int)(rectangle[3]-rectangle[1]));
			gc.drawText(v, (int)(rectangle[0]+3*w/8)-ext.x/2, Math.round(rectangle[1]+h/2)-ext.y/2, true);
			gc.setClipping(oldClip);	
		}

		displayPartBlocName(gc, context);
	}

	public void displayGain(GC gc, DisplayingContext context) {
		float left = rectangle[0];
		float right = rectangle[2];
		float top = rectangle[1];
		float bottom = rectangle[3];

		// The triangle is drawn from the integer-truncated corners, with direction argument 0.
		DrawingKit.drawTriangle(gc, 
				(int)rectangle[0], 
				(int)rectangle[1], 
				(int)rectangle[2], 
				(int)rectangle[3], 0, false);

		displayPartBlocName(gc, context);
	}

	public void displayGoto(GC gc, DisplayingContext context) {
		int w = (int)(rectangle[2]-rectangle[0]);
		int h = (int)(rectangle[3]-rectangle[1]);

		int[] polyline = new int[12];

		// Mirror of displayFrom: the point is on the left and the slant starts at 1/4 of the
		// width, so the tag is centred at 5/8.
		polyline[0] = Math.round(rectangle[2]);
		polyline[1] = Math.round(rectangle[3]);
		polyline[2] = Math.round(rectangle[0]+1*w/4);
		polyline[3] = Math.round(rectangle[3]);
		polyline[4] = Math.round(rectangle[0]);
		polyline[5] = Math.round(rectangle[1]+h/2);
		polyline[6] = Math.round(rectangle[0]+1*w/4);
		polyline[7] = Math.round(rectangle[1]);
		polyline[8] = Math.round(rectangle[2]);
		polyline[9] = Math.round(rectangle[1]);
		polyline[10] = Math.round(rectangle[2]);
		polyline[11] = Math.round(rectangle[3]);

		gc.fillPolygon(polyline);
		gc.drawPolygon(polyline);

		String v = model.getPropertyNamed("GotoTag");

		if (v != null) {
			
			v = "["+v+"]";
			Point ext = gc.stringExtent(v);
			Rectangle oldClip = gc.getClipping();
			gc.setClipping(
					(int)(rectangle[0]), 
					(int)rectangle[1], 
					(int)(rectangle[2]-rectangle[0]), 
					(int)(rectangle[3]-rectangle[1]));
			gc.drawText(v, (int)(rectangle[0]+5*w/8)- ext.x/2, Math.round(rectangle[1]+h/2)- ext.y/2, true);
			gc.setClipping(oldClip);
		}
		
		displayPartBlocName(gc, context);
	}

	public void displayOperator(GC gc, DisplayingContext context) {
		basicDisplayBox(gc, context, model.getName(), model.getPropertyNamed("Operator"));
	}

	public void displayProduct(GC gc, DisplayingContext context) {
		
		String mode = model.getPropertyNamed("Inputs");

		// A missing or one-character Inputs gives a box with a centred "*"; a longer string labels
		// each input down the left edge.
		if (mode == null || mode.length() == 1) {
			basicDisplayBox(gc, context, model.getName(), "*");
		} else {
			basicDisplayOperationBox(gc, context, model.getName(), mode);
		}

	}


	public void displaySaturation(GC gc, DisplayingContext context) {

		DrawingKit.drawRectangle(gc, rectangle, true);
		displayPartBlocName(gc, context);

		// axes and saturation curve
		gc.drawLine(
				(int)rectangle[0], (int)(rectangle[1]+rectangle[3])/2,
				(int)rectangle[2], (int)(rectangle[1]+rectangle[3])/2);

		gc.drawLine(
				(int)(rectangle[0]+rectangle[2])/2, (int)rectangle[1],
				(int)(rectangle[0]+rectangle[2])/2, (int)rectangle[3]);

		gc.drawLine(
				(int)(3*rectangle[0]+rectangle[2])/4, (int)(rectangle[1]+3*rectangle[3])/4,
				(int)(rectangle[0]+3*rectangle[2])/4, (int)(3*rectangle[1]+rectangle[3])/4);

		gc.drawLine((int)rectangle[0]+3, (int)(rectangle[1]+3*rectangle[3])/4,
				(int)(3*rectangle[0]+rectangle[2])/4, (int)(rectangle[1]+3*rectangle[3])/4);

		gc.drawLine((int)(rectangle[0]+3*rectangle[2])/4, (int)(3*rectangle[1]+rectangle[3])/4,
				(int)rectangle[2]-3, (int)(3*rectangle[1]+rectangle[3])/4);

	}

	public void displaySum(GC gc, DisplayingContext context) {
		String mode = model.getPropertyNamed("Inputs");

		// Same rule as displayProduct, with "+" as the single symbol.
		if (mode == null || mode.length() == 1) {
			basicDisplayBox(gc, context, model.getName(), "+");
		} else {
			basicDisplayOperationBox(gc, context, model.getName(), mode);
		}

	}

	public void displaySwitch(GC gc, DisplayingContext context) {

		DrawingKit.drawRectangle(gc, rectangle, false);

		displayPartBlocName(gc, context);

		// switch symbol
		float h = rectangle[3]-rectangle[1];

		// For a box (0,0,90,60), input stubs sit at y 10, 30 and 50; the top and bottom stubs
		// reach cx=45 and the middle one x=30, and the lever runs from (45,10) to (72,30) before
		// the output line reaches 90.
		float x0 = rectangle[0];
		float y0 = rectangle[1];
		float cx = (rectangle[0]+rectangle[2])/2;
		float x1_3 = (2*rectangle[0] + rectangle[2] )/3;
		float x4_5 = (rectangle[0]+4*rectangle[2])/5;
		gc.drawLine((int)x0, (int)(y0+h/6), (int)cx, (int)(y0+h/6));
		gc.drawLine((int)x0, (int)(y0+h/2), (int)x1_3, (int)(y0+h/2));
		gc.drawLine((int)x0, (int)(y0+5*h/6), (int)cx, (int)(y0+5*h/6));
		gc.drawLine((int)cx, (int)(y0+h/6),  (int)x4_5, (int)(y0+h/2));
		gc.drawLine((int)x4_5, (int)(y0+h/2),  (int)rectangle[2], (int)(y0+h/2));
	}

	public void displayUnitDelay(GC gc, DisplayingContext context) {
		DrawingKit.drawRectangle(gc, rectangle,false);		
		// Draws "1" over "z" at the quarter and three-quarter heights, with an 8-pixel bar across
		// the centre.
		int x1 = (int)(rectangle[0]+rectangle[2])/2;
		int y1 = (int)(rectangle[1]+rectangle[3])/2;

		int d = 4;

		Point ext = gc.stringExtent("1");

		gc.drawText("1", x1 - ext.x/2, (int)(rectangle[1]*3+rectangle[3])/4 - ext.y/2, true);

		gc.drawLine(x1-d, y1, x1+d, y1);

		ext = gc.stringExtent("z");
		gc.drawText("z", x1 - ext.x/2, (int)(rectangle[1]+rectangle[3]*3)/4 -  ext.y/2, true);

		displayPartBlocName(gc, context);
	}

	private void displayPartBlocName(GC gc, DisplayingContext context) {
		String show = model.getPropertyNamed("ShowName");
		// The name is drawn only when ShowName is "on"; a missing NamePlacement or "normal" puts
		// it under the block, and any other value puts it above the top by the text height.
		if (show != null && show.equals("on")) {

			String blockName = model.getName();
			Point ext = gc.stringExtent(blockName);

			int y;
			String place = model.getPropertyNamed("NamePlacement");

			if (place == null || place.equals("normal")) {
				y = (int)rectangle[3];
			} else {
				y = (int)rectangle[1]-ext.y;
			}
			
			gc.drawText(blockName,
					(int)(rectangle[0]+rectangle[2])/2 - ext.x/2,
					y, true);
		}
	}

	private void basicDisplayBox(GC gc, DisplayingContext context, String boxName, String operator) {
		
		DrawingKit.drawRectangle(gc,rectangle,false);
		displayPartBlocName(gc, context);

		if (operator != null) {
			Point ext = gc.stringExtent(operator);

			// The clip confines the value text to the box so long values don't spill over
			// neighbours; the previous clip is restored afterwards.
			Rectangle oldClip = gc.getClipping();
			gc.setClipping(
					(int)(rectangle[0]), 
					(int)rectangle[1], 
					(int)(rectangle[2]-rectangle[0]), 
					(int)(rectangle[3]-rectangle[1]));
			gc.drawText(operator,
					(int)(rectangle[0]+rectangle[2])/2 - ext.x/2,
					(int)(rectangle[1]+rectangle[3])/2 - ext.y/2,
					true);
			gc.setClipping(oldClip);
		}
	}

	private void basicDisplayOperationBox(GC gc, DisplayingContext context, String boxName, String operator) {
		DrawingKit.drawRectangle(gc, rectangle,false);
		displayPartBlocName(gc, context);

		float h = rectangle[3]-rectangle[1];

		if (operator != null) {
			// Each character of operator takes an equal share of the height, and '|' keeps its
			// slot but draws nothing: "+|-" at height 60 puts '+' at y+10 and '-' at y+50. An
			// empty string draws no labels.
			int nbInputs = operator.length();
			float dh = h/nbInputs;
			float x = rectangle[0]+2;
			float y = rectangle[1] + dh/2;

			for (int i = 0; i < nbInputs; i++) {
				char c = operator.charAt(i);
				if (c != '|'){
					String st = operator.substring(i,i+1);
					Point ext2 = gc.stringExtent(st);
					gc.drawText(st, (int)x,(int)y - ext2.y/2,true);
				}
				y+= dh;
			}
		}
	}

	public boolean hitTesting(float[] detectionPoint, float[] detectionRectangle, EditingContext context) {
		// A point hit must lie in the rectangle; with no point, a marquee rectangle only needs to
		// intersect it.
		if(detectionPoint != null) {
			return Geometry.rectangleContainsPoint(rectangle, detectionPoint);
		} else {
			return Geometry.rectangleIntersectsRectangle(rectangle, detectionRectangle);
		}
	}

	public List<Handle> getHandles(EditingContext context) {
		// The handle index of these handles is what move passes to Geometry.moveRectanglePointTo.
		return SimpleHandle.createRectangleHandles(this, rectangle, true, true);
	}

	public void updateModelGeometry(EditingContext context) {
		// Writes the rectangle into the instance's position list, then lets each port element that
		// exists on this diagram write its own geometry.
		List<Float> l = getModel().getPosition();
		((GMModelDiagram)context.getDiagram()).array2list(getRectangle(), l);
		for(GMInstancePort port:model.getPorts()){
			PortElement portElement = (PortElement) context.getDiagram().findElement(PortElement.class, port);
			if (portElement != null) {
				portElement.updateModelGeometry(context);				
			}
		}
	}

	Color findColor(GC gc, DisplayingContext context) {
		Color col = null;
		
		// Each colour property is read only while its cached RGB is null; a missing foreground
		// gives a null return.
		if (fgColor == null) {
			String fg = model.getPropertyNamed("ForegroundColor");
			fgColor = GMUtil.getColorFromString(fg);
		}
		if (bgColor == null) {
			String bg = model.getPropertyNamed("BackgroundColor");
			bgColor = GMUtil.getColorFromString(bg);
		}
		
		if (fgColor != null) {
			// The caller owns the returned Color and must dispose it; it is also left set as the
			// GC foreground.
			col = new Color(gc.getDevice(), fgColor);
			gc.setForeground(col);
		}
		return col;
	}

	/*
	 * A Ctrl-click while exactly two instances are selected creates a link between them
	 */
	public void click(Handle handle, float[] point, EditingContext context) {
		DiagramController diagCont = (DiagramController) context;
		// A link is made only when Ctrl was held at mouse-down and exactly two elements are
		// selected, this one and another instance element.
		if ((diagCont.getLastMouseDownStateMask() & SWT.CTRL) != 0) {
			List<Element> diagSel = diagCont.getSelectedElements();
			if (diagSel.size() == 2) {
				Element elt0 = diagSel.get(0);
				Element elt1 = diagSel.get(1);
				Element other; 
				if (elt0 == this) {
					other = elt1;
				} else {
					other = elt0;
				}
				if (other instanceof GMInstanceElement) {
					GMModelDiagram diag = (GMModelDiagram)
						diagCont.getDiagram();
					
					// The other element is passed first and this one second; a null link means
					// nothing was created and the selection is kept.
					GMLink lk = diag.creatLinkBetweenInstances((GMInstanceElement)other, this, diagCont);
					
					if (lk != null) {
						GMModel m = diag.getModel();
						// After a link is created, its context is built, connections are rerouted,
						// the model geometry is saved and the selection is cleared.
						MDLAdaptator.createLinkContext(m,lk);
						diag.adjustConnections(context);
						diag.updateModelGeometry(context);
						
						context.setSelectedElements(new ArrayList<Element>());
					}
				}
			}
		}

		if (handle == null) {
			return;
		}
	}
	private boolean clickInImage(float[] point) {
		// The 16x16 square at the position where displayBasic draws the first image.
		float[] r = new float[]{0,0,0,0};
		
		r[0] = getImageX();
		r[1] = getImageY();
		r[2] = getImageX()+16;
		r[3] = getImageY()+16;

		return Geometry.rectangleContainsPoint(r, point);
	}

	/*
	 * Removes the element from the diagram
	 * 
	 * @param context  Context repository for DiagramController
	 */
	public void destroy(EditingContext context) {
		// Invalidated first, while it is still in the diagram, so its old area repaints.
		context.invalidate(this);

		// Remove from diagram 
		GMModelDiagram diagram = (GMModelDiagram) context.getDiagram();
		diagram.getElements().remove(this);
		
		// The instance leaves both the diagram and the model before its links are looked up; links
		// are matched by the instance at either end.
		diagram.getModel().getInstances().remove(model);
		
		model.destroySimulinkReference(); 
		
		// collect the links attached to this instance before destroying them
		ArrayList<GMLinkElement> toRemove = new ArrayList<GMLinkElement>();  
		
		for (Element elt : diagram.getElements()) {
			if (elt instanceof GMLinkElement) {
				GMLinkElement lke = (GMLinkElement) elt;
				GMLink lk = lke.getModel();
				
				if ((lk.getDestPort().getInstance() == model) ||
					(lk.getSrcPort().getInstance() == model)) {
				
					toRemove.add(lke);
				}		
			}	
		}
		
		// The links are destroyed after the scan, so the loop over diagram.getElements() does not
		// run while they are being destroyed.
		for (GMLinkElement lke : toRemove) {
			lke.destroy(context);
		}
		
	}

	/**
	 * @return null
	 */
	public Object getModel2() {
		return null;
	}

	public boolean isSubSystem() {
		return model.getGmmodel().isSubSystem();
	}

	/**
	 * Ports are shown only on subsystem blocks.
	 */
	public boolean isPortDisplayed() { 
		return isSubSystem();
	}

	public boolean toolTipRequest(float[] point,
			EditingContext context) {
		return false;
	}

	public boolean canBeDelegation() {
		// Only inport and outport blocks may be delegations.
		return isSLport();
	}

}
