package com.lorbezo.ab.simulink21.diagram;

import com.lorbezo.ab.simulink21.diagram.displyable.TempLinkElement;
import com.lorbezo.ab.simulink21.gpmodeller.Direction;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.mdl.MDLAdaptator;
import com.geensys.swt.actions.Action;
import com.geensys.swt.diagrams.DiagramController;
import com.geensys.swt.diagrams.DisplayingContext;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.diagrams.Handle;
import com.geensys.swt.diagrams.displayable.SimpleHandle;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.geometry.Manhattan;
import com.geensys.swt.geometry.Polyline;
import com.geensys.swt.geometry.Transformation;
import com.geensys.swt.graphics.DrawingKit;
import com.geensys.swt.graphics.GC;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * Diagram element that draws one GMLink as a polyline of x,y pairs. The polyline is put in
 * horizontal/vertical form when the element is built, and the other methods rely on that form.
 */
public class GMLinkElement extends GMEditElement {

	protected GMLink model;

	protected float[] polyline;

	private static final int MODE_MOVE = 1;
	private static final int MODE_BRANCH = 2;

	private int modeMove = 0;

	private int indexMove;

	private float[] offsetPoint4MoveWithoutHandles;

	public GMLinkElement(GMLink model, float[] poly) {
		this.model = model;
		// Normalising here means every later move starts from horizontal and vertical segments
		// only.
		this.polyline = assureLaManathanite(poly);
	}

	/**
	 * If the connection points of the source and destination ports are not
	 * aligned on the same axis, the polyline will give some "oblique" segments instead
	 * of horizontal or vertical segments.
	 * The polyline is then expanded by adding some pivot points to keep alignment.
	 */
	public float[] assureLaManathanite(float[] poly) {
		// Fewer than two points give no segment, so the same array is returned unchanged.
		if (poly.length < 4)
			return poly; // no problem
		List<Float> list = new ArrayList<Float>();
		
		// state 0 means no segment is kept yet, 1 means the last input segment was horizontal and
		// 2 means it was vertical. It decides which way an elbow turns.
		int state = 0;
		push(list, poly[0], poly[1]);
		float x0, y0, x, y;
		// i indexes the x and index the y of the current point. Each point is compared with the
		// previous input point, not with the last pushed one.
		for(int i=2, index = 3 ; index < poly.length ; i += 2, index += 2) {
			x0 = poly[i-2];
			y0 = poly[index-2];
			x = poly[i];
			y = poly[index];
			float dx = Math.abs(x - x0);
			float dy = Math.abs(y - y0);
			
			// Exact float equality is used. A repeated point is dropped and leaves state
			// unchanged.
			if(dx == 0) {
				if(dy == 0) {
					// same coordinates
					continue;
				} else {
					// vertical segment
					switch(state) {
					case 2:
						// add extra horizontal elbow
						state = 1;
						push(list, x0, y0);
						push(list, x, y);
						break;
					default:
						// normal move
						state = 2;
						push(list, x, y);
					}
				}
			} else if(dy == 0) {
				// horizontal segment
				switch(state) {
				case 1:
					// add extra vertical elbow
					state = 2;
					push(list, x0, y0);
					push(list, x, y);
					break;
				default:
					// normal move
					state = 1;
					push(list, x, y);
				}
			} else {
				// oblique segment
				switch(state) {
				// Example: (0,0) then (10,5) pushes (10,0) and (10,5), so the last segment is
				// vertical.
				case 0:
					// start and oblique => create elbow with first direction = vertical
					state = 2;
					push(list, x, y0);
					push(list, x, y);
					break;
				// Turns vertical first, then horizontal: (0,0) then (10,5) pushes (0,5) and
				// (10,5).
				case 1:
					// replace horizontal with vertical segments
					state = 1;
					push(list, x0, y);
					push(list, x, y);
					break;
				case 2:
					// replace vertical with horizontal segments
					state = 2;
					push(list, x, y0);
					push(list, x, y);
					break;
				}
			}
		}
		// Unboxed into a new array because the rest of the class works on float[].
		float[] res = new float[list.size()];
		for(int i=0 ; i<list.size() ; i++) {
			res[i] = list.get(i);
		}
		
		return res;
	}

	private void push(List<Float> list, float x, float y) {
		list.add(x);
		list.add(y);
	}

	@Override
	public GMLink getModel() {
		return model;
	}

	public float[] getReferencePoint() {
		return polyline;
	}

	public void getBounds(float[] boundingRectangle, DisplayingContext context) {
		Geometry.computeBoundingRectangle(polyline, boundingRectangle);
		// Adds a margin of 4 on every side around the bare polyline box.
		Geometry.expandRectangle(boundingRectangle, 4, 4);
	}

	public List<Action> getActions(EditingContext context) {		
		return context.getDiagram().getActions(context);
	}

	public void destroy(EditingContext context) {
		GMModel diagramModel = (GMModel) context.getDiagram().getModel();
		// The link leaves the model's link list before its Simulink reference is destroyed.
		diagramModel.getLinks().remove(getModel());
		model.destroySimulinkReference();
	}

	/**
	 * The link is painted with the same color as the instance owning its source port.
	 * The instance element representing that instance is searched and its
	 * color finding method is called. Without a source port, a system color is used.
	 */
	Color findColor(GC gc, DisplayingContext context) {
		// Without a source port the link is drawn in the system red.
		GMInstancePort sp = model.getSrcPort();
		if (sp == null ) 
			return gc.getDevice().getSystemColor(SWT.COLOR_RED);

		GMInstance ins = sp.getInstance();
		// The source instance must have an element in this diagram. Otherwise ie is null and the
		// next call throws.
		GMInstanceElement ie = (GMInstanceElement) context.getDiagram().findElement(GMInstanceElement.class, ins);
		return ie.findColor(gc, context);
	}
	
	public void display(GC gc, DisplayingContext context) {
		Color col = findColor(gc, context);
		if (col != null)
			gc.setForeground(col);
		DrawingKit.displayPolyline(gc, polyline);

		// name of link
		String name = model.getName();
		// The name sits 7 right and 2 down from the first point.
		if (name != null)
			gc.drawText(name, (int) (polyline[0] + 7), (int) (polyline[1] + 2), true);

		// display the type of connection
		GMInstancePort sp = model.getSrcPort();
		String srcType = sp == null ? null : sp.getGmport().getType();
		String destType = model.getDestPort().getGmport().getType();
		String orientation = sp == null ? null : sp.getInstance().getPropertyNamed("Orientation");
		// The source port type wins unless it is a typed dummy. Then the destination type is used,
		// and if both are dummies no label is drawn.
		String type = !GMUtil.isTypedDummy(srcType) ? srcType : (!GMUtil.isTypedDummy(destType) ? destType : null);
		if (type != null) {
			Point ext = gc.stringExtent(type);
			// Any orientation other than "right" moves the label left of the start point. Example:
			// a text width of 30 gives deltaX -40, so the label starts at x = polyline[0] - 35.
			int deltaX = (orientation == null || orientation.equals("right")) ? 0 : (- ext.x - 10);
			gc.drawText(type, (int) (polyline[0] + 5 + deltaX), (int) (polyline[1] - 5 - ext.y), true);
		}
	}

	public boolean hitTesting(float[] detectionPoint, float[] detectionRectangle, EditingContext context) {
		return Geometry.polylineIntersectsRectangle(polyline, detectionRectangle);
	}

	/**
	 * The cursor shows a cross over the link and an arrow elsewhere.
	 */
	public void hitTesting(float[] detectionPoint, float[] detectionRectangle, int type, List<Element> resultList, EditingContext context) {
		if (hitTesting(detectionPoint, detectionRectangle, context)) {
			resultList.add(this);
			context.getControl().setCursor(context.getResources().getSystemCursor(SWT.CURSOR_CROSS));
		} else
			context.getControl().setCursor(context.getResources().getSystemCursor(SWT.CURSOR_ARROW));
	}

	/*
	 *  Return the handles of the link. 
	 */
	public List<Handle> getHandles(EditingContext context) {
		// All the Manhattine points are handles;
		List<Handle> handles = SimpleHandle.createPolylineHandles(this, polyline, false, false);

		// Add an extra "secret" handle for segment splitting
		int mask = context.getLastMouseDownStateMask();
		// Only with Shift held at mouse down is a type 200 handle added at the clicked point to
		// split a segment.
		if((mask & SWT.SHIFT) != 0) {
			float[] p = context.getClickedMousePoint();
			SimpleHandle handle = new SimpleHandle(this, 200, 0, p[0], p[1]);
			handles.add(handle);
		}
		return handles;
	}

	public void move(Handle handle, float[] point, int step, EditingContext context) {
	
		// Outside edit mode every drag is ignored.
		if(!GMUtil.getEditMode())
			return;

		// we must determine if we are in move mode or in branch mode
		if (step == 1) {
			// step 1 starts a drag and -1 ends it. The mode chosen here holds for the whole drag:
			// button 3 branches, any other button moves.
			int button = ((DiagramController)context).getLastMouseDownButton();
			if(button == 3) {
				modeMove = MODE_BRANCH; 
			} else {
				modeMove = MODE_MOVE; 
			}
		}
		
		if(modeMove == MODE_BRANCH) {
			branchCreation(point, step, context);
			return;
		}
		
		// The grid is applied only on release, so the drag follows the mouse freely.
		if(step == -1) {
			// Apply grid
			context.applyGrid(point);
		}
		
		if(handle != null) { 
			// Move handles
			if(handle.getType() == 101) {
				// Manhattine handles
				basicMove(handle.getIndex(), point, step, context);
			}
			if(handle.getType() == 102) {
				// Manhattine handles
				basicMove(handle.getIndex(), point, step, context);
			}
			// A split happens once. Switching the handle to type 102 makes the next steps move the
			// new point instead of splitting again.
			if(handle.getType() == 200) {
				// This is the "secret" handle dedicated to segment splitting
				
				// Split the indicated segment
				polyline = Manhattan.createPointPairOnSegment(polyline, handle.getIndex());
				
				// Move the "secret" handle by rebuilding it
				if(handle.getIndex() == 0)
					handle.setIndex(handle.getIndex()+2);
				else
					handle.setIndex(handle.getIndex()+1);
				handle.setType(102);
			}
		} else {
			// Move the connection
			if(step == 1) {
				// First find the point of the polyline closest to mouse path
				float[] referencePoint = point;
				float[] pp = context.getMousePoint();
				float[] p = Polyline.projectPoint(polyline, pp);
				int i = Polyline.projectPointOnPolyline(p, polyline);
				indexMove = i;
				float[] p2 = Polyline.getPoint(polyline, i);
				offsetPoint4MoveWithoutHandles = new float[] { p2[0] - referencePoint[0], p2[1] - referencePoint[1] };
			}
			float[] p = new float[] {
					point[0] + offsetPoint4MoveWithoutHandles[0], 
					point[1] + offsetPoint4MoveWithoutHandles[1] };
			basicMove(indexMove, p, step, context);			
		}

		// On release the link is marked as touched and its path is written back to the model.
		if(step == -1) {
			context.getTouchedElements().add(this);
			updateModelGeometry(context);
		}	
	}

	/**
	 * The user started the creation of a branch by using the right click of the mouse. A tracking line starts
	 * from the segment of the polyline under the mouse. When the mouse is released over a port, the new link
	 * is created.
	 */
	private void branchCreation(float[] point, int step, EditingContext context) {
		
		TempLinkElement fbConnection;
		
		// Step 1 creates the tracking line. Later steps fetch it from the feedback objects, so
		// they need step 1 to have run.
		if(step == 1) {
			// First find the point of the polyline closest to mouse path
			float[] pp = context.getMousePoint();
			float[] p = Polyline.projectPoint(polyline, pp);
			indexMove = Polyline.projectPointOnPolyline(p, polyline);

			// Find if the selected segment is horizontal or vertical
			float[] p_0 = Polyline.getPoint(polyline, indexMove);
			float[] p_1 = Polyline.getPoint(polyline, indexMove+1);
			// True when the two ends differ by less than 3 in x.
			boolean horizontalSegment = Math.abs(p_0[0]-p_1[0]) < 3;

			// Create the feed back object to follow cursor
			fbConnection = new TempLinkElement(horizontalSegment, true);
			context.getFeedbackObjects().add(fbConnection);
			Geometry.copyPoints(p, fbConnection.sourcePoint);
		} else {
			fbConnection = context.getFeedbackObject(TempLinkElement.class);
			fbConnection.manageMoveOfTargetPoint(context.getMousePoint(), step, context);
		}

		Element targetElt = context.findElementUnder(context.getMousePoint());
		if (targetElt instanceof PortElement) {
			PortElement elt = (PortElement) targetElt;	
			// A branch is created only when the mouse is released over a port. A release elsewhere
			// creates nothing.
			if(step == -1) {
				context.getControl().setCursor(null);
				
				// Create a new link (branch)
				GMModelDiagram diag = (GMModelDiagram) context.getDiagram();
				ArrayList<Float> startPoly = new ArrayList<Float>();

				// Add point from track of previous link
				for (int i=0 ; i<=indexMove ; i++) {
					startPoly.add(polyline[2*i]);
					startPoly.add(polyline[2*i+1]);
				}

				// Add point from tracking line (drawn in control pixels: back to diagram units)
				int[] branchPoly = fbConnection.poly2Segments(context);
				float[] tr = context.getTransformationMatrix();
				for (int i=0 ; i < branchPoly.length ; i+=2) {				
					startPoly.add(Transformation.inverseTransformX(tr, branchPoly[i], branchPoly[i+1]));
					startPoly.add(Transformation.inverseTransformY(tr, branchPoly[i], branchPoly[i+1]));
				}
				GMLink branch = diag.createBranch(this, startPoly, fbConnection.sourcePoint, 
						fbConnection.isStartH(), elt, context);

				// generate input for context manager after branching
				MDLAdaptator.createBranchContext(model, branch);
				return;
			}			
			Direction dir = elt.getModel().getDirection();
			// Only IN or OTHER ports show the cross cursor. Any other direction shows the no-entry
			// cursor.
			boolean compatible = (dir == Direction.IN || dir == Direction.OTHER);
			context.getControl().setCursor(context.getResources().getSystemCursor(compatible ? SWT.CURSOR_CROSS : SWT.CURSOR_NO));
		} else
			context.getControl().setCursor(null);
	}

	/**
	 * Move a given point of the polyline, with the constraint that it remains horizontal or vertical
	 */
	private void basicMove(int i, float[] point, int step, EditingContext context) {
		
		// Apply grid over point of manhattan polyline
 		context.applyHalfGrid(point);
		
 		// Invalidating both before and after the change repaints the old and the new area.
 		context.invalidate(this);
		Manhattan.movePointTo(polyline, point, i);
		if(step == -1)
			// Discard segments with zero length
			polyline = Manhattan.discardSmallSegments(polyline, 1);

 		// constraint ends of link to remain on connection point
		Manhattan.movePointTo(polyline, getStartPort(context).connectionPoint(context.getDiagram()), 0);
		// Index of the last point. Example: 8 floats give point 3.
		Manhattan.movePointTo(polyline, getEndPort(context).connectionPoint(context.getDiagram()), polyline.length/2 - 1 );

		context.invalidate(this);
	}

	@Override
	public void updateModelGeometry(EditingContext context) {
		// Replaces the whole model path with the current polyline.
		diagram(context).array2list(polyline, model.getPath());
	}

	public PortElement getStartPort(EditingContext context) {
		return (PortElement) context.getDiagram().findElement(PortElement.class, model.getSrcPort());
	}

	public PortElement getEndPort(EditingContext context) {
		return (PortElement) context.getDiagram().findElement(PortElement.class, model.getDestPort());
	}

	public void click(Handle handle, final float[] point, EditingContext context) {
		// A click only logs and changes nothing.
		System.out.println("click at "+point[0]+"@"+point[1]+" / handle "+(handle==null?" == null" : " != null"));
	}

	public Object getModel2() {
		return null;
	}

	public boolean toolTipRequest(float[] point, EditingContext context) {
		return false;
	}

}
