/*
 * Drives the Simulink diagram editor as a user would, by sending SWT events straight to its
 * canvas, tree, tool bar and menus, then checks the parsed model, the diagram elements and the
 * files written. Before each test a fresh project holding the MDL text is opened in the editor,
 * and that editor's controller and canvas are kept in fields for the helpers; after each test the
 * project is deleted. Every position a test passes is in diagram units, and px turns it into
 * canvas pixels through the controller's current matrix, so the same coordinates stay valid after
 * zooming. Drag and drop goes through the editor's own DND listeners, fed with events built by
 * reflection.
 */
package com.lorbezo.ab.tests.editor;

import static com.lorbezo.ab.tests.Project21.block;
import static com.lorbezo.ab.tests.Project21.line;
import static com.lorbezo.ab.tests.Project21.mdl;
import static com.lorbezo.ab.tests.Project21.system;
import static com.lorbezo.ab.tests.TestUtil.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import autosar21.swcomponent.composition.ComponentPrototype;
import autosar21.swcomponent.composition.CompositionType;
import autosar21.util.Autosar21Factory;

import com.geensys.autosar.diagram.commons.ABDiagramEditor;
import com.geensys.swt.diagrams.DiagramController;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.geometry.Transformation;
import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.diagram.GMInstanceElement;
import com.lorbezo.ab.simulink21.diagram.GMLinkElement;
import com.lorbezo.ab.simulink21.diagram.PortElement;
import com.lorbezo.ab.simulink21.diagram.editor.GPModelerEditor;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.tests.Project21;
import com.lorbezo.ab.tests.TestUtil;

/**
 * The Simulink diagram editor opened behind the licence check (as Attach mdl file... does), driven
 * through its canvas, tree, menus and drag and drop: one test per job, then the rules under them.
 */
public class EditorTest {

	/**
	 * The chain In1, K, Add, Sub, Out1 is joined by the four lines, while Const and T stay
	 * unconnected for the tests to link. Positions read left, top, right, bottom, so K spans
	 * 100..130 across and 70..100 down. The top level has 7 blocks, 4 lines and 1+2+3+1+1+2+1 = 11
	 * ports counted from each block's inputs and outputs, which is what the first test expects.
	 * Sub holds its own Inport, Outport and an empty subsystem Inner.
	 */
	private static final String MDL = mdl("edit", block("Inport", "In1", "[20, 80, 50, 95]", "")
			+ block("Gain", "K", "[100, 70, 130, 100]", "Gain \"2\"\n")
			+ block("Sum", "Add", "[200, 65, 230, 105]", "Ports [2, 1]\n")
			+ block("Constant", "Const", "[100, 150, 130, 170]", "Ports [0, 1]\nValue \"1\"\n")
			+ block("Terminator", "T", "[200, 200, 220, 220]", "Ports [1]\n")
			+ block("SubSystem", "Sub", "[300, 70, 350, 100]", "Ports [1, 1]\n" + system("Sub",
					block("Inport", "a", "[20, 20, 40, 40]", "") + block("Outport", "b", "[120, 20, 140, 40]", "")
							+ block("SubSystem", "Inner", "[60, 60, 90, 80]", "Ports [0, 0]\n" + system("Inner", ""))
							+ line("a", "b")))
			+ block("Outport", "Out1", "[400, 80, 430, 95]", "")
			+ line("In1", "K") + line("K", "Add") + line("Add", "Sub") + line("Sub", "Out1"));

	/**
	 * All set afresh by openTheEditor before every test. The controller stays the same object when
	 * a double-click opens a subsystem; only the model its diagram shows changes.
	 */
	private Project21 project;
	private String mdlPath;
	private GMModel model;
	private GPModelerEditor editor;
	private DiagramController controller;
	private Control canvas;

	@Before
	public void openTheEditor() throws Exception {
		// Fails at once when GMUtil reports edit mode off, since the tests drive editing actions.
		assertTrue("the tests run in edit mode (-Dedit)", GMUtil.getEditMode());
		project = new Project21("editor", true, "Simulink/edit.mdl", MDL);
		mdlPath = project.location("Simulink/edit.mdl");
		// what Attach mdl file... does behind its licence check
		model = project.open(mdlPath, true, null);
		editor = project.editor();
		controller = editor.getDiagramController();
		canvas = controller.getControl();
		// The fitted zoom, and so every px result, depends on the canvas size, so this waits up to
		// 5 s for a client area wider than 100 pixels; the result of the wait is not checked.
		TestUtil.waitUntil(() -> ((Composite) canvas).getClientArea().width > 100, 5000);
	}

	@After
	public void closeAll() throws Exception {
		project.delete();
	}

	@Test
	public void showsTheParsedModelWithZoomFitGridAndSnap() {
		// At first the tree lists only the subsystem; the root ports join it after Show Ports.
		assertEquals(List.of("Sub"), treeItems());
		assertEquals(7, count(GMInstanceElement.class));
		assertEquals(11, count(PortElement.class));
		assertEquals(4, count(GMLinkElement.class));

		// Element 0 of the matrix is the horizontal scale, read here as the zoom level: one Zoom
		// In raises it, two Zoom Outs take it below the fitted value, and Fit to Page restores it
		// within 0.001.
		float fitted = controller.getTransformationMatrix()[0];
		toolItem("Zoom In");
		assertTrue(controller.getTransformationMatrix()[0] > fitted);
		toolItem("Zoom Out");
		toolItem("Zoom Out");
		assertTrue(controller.getTransformationMatrix()[0] < fitted);
		toolItem("Fit to Page");
		assertEquals(fitted, controller.getTransformationMatrix()[0], 0.001);
		// After fitting, the center of the rightmost block (Out1 spans 400..430 by 80..95) must
		// map inside the visible client area.
		Point shown = px(415, 87); // Out1, the rightmost block
		assertTrue(((Composite) canvas).getClientArea().contains(shown.x, shown.y));
		assertFalse(controller.getShowGridAction().getBooleanState());
		toolItem("Show Grid");
		assertTrue(controller.getShowGridAction().getBooleanState());

		// In the initial snapping state applyGrid moves x = 12 to 10 in place; after Snap to Grid
		// is toggled the same point passes through unchanged, so that tool item turned snapping
		// off. Only x is checked.
		float[] point = { 12, 13 };
		controller.applyGrid(point);
		assertEquals(10, point[0], 0);
		toolItem("Snap to Grid");
		point = new float[] { 12, 13 };
		controller.applyGrid(point);
		assertEquals(12, point[0], 0);
	}

	@Test
	public void opensSubsystemsSelectsFromTheTreeAndTogglesFlags() {
		GMInstance sub = instance("Sub");
		// A double-click on Sub shows Sub's own model in the same controller instead of opening
		// another editor.
		mouse(SWT.MouseDoubleClick, center("Sub"), 1, 0);
		assertSame(sub.getGmmodel(), controller.getDiagram().getModel());

		// Selecting Sub in the tree takes the diagram back to the root model and selects Sub's
		// element there.
		selectInTree("Sub");
		assertSame(model, controller.getDiagram().getModel());
		assertEquals(List.of(element("Sub")), controller.getSelectedElements());

		// The tree menu acts on the selected item. Become Runnable toggles, so its check compares
		// with the value read just before; becoming a composition clears the atomic flag.
		treeMenu("Become AtomicSoftwareComponent");
		assertTrue(sub.isAtomic());
		assertNotNull(tree().getItem(0).getImage());
		boolean runnable = sub.isRunnable();
		treeMenu("Become Runnable");
		assertEquals(!runnable, sub.isRunnable());
		treeMenu("Become SoftwareComposition");
		assertTrue(sub.isComposition());
		assertFalse(sub.isAtomic());

		// Show Ports lists the root ports after the subsystem; In1 is taken to be the model's
		// first port when its delegation flag is checked.
		treeMenu("Show Ports");
		assertEquals(List.of("Sub", "In1", "Out1"), treeItems());
		selectInTree("In1");
		treeMenu("Become Delegation");
		assertTrue(model.getPorts().get(0).isDelegation());
	}

	@Test
	public void getPropertyShowsAndEditsTheBlockProperties() {
		List<String> seen = new ArrayList<String>();
		// Registered before the action because the dialog, titled with the block name, opens
		// during Get Property. The handler records both tab titles, every label of both tabs and
		// the Gain field, types 3 and presses OK; the trailing "OK" in seen shows it got that far.
		// The finally block disposes the shell when the handler stopped early, so no dialog is
		// left open.
		TestUtil.whenShell("K", null, shell -> {
			try {
				TabFolder tabs = all(shell, TabFolder.class).get(0);
				seen.add(tabs.getItem(0).getText() + "," + tabs.getItem(1).getText());
				for (int i = 0; i < 2; i++)
					for (Label label : all((Composite) tabs.getItem(i).getControl(), Label.class))
						seen.add(label.getText());
				// Child 3 of the general tab's composite is taken as the Gain field, so this
				// depends on that tab's control order.
				Text gain = (Text) ((Composite) tabs.getItem(0).getControl()).getChildren()[3];
				seen.add(gain.getText());
				gain.setText("3");
				seen.add("OK");
				TestUtil.press(shell, "OK");
			} finally {
				if (!shell.isDisposed())
					shell.dispose();
			}
		});
		// The click selects K first, so the popup's Get Property applies to it.
		click(center("K"), 0);
		run(popup(center("K")), "Get Property");
		assertEquals(List.of("general,format", "Name", "Gain", "Orientation", "ForegroundColor", "BackgroundColor",
				"DropShadow", "ShowName", "FontName", "FontSize", "2", "OK"), seen);
		assertEquals("3", instance("K").getPropertyNamed("Gain"));
	}

	@Test
	public void editsSavesAndExports() throws Exception {
		// move K up by 40
		float[] k = center("K");
		// K's center (115, 85) is dragged to (115, 45), so its position [100, 70, 130, 100]
		// becomes [100, 30, 130, 60].
		drag(k, new float[] { k[0], k[1] - 40 }, 1);
		assertEquals(List.of(100f, 30f, 130f, 60f), instance("K").getPosition());

		// Const then Ctrl+click on Add: a link from Const's free output to Add's free input (u1)
		click(center("Const"), 0);
		click(center("Add"), SWT.CTRL);
		// New links are appended, so the last one is the link just made; its origin key shows it
		// is recorded as a Simulink Line.
		GMLink link = model.getLinks().get(model.getLinks().size() - 1);
		assertSame(instance("Const"), link.getSrcPort().getInstance());
		assertEquals("u1", link.getDestPort().getName());
		assertEquals("Line", link.getMdlOrigin().getKey());

		// zoomed in, a right-button drag from In1's link to T's input makes a branch
		toolItem("Zoom In");
		toolItem("Zoom In");
		GMLinkElement in1 = linkFrom("In1");
		// The reference point is In1's link polyline as x, y pairs. The loop stops at the first
		// vertical segment (equal x) at least 10 units long, and from is that segment's midpoint:
		// points (60, 87) and (60, 120) would give from = (60, 103.5).
		float[] poly = in1.getReferencePoint();
		int s = 0;
		while (poly[2 * s] != poly[2 * s + 2] || Math.abs(poly[2 * s + 3] - poly[2 * s + 1]) < 10)
			s++;
		float[] from = { poly[2 * s], (poly[2 * s + 1] + poly[2 * s + 3]) / 2 };
		// T's only input port; its reference point is where the branch drag ends.
		float[] t = ((PortElement) controller.getDiagram().findElement(PortElement.class, instance("T").getPorts().get(0))).getReferencePoint();
		// Button 3 starts a branch of the existing link instead of moving a block.
		drag(from, t, 3);
		GMLink branch = model.getLinks().get(model.getLinks().size() - 1);
		assertSame(instance("T"), branch.getDestPort().getInstance());
		// The branch path ends exactly at T's port; the point before it shares the port's x and
		// the one before that shares the x where the drag started, so the route turns at a corner
		// between them.
		List<Float> path = branch.getPath();
		int n = path.size();
		assertEquals(List.of(t[0], t[1]), path.subList(n - 2, n));
		assertEquals(t[0], path.get(n - 4), 0.01); // the corner, in diagram units
		assertEquals(from[0], path.get(n - 6), 0.01);

		// Delete removes the selected block and its link
		click(center("Const"), 0);
		// With Const selected, Delete removes the block and the link made from it above.
		Event del = new Event();
		del.keyCode = SWT.DEL;
		canvas.notifyListeners(SWT.KeyDown, del);
		assertNull(find(model, "Const"));
		assertFalse(model.getLinks().contains(link));

		selectInTree("Sub");
		// Save writes the model to edit_.mdl beside edit.mdl; the text is checked for K's new
		// position in the file's tab-indented form.
		treeMenu("Save");
		File saved = new File(mdlPath.replace("edit.mdl", "edit_.mdl"));
		String text = Files.readString(saved.toPath());
		assertTrue(text, text.contains("Name\t\t\"K\"\n\t\t\tPosition\t\t[100, 30, 130, 60]"));
		// Reading the saved file back, without updating the composition's record, checks what was
		// written rather than what is in memory: each link is source -> destination plus
		// destination port index, the branch shows as In1->T1 and Const's link is gone.
		GMModel again = project.open(saved.getPath(), false, project.compo);
		List<String> links = new ArrayList<String>();
		for (GMLink l : again.getLinks())
			links.add(l.getSrcPort().getInstance().getName() + "->" + l.getDestPort().getInstance().getName() + l.getDestPort().getPortIndex());
		assertEquals(List.of("In1->K1", "In1->T1", "K->Add1", "Add->Sub1", "Sub->Out11"), links);
		assertEquals(List.of(100f, 30f, 130f, 60f), find(again, "K").getPosition());
		assertNull(find(again, "Const"));

		// Export writes edit_.giml beside the model.
		treeMenu("Export");
		String giml = Files.readString(new File(mdlPath.replace("edit.mdl", "edit_.giml")).toPath());
		assertTrue(giml, giml.contains("class=\"Terminator\" name=\"T\""));

		// K dropped as a copy at (300, 250)
		GMInstance copy = dropCopy("K", 300, 250);
		assertEquals("Gain", copy.getGmmodel().getName());
		// The copy is a 30 by 30 block like K, centered on the drop point, so (300, 250) gives
		// [285, 235, 315, 265].
		assertEquals(List.of(285f, 235f, 315f, 265f), copy.getPosition());
	}

	@Test
	public void aDroppedCopySavesUnderItsNewNameAndOpensAgain() throws Exception {
		// The copy takes the name Gain1 rather than K. The Ctrl+click then links it to T, and the
		// reopened file holds that link last and 8 blocks, the original 7 plus the copy.
		GMInstance copy = dropCopy("K", 300, 250);
		assertEquals("Gain1", copy.getName());
		click(center("Gain1"), 0);
		click(center("T"), SWT.CTRL);
		selectInTree("Sub");
		treeMenu("Save");

		GMModel again = project.open(mdlPath.replace("edit.mdl", "edit_.mdl"), false, project.compo);
		GMLink link = again.getLinks().get(again.getLinks().size() - 1);
		assertSame(find(again, "Gain1"), link.getSrcPort().getInstance());
		assertSame(find(again, "T"), link.getDestPort().getInstance());
		assertEquals(8, again.getInstances().size());
	}

	@Test
	public void openCompositionDiagramOnTheShownModel() {
		GMModel sub = instance("Sub").getGmmodel();
		mouse(SWT.MouseDoubleClick, center("Sub"), 1, 0);
		// The point (80, 80) is in Sub's diagram, opened in place by the double-click, so the
		// command acts on the shown model Sub rather than the root.
		run(popup(new float[] { 80, 80 }), "Open Composition Diagram");
		IEditorPart opened = Project21.page().getActiveEditor();
		assertNotSame(editor, opened);
		assertSame(sub, ((GMDiagramEditorInput<?>) opened.getEditorInput()).getModel());
		// The new editor shows Sub while keeping the root model's file name.
		assertEquals(mdlPath, ((GMDiagramEditorInput<?>) opened.getEditorInput()).getFilename());
		assertSame(sub, ((GPModelerEditor) opened).getDiagramController().getDiagram().getModel());
	}

	@Test
	public void selectOpensTheSubsystemOfAComponent() throws Exception {
		// With no editor open at the start, the active editor checked at the end can only be one
		// the Select action opened.
		Project21.page().closeAllEditors(false);
		ComponentPrototype[] prototype = { null };
		CompositionType composition = project.compo;
		// the persistence entries Translate All gives a prototype, as its translator writes them
		project.inWriteTransaction(() -> {
			prototype[0] = Autosar21Factory.eINSTANCE.createComponentPrototype();
			prototype[0].setShortName("Sub");
			CompositionType type = Autosar21Factory.eINSTANCE.createCompositionType();
			type.setShortName("SubType");
			composition.getARPackage().getElements().add(type);
			prototype[0].setType(type);
			composition.getComponents().add(prototype[0]);
			GMUtil.genericInfo(prototype[0], composition, "edit/@Sub");
		});
		ABDiagramEditor diagram = ABDiagramEditor.open(Project21.page(), composition);
		Element component = diagram.getDiagramController().getDiagram().findElement(Element.class, prototype[0]);
		// Selecting the prototype's element gives the tool bar's Select action a target, which the
		// enabled check relies on.
		diagram.getDiagramController().setSelectedElements(List.of(component));

		ActionContributionItem select = null;
		// The action is found by its id among the composition editor's tool bar items.
		for (IContributionItem item : diagram.getEditorSite().getActionBars().getToolBarManager().getItems())
			if ("com.lorbezo.ab.simulink30.actions.SelectAction".equals(item.getId()))
				select = (ActionContributionItem) item;
		assertTrue(select.getAction().isEnabled());
		select.getAction().run();

		// Select opened the model the path names, the root edit, with the instance Sub selected in
		// it.
		GPModelerEditor opened = (GPModelerEditor) Project21.page().getActiveEditor();
		GMModel root = (GMModel) ((GMDiagramEditorInput<?>) opened.getEditorInput()).getModel();
		assertEquals("edit", root.getName());
		Element selected = opened.getDiagramController().getSelectedElements().get(0);
		assertEquals("Sub", ((GMInstance) selected.getModel()).getName());
	}

	// ---- driving the editor ----

	private static GMInstance find(GMModel m, String name) {
		// Linear search of the model's top-level instances by name: the first match wins, and null
		// means no such block, which the tests use to prove a deletion.
		for (GMInstance i : m.getInstances())
			if (name.equals(i.getName()))
				return i;
		return null;
	}

	private GMInstance instance(String name) {
		return find(model, name);
	}

	private GMInstanceElement element(String name) {
		// The element drawn for the named instance of the root model, looked up in whichever
		// diagram the controller currently shows.
		return (GMInstanceElement) controller.getDiagram().findElement(GMInstanceElement.class, instance(name));
	}

	private float[] center(String name) {
		// Midpoint of the element's rectangle in diagram units, read as x1, y1, x2, y2: {100, 70,
		// 130, 100} gives (115, 85).
		float[] r = element(name).getRectangle();
		return new float[] { (r[0] + r[2]) / 2, (r[1] + r[3]) / 2 };
	}

	private GMLinkElement linkFrom(String name) {
		// The first link element whose source port belongs to the named block, or null when there
		// is none.
		for (Element e : controller.getDiagram().getElements())
			if (e instanceof GMLinkElement && ((GMLink) e.getModel()).getSrcPort().getInstance() == instance(name))
				return (GMLinkElement) e;
		return null;
	}

	private int count(Class<?> c) {
		int n = 0;
		// Counts elements that are instances of c, subclasses included.
		for (Element e : controller.getDiagram().getElements())
			n += c.isInstance(e) ? 1 : 0;
		return n;
	}

	private Point px(float x, float y) {
		// Maps a diagram point to canvas pixels through the current matrix and rounds to whole
		// pixels, so the result changes with every zoom.
		float[] tr = controller.getTransformationMatrix();
		return new Point(Math.round(Transformation.transformX(tr, x, y)), Math.round(Transformation.transformY(tr, x, y)));
	}

	private void mouse(int type, float[] at, int button, int mask) {
		// The event goes straight to the canvas listeners, synchronously, with no real mouse;
		// button and stateMask (SWT.CTRL for Ctrl+click) are passed as given.
		Point p = px(at[0], at[1]);
		Event e = new Event();
		e.x = p.x;
		e.y = p.y;
		e.button = button;
		e.stateMask = mask;
		canvas.notifyListeners(type, e);
	}

	private void click(float[] at, int mask) {
		// A button 1 press and release at the same point.
		mouse(SWT.MouseDown, at, 1, mask);
		mouse(SWT.MouseUp, at, 1, mask);
	}

	private void drag(float[] from, float[] to, int button) {
		// The first move is 4 pixels below the press point at any zoom (4 divided by the scale, in
		// diagram units), so the controller sees the mouse leave the press point before the jump
		// to the target; moves carry button 0.
		mouse(SWT.MouseDown, from, button, 0);
		mouse(SWT.MouseMove, new float[] { from[0], from[1] + 4 / controller.getTransformationMatrix()[0] }, 0, 0);
		mouse(SWT.MouseMove, to, 0, 0);
		mouse(SWT.MouseUp, to, button, 0);
	}

	/** Right-click on the canvas: the context menu it shows. */
	private Menu popup(float[] at) {
		// A display filter on SWT.Show catches whichever menu shows after the right-click, and
		// other widgets showing keep the last menu caught. The wait, up to 5 s, ends once that
		// menu has items, and the filter is removed before the result is checked.
		Menu[] shown = { null };
		Listener filter = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		canvas.getDisplay().addFilter(SWT.Show, filter);
		mouse(SWT.MouseDown, at, 3, 0);
		mouse(SWT.MouseUp, at, 3, 0);
		TestUtil.waitUntil(() -> shown[0] != null && shown[0].getItemCount() > 0, 5000);
		canvas.getDisplay().removeFilter(SWT.Show, filter);
		assertNotNull("a context menu", shown[0]);
		return shown[0];
	}

	private static void run(Menu menu, String label) {
		// The menu is hidden before the item's Selection is sent, as a real choice closes it. When
		// nothing matches, the error lists every label seen.
		List<String> labels = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			labels.add(item.getText());
			if (label.equals(item.getText())) {
				menu.setVisible(false);
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(label + " not in " + labels);
	}

	private void toolItem(String label) {
		// The first tool item with that text among all tool bars under the canvas's parent.
		for (ToolBar bar : all(canvas.getParent(), ToolBar.class))
			for (ToolItem item : bar.getItems())
				if (label.equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
		throw new AssertionError("no tool item " + label);
	}

	private Tree tree() {
		// The first Tree under the canvas's grandparent.
		return all(canvas.getParent().getParent(), Tree.class).get(0);
	}

	private List<String> treeItems() {
		List<String> names = new ArrayList<String>();
		for (TreeItem item : tree().getItems())
			names.add(item.getText());
		return names;
	}

	private void selectInTree(String name) {
		// Selection is sent by hand because setting the selection from code sends no event; every
		// item with that name is selected in turn.
		for (TreeItem item : tree().getItems())
			if (name.equals(item.getText())) {
				tree().setSelection(item);
				Event e = new Event();
				e.item = item;
				tree().notifyListeners(SWT.Selection, e);
			}
	}

	private void treeMenu(String label) {
		Menu menu = tree().getMenu();
		// Sending Show first runs the menu's show listeners, as when it opens for real, before run
		// looks for the label.
		menu.notifyListeners(SWT.Show, new Event());
		run(menu, label);
	}

	/** Drags the block and drops a copy of it at (x, y) on the canvas: the new instance. */
	private GMInstance dropCopy(String name, float x, float y) throws Exception {
		// The click selects the block that the drag source's listeners then put in the drag data.
		click(center(name), 0);
		DragSource source = (DragSource) canvas.getData(DND.DRAG_SOURCE_KEY);
		DragSourceEvent drag = dndEvent(DragSourceEvent.class, source);
		// Only the editor's own listeners are called, found by a class name that starts with
		// GPModelerEditor's (its nested classes); dragSetData fills drag.data.
		for (DragSourceListener l : source.getDragListeners())
			if (l.getClass().getName().startsWith(GPModelerEditor.class.getName()))
				l.dragSetData(drag);
		DropTarget target = (DropTarget) canvas.getData(DND.DROP_TARGET_KEY);
		DropTargetEvent drop = dndEvent(DropTargetEvent.class, target);
		// The drop takes the drag's data as a copy; DND event positions are display coordinates,
		// hence toDisplay on the canvas pixel point.
		drop.detail = DND.DROP_COPY;
		drop.data = drag.data;
		Point d = canvas.toDisplay(px(x, y));
		drop.x = d.x;
		drop.y = d.y;
		for (DropTargetListener l : target.getDropListeners())
			if (l.getClass().getName().startsWith(GPModelerEditor.class.getName()))
				l.drop(drop);
		// The copy is the last instance appended to the root model.
		return model.getInstances().get(model.getInstances().size() - 1);
	}

	/** A drag and drop event of SWT's own (their event class is not public). */
	private static <T> T dndEvent(Class<T> type, Widget widget) throws Exception {
		// Loads SWT's DNDEvent through DND's class loader, opens its hidden constructor, fills
		// widget and display, then wraps it through the public event type's constructor that takes
		// a DNDEvent.
		Class<?> dnd = DND.class.getClassLoader().loadClass("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> c = dnd.getDeclaredConstructor();
		c.setAccessible(true);
		Event e = (Event) c.newInstance();
		e.widget = widget;
		e.display = widget.getDisplay();
		return type.getConstructor(dnd).newInstance(e);
	}
}
