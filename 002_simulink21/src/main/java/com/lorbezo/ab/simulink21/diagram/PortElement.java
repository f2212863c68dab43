/*
 * Draws one port of a block instance in the diagram, reports its bounds and hit area, and starts
 * drag-to-connect gestures from it. Its geometry rests on the reference point `point` and the
 * owning box's rectangle. getDirection and portSide both classify that point against a box
 * rectangle into one of eight positions, which choose the triangle orientation, the connection
 * offset and the feedback link's first segment. The port's icons are drawn under the composed
 * transform only when both the port's GM transform and the instance transform exist; without a
 * port transform, a small triangle and label are drawn at the point. setBox must run before
 * display, getDirection or portSide, since all three read box.
 */
package com.lorbezo.ab.simulink21.diagram;

import com.lorbezo.ab.simulink21.diagram.displyable.TempLinkElement;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.Icon;
import com.geensys.swt.actions.Action;
import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.diagrams.Handle;
import com.geensys.swt.diagrams.displayable.SimpleHandle;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.geometry.Transformation;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;

public class PortElement extends GMEditElement {

	/**
	 * Owning instance element; its rectangle is the reference for direction and side, and its
	 * isPortDisplayed flag decides whether names are drawn.
	 */
	protected GMInstanceElement box;

	public GMInstanceElement getBox() {
		return box;
	}

	void setBox(GMInstanceElement b) {
		box = b;
	}

	protected GMInstancePort model;
	/**
	 * Reference point {x, y} in diagram coordinates; getReferencePoint, connectionPoint and some
	 * connectionPointOffset cases return this same array, so writing to a result moves the port.
	 */
	protected float[] point;
	/**
	 * Size of the port triangle, passed as both width and height to drawTriangle2 and used in the
	 * translate offsets.
	 */
	static final int taille = 7;

	public PortElement(GMInstancePort model, float[] point) {
		this.model = model;
		this.point = point;
	}

	@Override
	public GMInstancePort getModel() {
		return this.model;
	}

	public float[] getReferencePoint() {
		return point;
	}

	/**
	 * In the icon case the rectangle is reset, merged with each icon's bounds and mapped by the
	 * composed transform, so no icons leaves the null rectangle; otherwise it is the port
	 * rectangle widened by expandRectangle(4, 4).
	 */
	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		if (model.getGmport().getTransformation() != null) {
			if (model.getTransformation() != null) {
				Geometry.setNullRectangle(boundingRectangle);
				for (Icon icon : model.getGmport().getIcons()) {
					float[] iconBounds = new float[4];
					icon.getBounds(iconBounds, context);
					Geometry
							.rectangleMergeWithRectangle(boundingRectangle,
									iconBounds);
				}
				float[] composed = Transformation.getComposedTransformation(
						model.getTransformation(), model.getGmport()
								.getTransformation());
				Transformation.transform(composed, boundingRectangle);
			}

		} else {
			this.computePortRectangle(boundingRectangle);
			Geometry.expandRectangle(boundingRectangle, 4, 4);
		}
	}

	/**
	 * Borrows the colour of the link element attached to this port, or returns null for an
	 * unlinked port; display disposes a non-null result after drawing.
	 */
	Color findColor(GC gc, DisplayingContext context) {
		GMLink link = ((GMModelDiagram) context.getDiagram()).findLink(model);
		if (link == null) {
			return null;
		} else {
			GMLinkElement linkElement = (GMLinkElement) context.getDiagram()
					.findElement(GMLinkElement.class, link);
			return linkElement.findColor(gc, context);
		}
	}

	@Override
	public void display(GC gc, DisplayingContext context) {
		if (model.getGmport().getTransformation() != null) {
			if (model.getTransformation() != null) {
				// Saving and restoring around the composed transform keeps it from applying to
				// elements drawn later.
				context.getResources().saveTransformation(gc);
				DrawingKit.composed(
						gc,
						Transformation.getComposedTransformation(model
								.getTransformation(), model.getGmport()
								.getTransformation()));
				for (Icon icon : model.getGmport().getIcons()) {
					icon.display(gc, context);
				}
				context.getResources().restoreTransformation(gc);
			}

		} else {
			boolean connected = this.isConnected(context);
			Point ext = gc.stringExtent(model.getName());
			String orientation = box.getModel().getPropertyNamed("Orientation");
			int deltaX;
			// For a set orientation other than "right", labels shift left by text width plus 10; a
			// 30-pixel name gives deltaX = -40.
			if (orientation != null && !orientation.equals("right"))
				deltaX = -ext.x - 10;
			else
				deltaX = 0;
			// A connected output draws only its label and returns before findColor, so no colour
			// needs disposing on this path.
			if (this.model.isOutput() && connected) {
				if (box.isPortDisplayed()) {
					gc.drawText(model.getName(), (int) (point[0] - ext.x - 5
							- deltaX), (int) point[1] - ext.y / 2, true);
				}
				return;
			}
			Color color = findColor(gc, context);
			// Selected ports use the handle colour; others use the link colour, or system black
			// when unlinked.
			if (context.isSelected(this))
				gc.setBackground(context.getResources().handleColor);
			else
				gc.setBackground(color == null ? gc.getDevice().getSystemColor(
						SWT.COLOR_BLACK) : color);
			Transform transform = context.getResources().transform;
			gc.getTransform(transform);
			// The second translate undoes the first, so the GC ends with the transform it had
			// before.
			transform.translate(point[0] + 4 * taille, point[1] - taille * 4);
			gc.setTransform(transform);
			transform
					.translate(-point[0] - taille * 4, -point[1] + taille * 4);
			gc.setTransform(transform);
			int dir = getDirection();
			// Opposite position modulo 8: direction 6 gives 10, wrapped to 2.
			int dirOpp = getDirection() + 4;
			dirOpp = (dirOpp > 7) ? (dirOpp - 8) : dirOpp;
			// Ports that are neither input nor output draw their triangle 5 left of the point with
			// the name centred below; outputs draw it 7 right, facing dir, with the name to the
			// left; inputs draw it at the point with the name to the right, offset by deltaX.
			if (!model.isOutput() && !model.isInput()) {
				DrawingKit.drawTriangle2(gc, point[0] - 5, point[1], taille,
						taille, dirOpp, !connected);
				if (box.isPortDisplayed()) {
					displayPortName(gc,
							(int) (point[0] - 5 - ext.x / 2), (int) point[1] + 5);
				}
			} else if (model.isOutput()) {
				DrawingKit.drawTriangle2(gc, point[0] + 7, point[1], taille,
						taille, dir, true);
				if (box.isPortDisplayed()) {
					displayPortName(gc, (int) (point[0] - ext.x - 5),
							(int) (point[1] - ext.y / 2));
				}
			} else {
				DrawingKit.drawTriangle2(gc, point[0], point[1], taille,
						taille, dirOpp, !connected);
				if (box.isPortDisplayed()) {
					displayPortName(gc, (int) (point[0] + 5 + deltaX),
							(int) point[1] - ext.y / 2);
				}
			}

			// Only the colour obtained from findColor is disposed; the system black and the handle
			// colour are not.
			if (color != null)
				color.dispose();
		}

	}

	private boolean isConnected(DisplayingContext context) {
		boolean connected = ((GMModelDiagram) context.getDiagram())
				.hasLink(this.model);
		return connected;
	}

	/**
	 * Forces black text and restores the previous foreground so later drawing keeps its colour.
	 */
	private void displayPortName(GC gc, int x, int y) {
		Color oldColor = gc.getForeground();
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
		gc.drawText(model.getName(), x, y, true);
		gc.setForeground(oldColor);

	}

	/**
	 * A connected port never reports a hit; otherwise the detection rectangle is tested against
	 * the 6x6 port rectangle.
	 */
	public boolean hitTesting(float[] detectionPoint,
			float[] detectionRectangle, EditingContext context) {
		if (this.isConnected(context))
			return false;
		else
			return Geometry.rectangleIntersectsRectangle(detectionRectangle,
					this.portRectangle());
	}

	/**
	 * Unlike the boolean variant this ignores connection state; on a hit it adds itself and sets a
	 * cross cursor, otherwise an arrow.
	 */
	public void hitTesting(float[] detectionPoint, float[] detectionRectangle,
			int type, List<Element> resultList, EditingContext context) {
		if (Geometry.rectangleIntersectsRectangle(detectionRectangle,
				this.portRectangle())) {
			resultList.add(this);
			context.getControl().setCursor(
					context.getResources().getSystemCursor(SWT.CURSOR_CROSS));
		} else
			context.getControl().setCursor(
					context.getResources().getSystemCursor(SWT.CURSOR_ARROW));
	}

	public List<Handle> getHandles(EditingContext context) {
		return SimpleHandle.noHandles;
	}

	/**
	 * Does nothing outside edit mode. Step 1 creates a three-segment feedback link,
	 * horizontal-first when the side is 0 or 4, sourced at the offset connection point; later
	 * steps pass the mouse point to that link, which removes itself at -1. The cursor then shows
	 * cross or no-entry over a port, and is reset elsewhere and at the end.
	 */
	public void move(Handle handle, float[] newPoint, int step,
			EditingContext context) {
		if (!GMUtil.getEditMode())
			return;
		// step 1 starts the move, -1 ends it
		if (step == 1) {
			Diagram diagram = context.getDiagram();
			int side = this.portSide(diagram);
			TempLinkElement fbConnection = new TempLinkElement(side == 0
					|| side == 4, false);
			context.getFeedbackObjects().add(fbConnection);
			Geometry.copyPoints(this.connectionPointOffset(diagram),
					fbConnection.sourcePoint);
		} else {
			TempLinkElement fbConnection = context
					.getFeedbackObject(TempLinkElement.class);
			fbConnection.manageMoveOfTargetPoint(context.getMousePoint(), step,
					context);
		}
		Element targetElt = context.findElementUnder(context.getMousePoint());
		if (step == -1) {
			context.getControl().setCursor(null);
		} else {
			if ((targetElt instanceof PortElement)) {
				boolean compatible = this
						.compatibleForConnectionWith((PortElement) targetElt);
				context
						.getControl()
						.setCursor(
								context
										.getResources()
										.getSystemCursor(
												(compatible) ? SWT.CURSOR_CROSS
														: SWT.CURSOR_NO));
			} else
				context.getControl().setCursor(null);
		}
	}

	/**
	 * Only the eight-way direction is compared: two ports in the same position relative to their
	 * boxes are rejected, any differing pair is accepted.
	 */
	public boolean compatibleForConnectionWith(PortElement targetElt) {
		if (this.getDirection() != targetElt.getDirection())
			return true;
		else
			return false;
	}

	/**
	 * Returns the direction of the port, a number between 0 and 7 giving the
	 * position of the port relative to the rectangle of its box.
	 * 
	 * @return the direction of the port.
	 */
	public int getDirection() {
		return Geometry.positionOfPointRelativeToRectangle(point, box
				.getRectangle());
	}

	public float[] portRectangle() {
		float[] rectangle = new float[4];
		computePortRectangle(rectangle);
		return rectangle;
	}

	/**
	 * Six units square centred on the point: (100, 50) gives [97, 47, 103, 53].
	 */
	public void computePortRectangle(float[] resultRectangle) {
		resultRectangle[0] = point[0] - 3;
		resultRectangle[1] = point[1] - 3;
		resultRectangle[2] = point[0] + 3;
		resultRectangle[3] = point[1] + 3;
	}

	/**
	 * The diagram argument is unused here; the box rectangle is the constraint.
	 */
	protected float[] constraintRectangle(Diagram diagram) {
		return box.rectangle;
	}

	public float[] connectionPoint(Diagram diagram) {
		return this.point;
	}

	/**
	 * Sides 0, 7 and 1 shift +5 in x, sides 4, 5 and 3 shift -5, but inputs on those sides get the
	 * point array itself; side 2 shifts +5 in y and any other side -5. An output at (100, 50) on
	 * side 0 gives (105, 50).
	 */
	public float[] connectionPointOffset(Diagram diagram) {
		float[] r = new float[2];
		float delta = 5;
		int side = this.portSide(diagram);
		if (side == 0 || side == 7 || side == 1) {
			if (model.isInput())
				return this.point;
			r[0] = this.point[0] + delta;
			r[1] = this.point[1];
			return r;
		}
		if (side == 4 || side == 5 || side == 3) {
			if (model.isInput())
				return this.point;
			r[0] = this.point[0] - delta;
			r[1] = this.point[1];
			return r;
		}
		r[0] = this.point[0];
		if (side == 2)
			r[1] = this.point[1] + delta;
		else
			r[1] = this.point[1] - delta;
		return r;
	}

	public int connectionDirection(Diagram diagram) {
		return this.portSide(diagram);
	}

	@Override
	public void updateModelGeometry(EditingContext context) {
		// Writes the current point into the model's position list so a move is kept in the model.
		List<Float> position = this.getModel().getPosition();
		((GMModelDiagram) context.getDiagram()).array2list(point, position);
	}

	/**
	 * Returns the side of the constraint rectangle of the gm element on which
	 * the port is laid out, a number between 0 and 7.
	 * 
	 * @param diagram
	 *            a reference to the diagram in which is displayed the port
	 *            element.
	 * @return the side of the constraint rectangle of the port.
	 */
	public int portSide(Diagram diagram) {
		return Geometry.positionOfPointRelativeToRectangle(this.point,
				this.constraintRectangle(diagram));
	}

	/**
	 * Clicks have no effect; getActions returns a new empty list each call, and getModel2 and
	 * toolTipRequest report nothing.
	 */
	public void click(Handle handle, float[] point, EditingContext context) {
	}

	@Override
	public List<Action> getActions(EditingContext context) {
		return new ArrayList<Action>();
	}

	@Override
	public Object getModel2() {
		return null;
	}

	@Override
	public boolean toolTipRequest(float[] point, EditingContext context) {
		return false;
	}

}
