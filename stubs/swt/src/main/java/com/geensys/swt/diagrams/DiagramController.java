// Stand-in for the tool's diagram framework (com.geensys.swt): shows a diagram on a canvas and lets the user edit it.
package com.geensys.swt.diagrams;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.ToolBar;

import com.geensys.swt.SwtResources;
import com.geensys.swt.actions.Action;
import com.geensys.swt.actions.ActionExecuter;
import com.geensys.swt.actions.ActionManager;
import com.geensys.swt.diagrams.rcp.AbstractDiagramEditorEMF;
import com.geensys.swt.geometry.Geometry;
import com.geensys.swt.geometry.Polyline;
import com.geensys.swt.geometry.Transformation;
import com.geensys.swt.graphics.GC;

/**
 * Paints the diagram's elements on the control through the zoom/scroll transformation and edits
 * them with the mouse and keyboard:
 * <ul>
 * <li>press on an element selects it (shift or ctrl: adds or removes it); press on empty space
 * clears the selection and a drag there draws a lasso selecting the elements it meets;</li>
 * <li>dragging a handle of a selected element, or a selected element (with the selected elements
 * of its class), calls {@link Element#move} with steps 1, 0..., -1; a release without drag calls
 * {@link Element#click};</li>
 * <li>right click: a menu of the primary selection's actions (or the diagram's); double click:
 * the element's first enabled action of style 8;</li>
 * <li>arrow keys move the selection by a grid step (when keyboard moving is on); hover asks the
 * element for a tool tip; the scroll bars scroll; zoom, fit, grid and snap are actions.</li>
 * </ul>
 */
public class DiagramController implements EditingContext, Listener {
	private static final int TOLERANCE = 4;

	protected Diagram diagram;
	protected final float dpiScale;
	protected final Scrollable control;
	protected float zoom = 1, originX, originY, baseX, baseY;
	protected float[] grid;
	protected boolean showGrid, snapToGrid = true, keyboardMoving, fitMode = true;
	protected Object embeddingEditor;
	protected ActionExecuter actionExecuter;

	protected final List<Element> selection = new ArrayList<Element>();
	protected final Set<Element> touchedElements = new LinkedHashSet<Element>();
	protected final List<Displayable> feedbackObjects = new ArrayList<Displayable>();
	protected float[] mousePoint = new float[2], clickedMousePoint = new float[2], lasso;
	protected int lastMouseDownStateMask, lastMouseDownButton, pressX, pressY;
	protected boolean pressed, dragging, suspended;
	protected Handle pressedHandle;
	protected Element pressedElement;
	protected final List<Element> moving = new ArrayList<Element>();
	protected final List<float[]> movingReferences = new ArrayList<float[]>();
	protected GC serviceGc;

	private final Action zoomInAction = new Action.Stub("Zoom In") {
		public void run() { zoomBy(1.25f); }
	};
	private final Action zoomOutAction = new Action.Stub("Zoom Out") {
		public void run() { zoomBy(0.8f); }
	};
	private final Action fitToPageAction = new Action.Stub("Fit to Page") {
		public void run() { setFitToPageZoom(); zoomOrScrollChanged(); }
	};
	private final Action showGridAction = new Action.Stub(Action.STYLE_CHECK | Action.STYLE_PUSH) {
		{ label = "Show Grid"; }
		public void run() { showGrid = !showGrid; invalidateRectangle(null); }
		public boolean getBooleanState() { return showGrid; }
	};
	private final Action snapToGridAction = new Action.Stub(Action.STYLE_CHECK | Action.STYLE_PUSH) {
		{ label = "Snap to Grid"; }
		public void run() { snapToGrid = !snapToGrid; }
		public boolean getBooleanState() { return snapToGrid; }
	};

	/** Makes the tool bars of the controller's actions. */
	public class ToolManager {
		public ToolBar createZoomToolbar(CoolBar coolBar, List<Action> actions, int orientation) {
			ToolBar toolBar = new ToolBar(coolBar, SWT.FLAT | orientation);
			ActionManager manager = createActionManager(actions);
			for (Action action : actions)
				manager.createToolItem(action, toolBar);
			toolBar.pack();
			Point size = toolBar.getSize();
			CoolItem item = new CoolItem(coolBar, SWT.NONE);
			item.setControl(toolBar);
			item.setPreferredSize(item.computeSize(size.x, size.y));
			item.setSize(item.getPreferredSize());
			return toolBar;
		}
	}

	private final ToolManager toolManager = new ToolManager();

	public DiagramController(Diagram diagram, int destinationKind, float dpiScale, Control control) {
		this.diagram = diagram;
		this.dpiScale = dpiScale;
		this.control = (Scrollable) control;
		for (int type : new int[] { SWT.Paint, SWT.MouseDown, SWT.MouseMove, SWT.MouseUp, SWT.MouseDoubleClick,
				SWT.MouseHover, SWT.KeyDown, SWT.Resize, SWT.Dispose })
			control.addListener(type, this);
		for (ScrollBar bar : new ScrollBar[] { this.control.getHorizontalBar(), this.control.getVerticalBar() })
			if (bar != null)
				bar.addListener(SWT.Selection, this);
	}

	public void handleEvent(Event e) {
		switch (e.type) {
		case SWT.Paint: paint(e.gc); break;
		case SWT.MouseDown: mouseDown(e); break;
		case SWT.MouseMove: mouseMove(e); break;
		case SWT.MouseUp: mouseUp(e); break;
		case SWT.MouseDoubleClick: doubleClick(e); break;
		case SWT.MouseHover: hover(e); break;
		case SWT.KeyDown: keyDown(e); break;
		case SWT.Resize:
			if (fitMode)
				setFitToPageZoom();
			zoomOrScrollChanged();
			break;
		case SWT.Selection:
			ScrollBar bar = (ScrollBar) e.widget;
			fitMode = false;
			if (bar == control.getHorizontalBar())
				originX = baseX + bar.getSelection();
			else
				originY = baseY + bar.getSelection();
			invalidateRectangle(null);
			break;
		case SWT.Dispose:
			if (serviceGc != null)
				serviceGc.getSwtGC().dispose();
			break;
		default:
		}
	}

	// ---- accessors ----

	public Diagram getDiagram() { return diagram; }
	public Control getControl() { return control; }
	public ToolManager getToolManager() { return toolManager; }
	public Object getEmbeddingEditor() { return embeddingEditor; }
	public void setEmbeddingEditor(Object editor) { embeddingEditor = editor; }
	public void setActionExecuter(ActionExecuter executer) { actionExecuter = executer; }
	public void setKeyboardMoving(boolean on) { keyboardMoving = on; }
	public void setGrid(float[] grid) { this.grid = grid; }
	public Action getZoomInAction() { return zoomInAction; }
	public Action getZoomOutAction() { return zoomOutAction; }
	public Action getFitToPageAction() { return fitToPageAction; }
	public Action getShowGridAction() { return showGridAction; }
	public Action getSnapToGridAction() { return snapToGridAction; }
	public SwtResources getResources() { return SwtResources.getSharedInstance(SwtResources.class); }
	public float[] getMousePoint() { return mousePoint.clone(); }
	public float[] getClickedMousePoint() { return clickedMousePoint.clone(); }
	public int getLastMouseDownStateMask() { return lastMouseDownStateMask; }
	public int getLastMouseDownButton() { return lastMouseDownButton; }
	public Set<Element> getTouchedElements() { return touchedElements; }
	public List<Displayable> getFeedbackObjects() { return feedbackObjects; }

	public <T> T getFeedbackObject(Class<T> c) {
		for (Displayable d : feedbackObjects)
			if (c.isInstance(d))
				return c.cast(d);
		return null;
	}

	/** A GC on the control, for measuring outside painting. */
	public GC getServiceGc() {
		if (serviceGc == null)
			serviceGc = new GC(new org.eclipse.swt.graphics.GC(control));
		return serviceGc;
	}

	// ---- transformation, zoom and scrolling ----

	protected float scale() {
		return dpiScale * zoom;
	}

	public float[] getTransformationMatrix() {
		return new float[] { scale(), 0, 0, scale(), -originX, -originY };
	}

	protected float[] toDiagram(int x, int y) {
		float[] tr = getTransformationMatrix();
		return new float[] { Transformation.inverseTransformX(tr, x, y), Transformation.inverseTransformY(tr, x, y) };
	}

	protected void zoomBy(float factor) {
		Rectangle ca = control.getClientArea();
		float[] center = toDiagram(ca.width / 2, ca.height / 2);
		zoom = Math.max(0.05f, Math.min(20f, zoom * factor));
		fitMode = false;
		originX = center[0] * scale() - ca.width / 2f;
		originY = center[1] * scale() - ca.height / 2f;
		zoomOrScrollChanged();
	}

	/** Zooms and scrolls so that the whole diagram shows, again on each resize until the user zooms or scrolls. */
	public void setFitToPageZoom() {
		Rectangle ca = control.getClientArea();
		fitMode = true;
		float[] b = diagram.getBounds(this);
		if (ca.width < 20 || ca.height < 20 || Geometry.isNullRectangle(b))
			return;
		float s = Math.min((ca.width - 20) / Math.max(1, b[2] - b[0]), (ca.height - 20) / Math.max(1, b[3] - b[1]));
		zoom = Math.max(0.05f, Math.min(4f, s / dpiScale));
		originX = b[0] * scale() - 10;
		originY = b[1] * scale() - 10;
	}

	public void zoomOrScrollChanged() {
		updateZoomScrollIndicators();
		invalidateRectangle(null);
	}

	/** Sets the scroll bars to the union of the diagram's extent and the visible area. */
	public void updateZoomScrollIndicators() {
		Rectangle ca = control.getClientArea();
		float[] b = diagram.getBounds(this);
		if (Geometry.isNullRectangle(b))
			b = new float[4];
		float s = scale();
		ScrollBar h = control.getHorizontalBar(), v = control.getVerticalBar();
		if (h != null) {
			baseX = Math.min(b[0] * s - 10, originX);
			float max = Math.max(b[2] * s + 10, originX + ca.width) - baseX;
			h.setValues(Math.round(originX - baseX), 0, Math.max(1, Math.round(max)), Math.max(1, ca.width), 10, Math.max(1, ca.width));
		}
		if (v != null) {
			baseY = Math.min(b[1] * s - 10, originY);
			float max = Math.max(b[3] * s + 10, originY + ca.height) - baseY;
			v.setValues(Math.round(originY - baseY), 0, Math.max(1, Math.round(max)), Math.max(1, ca.height), 10, Math.max(1, ca.height));
		}
	}

	// ---- grid ----

	public void applyGrid(float[] points) {
		snap(points, 1);
	}

	public void applyHalfGrid(float[] points) {
		snap(points, 0.5f);
	}

	private void snap(float[] points, float f) {
		if (!snapToGrid || grid == null || points == null)
			return;
		for (int i = 0; i + 1 < points.length; i += 2) {
			points[i] = Math.round(points[i] / (grid[0] * f)) * grid[0] * f;
			points[i + 1] = Math.round(points[i + 1] / (grid[1] * f)) * grid[1] * f;
		}
	}

	// ---- repainting ----

	public void invalidate(Displayable displayable) {
		invalidateRectangle(null);
	}

	/** Repaints the rectangle (diagram coordinates), or everything for null. */
	public void invalidateRectangle(float[] r) {
		if (control.isDisposed())
			return;
		if (r == null) {
			control.redraw();
			return;
		}
		float[] p = r.clone();
		Transformation.transform(getTransformationMatrix(), p);
		control.redraw(Math.round(Math.min(p[0], p[2])) - 2, Math.round(Math.min(p[1], p[3])) - 2,
				Math.round(Math.abs(p[2] - p[0])) + 4, Math.round(Math.abs(p[3] - p[1])) + 4, false);
	}

	protected void paint(org.eclipse.swt.graphics.GC swtGc) {
		GC gc = new GC(swtGc);
		Rectangle ca = control.getClientArea();
		diagram.resetGc(gc, this);
		swtGc.fillRectangle(ca);
		float s = scale();
		if (showGrid && grid != null && grid[0] * s >= 4 && grid[1] * s >= 4) {
			swtGc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_GRAY));
			float[] tl = toDiagram(0, 0);
			for (float x = (float) Math.floor(tl[0] / grid[0]) * grid[0]; x * s - originX < ca.width; x += grid[0])
				for (float y = (float) Math.floor(tl[1] / grid[1]) * grid[1]; y * s - originY < ca.height; y += grid[1])
					swtGc.drawPoint(Math.round(x * s - originX), Math.round(y * s - originY));
		}
		Transform transform = new Transform(control.getDisplay(), s, 0, 0, s, -originX, -originY);
		for (Element element : new ArrayList<Element>(diagram.getElements())) {
			swtGc.setTransform(transform);
			diagram.resetGc(gc, this);
			gc.setFont(getResources().standardFont);
			element.display(gc, this);
		}
		transform.dispose();
		swtGc.setTransform(null);
		for (Displayable d : new ArrayList<Displayable>(feedbackObjects)) {
			diagram.resetGc(gc, this);
			d.display(gc, this);
		}
		swtGc.setLineWidth(1);
		swtGc.setForeground(getResources().drawColor);
		swtGc.setBackground(getResources().handleColor);
		float[] tr = getTransformationMatrix();
		for (Element element : selection) {
			boolean shown = false;
			for (Handle h : element.getHandles(this)) {
				float[] p = h.getPosition();
				if (h.getType() == 200)
					continue;
				shown = true;
				Transformation.transform(tr, p);
				swtGc.fillRectangle(Math.round(p[0]) - 3, Math.round(p[1]) - 3, 7, 7);
			}
			if (!shown) {
				float[] b = new float[4];
				Geometry.setNullRectangle(b);
				element.getBounds(b, this);
				drawDashedRectangle(swtGc, b, tr);
			}
		}
		if (lasso != null)
			drawDashedRectangle(swtGc, lasso, tr);
	}

	private void drawDashedRectangle(org.eclipse.swt.graphics.GC swtGc, float[] r, float[] tr) {
		if (Geometry.isNullRectangle(new float[] { Math.min(r[0], r[2]), Math.min(r[1], r[3]), Math.max(r[0], r[2]), Math.max(r[1], r[3]) }))
			return;
		float[] p = r.clone();
		Transformation.transform(tr, p);
		swtGc.setLineStyle(SWT.LINE_DOT);
		swtGc.drawRectangle(Math.round(Math.min(p[0], p[2])), Math.round(Math.min(p[1], p[3])),
				Math.round(Math.abs(p[2] - p[0])), Math.round(Math.abs(p[3] - p[1])));
		swtGc.setLineStyle(SWT.LINE_SOLID);
	}

	// ---- selection ----

	public boolean isSelected(Element element) {
		return selection.contains(element);
	}

	public Element getPrimarySelection() {
		return selection.isEmpty() ? null : selection.get(0);
	}

	public List<Element> getSelectedElements() {
		return new ArrayList<Element>(selection);
	}

	public void setSelectedElements(List<Element> elements) {
		selection.clear();
		for (Element e : elements)
			if (e != null && !selection.contains(e))
				selection.add(e);
		selectionChanged();
	}

	/** Drops from the selection the elements no longer in the diagram. */
	public void verifyAndUpdateSelection() {
		if (selection.retainAll(diagram.getElements()))
			selectionChanged();
	}

	public void updateSelectionFeedback() {
		invalidateRectangle(null);
	}

	protected void selectionChanged() {
		invalidateRectangle(null);
		if (embeddingEditor instanceof AbstractDiagramEditorEMF)
			((AbstractDiagramEditorEMF) embeddingEditor).diagramSelectionChanged();
	}

	public void manageLassoSelection(int step) {
		if (step == 1) {
			lasso = new float[] { clickedMousePoint[0], clickedMousePoint[1], mousePoint[0], mousePoint[1] };
		} else if (lasso != null) {
			lasso[2] = mousePoint[0];
			lasso[3] = mousePoint[1];
			if (step == -1) {
				float[] r = { Math.min(lasso[0], lasso[2]), Math.min(lasso[1], lasso[3]), Math.max(lasso[0], lasso[2]), Math.max(lasso[1], lasso[3]) };
				if ((lastMouseDownStateMask & (SWT.SHIFT | SWT.CTRL)) == 0)
					selection.clear();
				for (Element e : diagram.getElements())
					if (!selection.contains(e) && e.hitTesting(null, r, this))
						selection.add(e);
				lasso = null;
				selectionChanged();
			}
		}
		invalidateRectangle(null);
	}

	// ---- finding ----

	protected float[] detectionRectangle(float[] p) {
		float t = TOLERANCE / scale();
		return new float[] { p[0] - t, p[1] - t, p[0] + t, p[1] + t };
	}

	/** The topmost element that answers the point (selection hit testing). */
	protected Element pickElement(float[] p) {
		float[] r = detectionRectangle(p);
		List<Element> elements = diagram.getElements();
		for (int i = elements.size() - 1; i >= 0; i--)
			if (elements.get(i).hitTesting(p, r, this))
				return elements.get(i);
		return null;
	}

	public Element findElementUnder(float[] point) {
		return findElementUnder(point, Element.class);
	}

	/** The topmost element of the class under the point (search hit testing, which may set the cursor). */
	public Element findElementUnder(float[] point, Class<?> c) {
		float[] r = detectionRectangle(point);
		List<Element> elements = diagram.getElements();
		List<Element> found = new ArrayList<Element>();
		for (int i = elements.size() - 1; i >= 0 && found.isEmpty(); i--)
			if (c.isInstance(elements.get(i)))
				elements.get(i).hitTesting(point, r, 0, found, this);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A handle of a selected element near the point; a type 200 handle only over its element. */
	public Handle searchHandleUnder(float[] point) {
		float t = TOLERANCE / scale();
		for (Element e : selection)
			for (Handle h : e.getHandles(this)) {
				float[] p = h.getPosition();
				if (Math.abs(p[0] - point[0]) <= t && Math.abs(p[1] - point[1]) <= t
						&& (h.getType() != 200 || e.hitTesting(point, detectionRectangle(point), this)))
					return h;
			}
		return null;
	}

	// ---- mouse and keyboard ----

	protected void mouseDown(Event e) {
		control.setFocus();
		suspended = false;
		lastMouseDownStateMask = e.stateMask;
		lastMouseDownButton = e.button;
		clickedMousePoint = toDiagram(e.x, e.y);
		mousePoint = clickedMousePoint.clone();
		pressX = e.x;
		pressY = e.y;
		pressed = e.button == 1 || e.button == 3;
		dragging = false;
		pressedHandle = null;
		pressedElement = null;
		if (!pressed)
			return;
		pressedHandle = searchHandleUnder(clickedMousePoint);
		if (pressedHandle != null) {
			pressedElement = pressedHandle.getElement();
			return;
		}
		pressedElement = pickElement(clickedMousePoint);
		boolean modifier = (e.stateMask & (SWT.SHIFT | SWT.CTRL)) != 0;
		if (pressedElement == null) {
			if (!modifier && !selection.isEmpty()) {
				selection.clear();
				selectionChanged();
			}
			return;
		}
		if (modifier && selection.remove(pressedElement)) {
			selectionChanged();
			return;
		}
		if (!modifier && !selection.contains(pressedElement))
			selection.clear();
		selection.remove(pressedElement);
		selection.add(0, pressedElement);
		selectionChanged();
	}

	protected void mouseMove(Event e) {
		mousePoint = toDiagram(e.x, e.y);
		if (!pressed) {
			findElementUnder(mousePoint);
			return;
		}
		if (suspended)
			return;
		int step = 0;
		if (!dragging) {
			if (Math.abs(e.x - pressX) < 3 && Math.abs(e.y - pressY) < 3)
				return;
			dragging = true;
			step = 1;
			startMove();
		}
		moveStep(step);
	}

	protected void mouseUp(Event e) {
		mousePoint = toDiagram(e.x, e.y);
		if (!pressed || suspended) {
			pressed = false;
			return;
		}
		pressed = false;
		if (dragging) {
			dragging = false;
			moveStep(-1);
			diagram.move(-1, this);
		} else if (e.button == 3) {
			showMenu(e.x, e.y);
		} else if (pressedElement != null) {
			pressedElement.click(pressedHandle, clickedMousePoint.clone(), this);
		}
		invalidateRectangle(null);
	}

	/** Chooses what a drag moves: a handle, the selected elements of the pressed one's class, or a lasso. */
	protected void startMove() {
		moving.clear();
		movingReferences.clear();
		touchedElements.clear();
		if (pressedHandle != null) {
			if (pressedHandle.getType() == 200 && pressedElement.getReferencePoint().length >= 4)
				pressedHandle.setIndex(Polyline.projectPointOnPolyline(pressedHandle.getPosition(), pressedElement.getReferencePoint()));
			return;
		}
		if (pressedElement == null)
			return;
		if (!selection.contains(pressedElement))
			addMoving(pressedElement);
		for (Element s : selection)
			if (s.getClass() == pressedElement.getClass())
				addMoving(s);
	}

	private void addMoving(Element element) {
		float[] ref = element.getReferencePoint();
		moving.add(element);
		movingReferences.add(new float[] { ref[0], ref[1] });
		touchedElements.add(element);
	}

	protected void moveStep(int step) {
		float dx = mousePoint[0] - clickedMousePoint[0], dy = mousePoint[1] - clickedMousePoint[1];
		if (pressedHandle != null) {
			float[] p = pressedHandle.getPosition();
			pressedElement.move(pressedHandle, new float[] { p[0] + dx, p[1] + dy }, step, this);
		} else if (pressedElement != null) {
			for (int i = 0; i < moving.size(); i++) {
				float[] ref = movingReferences.get(i);
				moving.get(i).move(null, new float[] { ref[0] + dx, ref[1] + dy }, step, this);
			}
			if (step != -1)
				diagram.move(step, this);
		} else if (lastMouseDownButton == 1) {
			manageLassoSelection(step);
		}
		invalidateRectangle(null);
	}

	/** Stops following the mouse with the move in progress (until the next press). */
	public void suspendMove() {
		suspended = true;
		dragging = false;
		pressed = false;
		lasso = null;
		feedbackObjects.clear();
		invalidateRectangle(null);
	}

	public void resumeMove() {
		suspended = false;
	}

	/** With false, forgets the press in progress, so that no drag or click follows from it. */
	public void waitMouseClick(boolean wait) {
		pressed = wait;
		if (!wait)
			dragging = false;
	}

	protected void doubleClick(Event e) {
		Element element = pickElement(toDiagram(e.x, e.y));
		if (element == null)
			return;
		for (Action action : element.getActions(this))
			if ((action.getStyle() & Action.STYLE_DEFAULT) != 0 && action.getVisibility() == Action.VISIBLE) {
				createActionManager(null).execute(action);
				break;
			}
		invalidateRectangle(null);
	}

	protected void hover(Event e) {
		Element element = pickElement(toDiagram(e.x, e.y));
		if (element == null || !element.toolTipRequest(toDiagram(e.x, e.y), this))
			control.setToolTipText(null);
	}

	protected void keyDown(Event e) {
		int dx = e.keyCode == SWT.ARROW_LEFT ? -1 : e.keyCode == SWT.ARROW_RIGHT ? 1 : 0;
		int dy = e.keyCode == SWT.ARROW_UP ? -1 : e.keyCode == SWT.ARROW_DOWN ? 1 : 0;
		Element primary = getPrimarySelection();
		if (!keyboardMoving || primary == null || (dx == 0 && dy == 0))
			return;
		float gx = grid == null ? 1 : grid[0], gy = grid == null ? 1 : grid[1];
		touchedElements.clear();
		for (Element element : getSelectedElements())
			if (element.getClass() == primary.getClass()) {
				float[] ref = element.getReferencePoint();
				touchedElements.add(element);
				element.move(null, new float[] { ref[0], ref[1] }, 1, this);
				element.move(null, new float[] { ref[0] + dx * gx, ref[1] + dy * gy }, -1, this);
			}
		diagram.move(-1, this);
		invalidateRectangle(null);
	}

	/**
	 * A popup menu of the primary selection's actions, or of the diagram's when none is selected; in
	 * an editor, its context menu, which adds the object contributions on the selection.
	 */
	protected void showMenu(int x, int y) {
		Element primary = getPrimarySelection();
		List<Action> actions = primary != null ? primary.getActions(this) : diagram.getActions(this);
		final Menu menu;
		if (embeddingEditor instanceof AbstractDiagramEditorEMF) {
			menu = ((AbstractDiagramEditorEMF) embeddingEditor).getContextMenu(createActionManager(actions));
		} else {
			if (actions.isEmpty())
				return;
			menu = new Menu(control);
			createActionManager(actions).fillMenu(menu, actions);
			menu.addListener(SWT.Hide, ev -> control.getDisplay().asyncExec(menu::dispose));
		}
		menu.setLocation(control.toDisplay(x, y));
		menu.setVisible(true);
	}

	protected ActionManager createActionManager(final List<Action> actions) {
		return new ActionManager() {
			public ActionExecuter getActionExecuter() {
				return action -> {
					if (actionExecuter != null)
						actionExecuter.executeAction(action);
					else
						action.run();
					invalidateRectangle(null);
				};
			}

			public List<Action> getActions() {
				return actions;
			}
		};
	}
}
