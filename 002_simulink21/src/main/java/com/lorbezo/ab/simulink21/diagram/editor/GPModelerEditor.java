/*
 * Hosts an Eclipse editor that shows a model hierarchy as a tree on the left and a diagram of one
 * model on the right, both fed from the model in its GMDiagramEditorInput. Tree selection drives
 * diagram selection and can switch the diagram to the selected instance's parent model. Tree
 * actions toggle instance and port flags and drop the cached SimulinkTranslator, which the cool
 * bar's Translate All rebuilds and the code and harness actions read. In edit mode the canvas
 * moves instances, copies serialized blocks between editors as "!!"-joined text, links ports by
 * dragging and deletes with the Delete key. Two post-commit resource set listeners close the
 * editor when its model object or resource is removed, and transactional actions run as undoable
 * EMF operations.
 */
package com.lorbezo.ab.simulink21.diagram.editor;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.actions.CCodeCreationAction;
import com.lorbezo.ab.simulink21.actions.CCodePopulateAction;
import com.lorbezo.ab.simulink21.actions.GenCHarnessAction;
import com.lorbezo.ab.simulink21.actions.GenIsnAction;
import com.lorbezo.ab.simulink21.diagram.GMDiagramEditorInput;
import com.lorbezo.ab.simulink21.diagram.GMInstanceElement;
import com.lorbezo.ab.simulink21.diagram.GMLinkElement;
import com.lorbezo.ab.simulink21.diagram.GMModelDiagram;
import com.lorbezo.ab.simulink21.diagram.PortElement;
import com.lorbezo.ab.simulink21.giotto.GiottoTranslator;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.GMSwtResources;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.lorbezo.ab.simulink21.mdl.MDLAdaptator;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkINTList;
import com.lorbezo.ab.simulink21.parsing.LexerSimulink;
import com.lorbezo.ab.simulink21.parsing.ParserSimulink;
import com.lorbezo.ab.simulink21.parsing.SimulinkContext;
import com.lorbezo.ab.simulink21.parsing.SimulinkImporter;
import com.geensys.ab.licensing.AutosarBuilderLicenseManagement;
import com.geensys.eclipse.dialogs.IFactory;
import com.geensys.eclipse.dialogs.TreeField;
import com.geensys.swt.SwtResources;
import com.geensys.swt.actions.Action;
import com.geensys.swt.actions.ActionExecuter;
import com.geensys.swt.actions.ActionManager;
import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.DiagramController;
import com.geensys.swt.diagrams.Element;
import com.geensys.swt.diagrams.Handle;
import com.geensys.swt.diagrams.rcp.AbstractDiagramEditorEMF;
import com.geensys.swt.diagrams.rcp.DiagramEditorInput;
import com.geensys.swt.geometry.Transformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class GPModelerEditor extends AbstractDiagramEditorEMF {
  /**
   * Supplies extra actions to every editor. By default create wraps the single action from
   * createSingle in a one-element list, or returns an empty list when createSingle gives null, so
   * a subclass overrides createSingle for one action or create for several.
   */
  public static class ActionsCreator { protected Action createSingle(GPModelerEditor editor) { return null; } public List<Action> create(GPModelerEditor editor) { Action action = createSingle(editor); if (action != null) { return Collections.singletonList(action); } return Collections.emptyList(); } }
  /**
   * Static and shared by all editor instances. Each editor reads it only once, on its first
   * getExtraActions call, so a creator added later is not seen by an editor that has already built
   * its list.
   */
  public static final List<ActionsCreator> extraActionsCreators = new ArrayList<ActionsCreator>();

  /**
   * Joins the four fields of the drag payload built in dragSetData and splits them again in drop.
   * String.split reads it as a regular expression, which for these two plain characters matches
   * the literal text.
   */
  private static final String DND_SEPARATOR="!!";

  /**
   * Canvas-relative point of the last drop on this editor, set by the drop listener and read by
   * dragFinished and instanciate. dragFinished resets it to null, and a same-model copy clears it
   * at once so the following dragFinished does not also move the original.
   */
  private Point dropPoint;
  
  /**
   * Left-hand tree of instances and, when showPortFlag is set, ports; its top-level items come
   * from privGetChildren of the root model.
   */
  protected TreeField<GMObject> tree;
  protected CoolBar treeCoolBar;
  /**
   * When true, privGetChildren also lists the ports of a model that has no unique instance; only
   * the Show Ports action flips it.
   */
  protected boolean showPortFlag = false;
  
  /**
   * Cached result of Translate All. Every flag toggle in the tree sets it back to null, so the C
   * code and harness actions, which read this field when they run, never get a translation made
   * before the model's flags changed.
   */
  protected SimulinkTranslator translator = null;
  public SimulinkTranslator getTranslator() { return translator; }
  public void setTranslator(SimulinkTranslator translator) { this.translator = translator; }
  protected void invalidateTranslator() { translator = null; }
  /**
   * True right after Translate All, false at start and after any Become toggle; the Translate All
   * visibility is computed from this.
   */
  public boolean isTranslatorValid() {
    if (getTranslator() != null) return true;
    else return false;
  }
  
  protected List<Action> extraActions = null;
  /**
   * Built lazily once per editor from the static creators, and a creator returning null adds
   * nothing. The tree and the cool bar both filter this same cached list by style bits, so an
   * action shown in both places is one object.
   */
  protected List<Action> getExtraActions() {
    if (extraActions == null) {
      extraActions = new ArrayList<Action>();
      for (ActionsCreator ac : extraActionsCreators) {
        List<Action> act = ac.create(this);
        if (act != null) extraActions.addAll(act);
      }
    }
    return extraActions;
  }

  /**
   * Builds the widgets in a fixed order: the tree and its actions, the tree composite with its
   * cool bar, then the canvas, diagram and controller. Only after that is the tree filled, because
   * getRootModel reads the diagram through diagramController.
   */
  public void createPartControl(Composite composite) {
    composite.setLayout(new FillLayout());

    final Composite compositeDiagram;
    
    SashForm globalSashform = new SashForm(composite, SWT.HORIZONTAL | SWT.SMOOTH);
    
    // Children exist only for instances and come from the instance's own model. The parent of an
    // instance is its father model's unique instance, and ports get no children and a null parent.
    // The top-level list is not produced here but set through setValue.
    tree = new TreeField<GMObject>(null, null) {
      @Override public List<GMObject> getChildren(GMObject element) {
        if (element instanceof GMInstance) 
          return privGetChildren(((GMInstance) element).getGmmodel());
        return null;
      }
      @Override public GMObject getParent(GMObject element) {
        if (element instanceof GMInstance)
          return ((GMInstance) element).getFatherModel().getUniqInstance();
        return null;
      }
      @Override public String getText(GMObject element) { return element.getName(); }
      @Override public Image getImage(GMObject element) {
        if (element instanceof GMInstance) {
          GMInstance inst = (GMInstance) element;
          return inst.getImage();
        }
        if (element instanceof GMPort) {
          GMPort p = (GMPort) element;
          return p.getImage();
        }
        return null;
      }
    };
    tree.setMultiple(true);
    tree.setActionExecuter(this);
    tree.setHeaderVisible(false);
    tree.addPropertyChangeListener(new PropertyChangeListener() { public void propertyChange(PropertyChangeEvent evt) {
      // Maps each selected tree object to its element in the current diagram. When none is found,
      // the diagram shows another model, so the first selected instance whose father model differs
      // rebuilds the diagram for that model. Passing null to updateDiagram leaves the tree
      // selection alone and so does not fire this listener again, and isBuild stops later
      // instances from rebuilding it a second time.
      if (evt.getPropertyName().startsWith("selection")) {
        List<GMObject> selects = tree.getSelections();

        ArrayList<GMInstanceElement> insts = new ArrayList<GMInstanceElement>();
        for (GMObject sel : selects) {
          // Objects not drawn in the current diagram, such as ports or instances of other models,
          // give null here and are skipped.
          GMInstanceElement ie = (GMInstanceElement) diagramController.getDiagram().findElement(GMInstanceElement.class, sel);
          if (ie != null) insts.add(ie);
        }
        if (insts.size() == 0) {
          // just try to find another GMInstance in the selections.
          boolean isBuild = false;
          for (GMObject element : selects) {
            if ((element instanceof GMInstance)) {
              GMModel parentModel = ((GMInstance) element).getFatherModel();
              GMModelDiagram diag = (GMModelDiagram) diagramController.getDiagram();
              if (diag.getModel() != parentModel) {
                if (!isBuild) {
                  updateDiagram(parentModel, null);
                  isBuild = true;
                }
                insts.add((GMInstanceElement) diagramController.getDiagram().findElement(GMInstanceElement.class, element));
              }
            }
          }
        }
        ArrayList<Element> elts = new ArrayList<Element>();
        for (GMInstanceElement ie : insts) elts.add(ie);

        // Pushes the mapped elements to the diagram; refresh then rebuilds and redraws it, so the
        // diagram highlight follows the tree.
        diagramController.setSelectedElements(elts);
        refresh();
      }
    } });
    // Each selected instance toggles on its own, so a mixed selection stays mixed: with A set and
    // B unset, running it leaves A unset and B set. The check state from getBooleanState is the
    // flag of the first selected instance only, while visibility follows the single primary
    // selection.
    tree.addAction(new Action.Stub("Become SoftwareComposition") {
      public void run() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements) {
          if (elt instanceof GMInstance) {
            GMInstance inst = (GMInstance) elt;
            inst.toggleCompositionFlag();
            // Any change of an instance's role makes the cached translation out of date, so it is
            // dropped and the generation actions get no translator until Translate All runs again.
            invalidateTranslator();
          }
        }
        GPModelerEditor.this.refresh();
      }
      public int getStyle() { return 33; }
      public boolean getBooleanState() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements)
          if (elt instanceof GMInstance) return ((GMInstance) elt).isComposition();
        return false;
      }
      public int getExecutionModel() { return 1; }
      public int getVisibility() {
        GMObject element = tree.getSelection();
        if (element instanceof GMInstance) return 1;
        return 3;
      }
      public Image getImage() {
        GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
        return resources.getImage("icons/ComponentPrototype.gif"); //$NON-NLS-1$
      }
    });
    // Same toggle pattern for the atomic flag, with the same translator invalidation and the same
    // first-instance check state.
    tree.addAction(new Action.Stub("Become AtomicSoftwareComponent") {
      public void run() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements) {
          if (elt instanceof GMInstance) {
            GMInstance inst = (GMInstance) elt;
            inst.toggleAtomicFlag();
            invalidateTranslator();
          }
        }
        GPModelerEditor.this.refresh();
      }
      public int getStyle() { return 33; }
      public boolean getBooleanState() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements)
          if (elt instanceof GMInstance) return ((GMInstance) elt).isAtomic();
        return false;
      }
      public int getExecutionModel() { return 1; }
      public String getToolTip() { return "An atomic must : \nbe NOT inside a runnable\ncontening a composition NOT\nbe NOT inside an atomic\ncontening an atomic NOT"; }
      public int getVisibility() {
        GMObject element = tree.getSelection();
        if (element instanceof GMInstance) return 1;
        return 3;
      }
      public Image getImage() {
        GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
        return resources.getImage("icons/atom.gif"); //$NON-NLS-1$
      }
    });
    // Same toggle pattern for the runnable flag.
    tree.addAction(new Action.Stub("Become Runnable") {
      public void run() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements) {
          if (elt instanceof GMInstance) {
            GMInstance inst = (GMInstance) elt;
            inst.toggleRunnableFlag();
            invalidateTranslator();
          }
        }
        GPModelerEditor.this.refresh();
      }
      public int getStyle() { return 33; }
      public boolean getBooleanState() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements)
          if (elt instanceof GMInstance) return ((GMInstance) elt).isRunnable();
        return false;
      }
      public int getExecutionModel() { return 1; }
      public int getVisibility() {
        GMObject element = tree.getSelection();
        if (element instanceof GMInstance) return 1;
        return 3;
      }
      public Image getImage() {
        GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
        return resources.getImage("icons/runnable.gif"); //$NON-NLS-1$
      }
    });
    // Top-level tree items are computed only when setValue is called, so after flipping the flag
    // the root list is rebuilt from the root model. Nested items pick up the flag through
    // getChildren during the refresh.
    tree.addAction(new Action.Stub("Show Ports") {
      public void run() {
        showPortFlag = !showPortFlag;
        tree.setValue(privGetChildren(getRootModel()));
        GPModelerEditor.this.refresh();
      }
      public int getStyle() { return 33; }
      public int getExecutionModel() { return 1; }
      public boolean getBooleanState() { return showPortFlag; }
      public int getVisibility() { return 1; }
      public Image getImage() {
        GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
        return resources.getImage("/icons/mdlIn.gif"); //$NON-NLS-1$
      }
    });
    // Unlike the instance toggles, visibility depends on any selected element being a port rather
    // than on the primary selection. run toggles every selected port and skips instances.
    tree.addAction(new Action.Stub("Become Delegation") {
      public void run() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements) {
          if (elt instanceof GMPort) {
            GMPort p = (GMPort) elt;
            p.toggleDelegationFlag();
            invalidateTranslator();
          }
        }
        GPModelerEditor.this.refresh();
      }
      public int getStyle() { return 1; }
      public int getExecutionModel() { return 1; }
      public int getVisibility() {
        List<GMObject> elements = tree.getSelections();
        for (GMObject elt : elements)
          if (elt instanceof GMPort) return 1;
        return 3;
      }
      public Image getImage() {
        GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
        return resources.getImage("/icons/delegIN.gif"); //$NON-NLS-1$
      }
    });
    
    // An extra action reaches the tree only when both low style bits are set; createCoolBar puts
    // bit 4 in the cool bar, so one action can appear in both.
    for (Action act : getExtraActions()) { if ((act.getStyle() & 3) == 3) tree.addAction(act); }
    
    // Saves the model held by the editor input, not the submodel the diagram may be showing. This
    // and the next two actions return visibility 1 only in edit mode and 4 otherwise.
    tree.addAction(new Action.Stub("Save") {
      public void run() {
    	GMDiagramEditorInput<GMModel> input = (GMDiagramEditorInput<GMModel>) getEditorInput();
        GMModel sim = input.getModel();
        sim.save();
      }
      public int getStyle() { return 1; }
      public int getVisibility() { return GMUtil.getEditMode() ? 1 : 4; }
    });
    tree.addAction(new Action.Stub("Save as...") {
      public void run() {
    	GMDiagramEditorInput<GMModel> input = (GMDiagramEditorInput<GMModel>) getEditorInput();
  	    GMModel sim = input.getModel();
        sim.saveAs();
      }
      public int getStyle() { return 1; }
      public int getVisibility() { return GMUtil.getEditMode() ? 1 : 4; }
    });
    // Creates a fresh GiottoTranslator on each run over the input's model, independent of the
    // cached SimulinkTranslator and its invalidation.
    tree.addAction(new Action.Stub("Export") {
      public void run() {
        GMDiagramEditorInput<GMModel> input = (GMDiagramEditorInput<GMModel>) getEditorInput();
        GMModel sim = input.getModel();
        GiottoTranslator translator = new GiottoTranslator();
        translator.export(sim);
      }
      public int getStyle() { return 1; }
      public int getVisibility() { return GMUtil.getEditMode() ? 1 : 4; }
    });
    
    // The tree composite is the first child of the sash. Its cool bar is created before the tree
    // widgets, so it takes the first cell of the four-column grid, which has zero margins and
    // spacing.
    IFactory.Standard factory = new IFactory.Standard();
    Composite treeWidget = factory.createComposite(globalSashform, SWT.BORDER);
    
    createCoolBar(treeWidget);
    GridLayout layout = new GridLayout(4, false);
    layout.horizontalSpacing = 0;
    layout.marginWidth = 0;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginHeight = 0;
    treeWidget.setLayout(layout);
    
    tree.createWidgets(treeWidget, factory);
    
    /////////////////////////////////////////////////////////////////////////
    // Diagram part
    compositeDiagram = new Composite(globalSashform, SWT.BORDER);
    compositeDiagram.setLayout(new FormLayout());

    // With the orientation fixed to horizontal, the toolbar spans the top edge and the canvas is
    // attached below it and stretched to the right and bottom edges; the vertical branches give
    // the mirrored layout.
    int orientation = SWT.HORIZONTAL;

    Composite toolbar = createToolbar(compositeDiagram, orientation);
    FormData toolbarData = new FormData();
    toolbarData.left = new FormAttachment(0);
    toolbarData.top = new FormAttachment(0);
    if (orientation == SWT.HORIZONTAL) {
      toolbarData.right = new FormAttachment(100);
    }
    if (orientation == SWT.VERTICAL) {
      toolbarData.bottom = new FormAttachment(100);
    }
    toolbar.setLayoutData(toolbarData);

    // With SWT.NO_BACKGROUND the canvas does not clear itself before painting, so the diagram's
    // paint code draws every pixel, and double buffering keeps that from flickering.
    Canvas canvas = new Canvas(compositeDiagram, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND | SWT.H_SCROLL | SWT.V_SCROLL);
    FormData canvasData = new FormData();
    canvasData.right = new FormAttachment(100);
    if (orientation == SWT.HORIZONTAL) {
      canvasData.left = new FormAttachment(0);
      canvasData.top = new FormAttachment(toolbar);
    }
    if (orientation == SWT.VERTICAL) {
      canvasData.left = new FormAttachment(toolbar);
      canvasData.top = new FormAttachment(0);
    }
    canvasData.bottom = new FormAttachment(100);
    canvas.setLayoutData(canvasData);

    // createDiagram builds the diagram elements from the input's model before the controller is
    // attached to the canvas; the controller is created with destination kind 0.
    Diagram diagram = createDiagram();
    diagramController = createDiagramController(diagram, canvas, 0);

    List<Action> zoomActions = new ArrayList<Action>();
    zoomActions.add(diagramController.getZoomInAction());
    zoomActions.add(diagramController.getZoomOutAction());
    zoomActions.add(diagramController.getFitToPageAction());
    zoomActions.add(diagramController.getShowGridAction());
    zoomActions.add(diagramController.getSnapToGridAction());

    // The controller's zoom in, zoom out, fit to page, grid display and snap-to-grid actions go
    // into coolBar, which is a different cool bar from treeCoolBar in the tree pane.
    diagramController.getToolManager().createZoomToolbar(coolBar, zoomActions, orientation);
    
    diagramController.setEmbeddingEditor(this);
    diagramController.setActionExecuter(this);

    diagramController.setKeyboardMoving(true);
    // Gives the controller a 5 by 5 grid; instanciate later passes each drop point through the
    // controller's applyGrid.
    diagramController.setGrid(new float[] {5, 5});

    // Must run after the controller exists, because the argument comes from getRootModel, which
    // reads the diagram through diagramController.
    tree.setValue(privGetChildren(getRootModel()));
    
    // Edit mode is checked once here, so drag and drop and the Delete key are wired only for
    // editors created while it is on.
    if(GMUtil.getEditMode()){
    	final Control canvasControl = canvas;
	    DragSource source = new DragSource(canvasControl, DND.DROP_MOVE|DND.DROP_COPY);
	    source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
	    source.addDragListener(new DragSourceAdapter() {
	      // A drag starts only when the primary selection is an instance and the mouse is not over
	      // a handle, which leaves handle drags to the controller. A drag from a port never starts
	      // a transfer. Instead it links the selected port to the port under the mouse when they
	      // are compatible and diag.findLink finds no link for the target's model object, and then
	      // builds the link's context in the diagram's current model.
	      public void dragStart(DragSourceEvent event) {
	        Element elt = diagramController.getPrimarySelection();
	        Object gmo = elt == null ? null : elt.getModel();
	        float[] pt = diagramController.getMousePoint();
	        Handle h = diagramController.searchHandleUnder(pt);
	        event.doit =  ((gmo != null) && (gmo instanceof GMInstance) && (h == null));
	        // we would like to handle here the case of dnd connection dragStart
	        if ((gmo != null) && (gmo instanceof GMInstancePort)) {
	          diagramController.waitMouseClick(false);
	          PortElement elt1 = (PortElement) elt;
	          PortElement elt2 = (PortElement) diagramController.findElementUnder(pt, PortElement.class);
	          // With no port under the mouse the handling ends here, and the transfer was already
	          // refused through doit.
	          if (elt2==null) return;
	          GMModelDiagram diag = (GMModelDiagram) diagramController.getDiagram();
	          if (elt2.compatibleForConnectionWith(elt1) && (diag.findLink(elt2.getModel()) == null)) {
	            GMLink lk = diag.creatLinkBetweenPorts(elt1, elt2, diagramController);
            	MDLAdaptator.createLinkContext((GMModel)diagramController.getDiagram().getModel(), lk);
	            refresh();
	          }
	        }
	      }
	      // Builds the payload "top!!model!!instance!!text": the input's model name, the dragged
	      // instance's model name, the instance name and the saved text of its origin at indent 0.
	      // For example, top model Top, model Sub and instance Sub1 give "Top!!Sub!!Sub1!!"
	      // followed by the saved text. Anything other than an instance cancels the drag.
	      public void dragSetData(DragSourceEvent e) {
	        e.data = null;
	        Element elt = diagramController.getPrimarySelection();
	        Object obj = elt.getModel();
	        GMDiagramEditorInput<GMModel> input = (GMDiagramEditorInput<GMModel>) getEditorInput();
	        GMModel sim = input.getModel();
	        String topModelName = sim.getName();
	        GMInstance inst = null;
	        GMModel gm = null;
	        if (obj instanceof GMInstance) {
	          inst = (GMInstance) obj;
	          gm = inst.getGmmodel();
	        }
	        String contextSimulink;
	        if ((gm != null) && (inst != null)) {
	          StringWriter st = new StringWriter();
	          // Closing the PrintWriter flushes its BufferedWriter into the StringWriter. Reading
	          // the buffer before the close could miss text still held in the BufferedWriter.
	          PrintWriter ws = new PrintWriter(new BufferedWriter(st));
	          inst.getMdlOrigin().basicSave(ws, 0);
	          ws.close();
	          contextSimulink = st.getBuffer().toString();
	          e.data = topModelName + DND_SEPARATOR + gm.getName() + DND_SEPARATOR + inst.getName() + DND_SEPARATOR + contextSimulink;
	        } else {
	          e.doit = false;
	        }
	      }
	      // suspendMove runs on every drag end. The move below needs a completed drop and a
	      // dropPoint, which this editor's drop listener leaves set for a same-model move and
	      // clears for a same-model copy. It keeps the grip offset between where the element was
	      // clicked and its reference point, writes the new geometry back and reconnects links.
	      public void dragFinished(DragSourceEvent event) {
	        diagramController.suspendMove();
	        if (event.doit && (dropPoint != null)) {
	          // now update all the model elements.
	          Element elt = diagramController.getPrimarySelection();
	          if (elt instanceof GMInstanceElement) {
	            GMInstanceElement gmie = (GMInstanceElement) elt;
	            float[] tm = diagramController.getTransformationMatrix();
	            float[] rp = gmie.getReferencePoint();
	            float[] cmp = diagramController.getClickedMousePoint();
	            // Worked example: reference point (100,50) and clicked point (110,60) give an
	            // offset of (10,10). A drop that maps back to diagram point (200,120) puts the
	            // reference point at (190,110), so the element keeps the spot where it was
	            // grabbed.
	            float offX = cmp[0] - rp[0]; 
	            float offY = cmp[1] - rp[1];
	            // dropPoint is in canvas pixels. The inverse of the controller's transformation
	            // turns it into diagram coordinates, so the result holds at any zoom or scroll.
	            float invX = Transformation.inverseTransformX(tm,dropPoint.x,dropPoint.y);
	            float invY = Transformation.inverseTransformY(tm,dropPoint.x,dropPoint.y);
	            float[] pt = new float[2];
	            pt[0] = invX - offX;
	            pt[1] = invY - offY;
	            // The element is registered as touched before it moves, and its new position is
	            // then written back to the model.
	            diagramController.getTouchedElements().add(gmie);
	            gmie.move(null, pt, 0, diagramController);
	            gmie.updateModelGeometry(diagramController);
	            GMModelDiagram diag = (GMModelDiagram) diagramController.getDiagram();
	            // Moving the whole diagram by 0 and then adjusting connections makes the link
	            // routes follow the moved instance.
	            diag.move(0, diagramController);
	            diag.adjustConnections(diagramController);
	            refresh();
	          }
	        }
	        // Reinitialize for next action.
	        dropPoint = null;
	      }
	    });
	    DropTarget target = new DropTarget(canvasControl, DND.DROP_MOVE | DND.DROP_DEFAULT|DND.DROP_COPY|DND.DROP_LINK);
	    target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
	    target.addDropListener(new DropTargetAdapter() {
	      public void dragEnter(DropTargetEvent event) {
	        // A default operation becomes a move, so a plain drag within a canvas moves rather
	        // than copies.
	        if (event.detail == DND.DROP_DEFAULT) {
	          event.detail = DND.DROP_MOVE;
	        }
	      }
	      public void dragOver(DropTargetEvent event) {
	        // During drag-over, SWT's FEEDBACK_SELECT highlights the item under the cursor and
	        // FEEDBACK_SCROLL scrolls the canvas near its edges.
	        event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
	      }
	      // Reads the four payload fields and maps event.x and event.y, which SWT gives in display
	      // coordinates, onto the canvas. When the payload's top model name equals this editor's,
	      // a copy instantiates the block and clears dropPoint, while a move only resumes the
	      // controller's move and leaves dropPoint for dragFinished. A payload from another top
	      // model is always instantiated, whatever the operation.
	      public void drop(DropTargetEvent event) {
	        if (event.detail == DND.DROP_NONE) {
	          return;
	        } //nothing to do
	        Display display = diagramController.getControl().getDisplay();
	        // Extract the data
	        if (event.data == null) {
	          // no data to copy, indicate failure in event.detail
	          event.detail = DND.DROP_NONE;
	          return;
	        }
	        String st = (String) event.data;
	        // A payload with fewer than four "!!"-separated fields makes parts[3] throw
	        // ArrayIndexOutOfBoundsException; the payload from dragSetData has four.
	        String[] parts = st.split(DND_SEPARATOR);
	        String diag = parts[0];
	        String s = parts[1];
	        String s1 = parts[2];
	        String simulinkBlock = parts[3];
	        GPModelerEditor.this.dropPoint = display.map(null, canvasControl, event.x, event.y);
	        getDiagramController().getTransformationMatrix();

	        GMDiagramEditorInput<GMModel> input = (GMDiagramEditorInput<GMModel>) getEditorInput();
	        GMModel sim = input.getModel();
	        
	        // Editors are matched by top model name only, so two editors on models with the same
	        // name count as the same source.
	        if (diag.equals(sim.getName())) {
	          if (event.detail == DND.DROP_COPY) {
	            instanciate(simulinkBlock);
	            dropPoint = null;
	          }
	          if (event.detail == DND.DROP_MOVE) {
	            diagramController.resumeMove();
	          }
	        } else {
	          instanciate(simulinkBlock);
	        }
	      }
		  // Parses the dragged block text and attaches its first association under the top
		  // context, before its Lines, with that context's default and global contexts. It then re-centres the
		  // block's Position on the grid-snapped drop point, keeping its size. Position is read as
		  // [left, top, right, bottom]. Example: [10,20,40,50] gives w=30, h=30; a snapped point
		  // of (105,55) gives [90,40,120,70]. Odd sizes lose the half pixel to the int cast.
		  private void instanciate(String simulinkBlock) {
			// The block joins the context of the model the diagram currently shows, which may be a
			// submodel reached through the tree rather than the editor's root model.
			GMModel top = (GMModel) diagramController.getDiagram().getModel();
			SimulinkContext topContext = top.getMdlOrigin();
	        LexerSimulink scanner =new LexerSimulink(new StringReader(simulinkBlock));
	        ParserSimulink p = new ParserSimulink(scanner);
	        SimulinkImporter result=null;
	        try {
	          // If parsing throws, the trace is printed and result stays null, and the
	          // getAssocList call below then throws NullPointerException out of the drop handler.
	          result = (SimulinkImporter) p.parse().value;
	        } catch (Exception e) { // Syntax Error
	          e.printStackTrace();
	        }
	        SimulinkContext block = (SimulinkContext) result.getAssocList().get(0);
	        block.setTopContext(topContext);
	        topContext.addBlock(block);
	        block.setDefaultContext(topContext.getDefaultContext());
	        block.setGlobalContext(topContext.getGlobalContext());
	        AssociationSimulinkINTList assocPos = block.getAssocIntList("Position");
	        float h,w;
	        if (assocPos != null) {
	          List<Integer> posI = assocPos.getValueList();
	          h = posI.get(3).intValue() - posI.get(1).intValue();
	          w = posI.get(2).intValue() - posI.get(0).intValue();
	        } else {
	          // A block without a Position gets a 30 by 30 size, and a new Position list is added
	          // to it further down.
	          h = 30; w = 30;
	        }
	        float[] tm = diagramController.getTransformationMatrix();
	        float[] pt = new float[2];
	        // The drop point goes from canvas pixels to diagram coordinates before grid snapping.
	        pt[0] = Transformation.inverseTransformX(tm, dropPoint.x, dropPoint.y);
	        pt[1] = Transformation.inverseTransformY(tm, dropPoint.x, dropPoint.y);
			diagramController.applyGrid(pt);
	        ArrayList<Integer> newPos = new ArrayList<Integer>();
	        newPos.add(Integer.valueOf((int) (pt[0] - w/2)));
	        newPos.add(Integer.valueOf((int) (pt[1] - h/2)));
	        newPos.add(Integer.valueOf((int) (pt[0] + w/2)));
	        newPos.add(Integer.valueOf((int) (pt[1] + h/2)));
	        if (assocPos != null) {
	          assocPos.setValueList(newPos);
	        } else {
	          assocPos = new AssociationSimulinkINTList("Position",newPos);
	          block.addAssoc(assocPos);
	        }

	        // Without an importer the block is only added to the context and no GMInstance is
	        // created, but refresh still rebuilds the diagram.
	        GMDiagramEditorInput<GMModel> input = (GMDiagramEditorInput<GMModel>) getEditorInput();
	        SimulinkImporter importer = input.getImporter();
	        if (importer != null) {
	          GMInstance newInst = importer.toSimulinkInstance(block, top);
	          newInst.assurerCoherence();
	        }
	        refresh();
	      }
	    });
	    // Delete removes the primary selection when it is a link or an instance element. Any other
	    // selection is left alone, but refresh still runs.
	    KeyAdapter keysListener = new KeyAdapter() {
	      private int direction;
	      public void keyPressed(KeyEvent e) {
	        if (e.keyCode == SWT.DEL) {
	          Element elt = diagramController.getPrimarySelection();
	          if (elt instanceof GMLinkElement) ((GMLinkElement) elt).destroy(diagramController);
	          if (elt instanceof GMInstanceElement) ((GMInstanceElement) elt).destroy(diagramController);
	          refresh();
	        }
	      }
	    };
	    // Delete acts only while the controller's control has keyboard focus.
	    diagramController.getControl().addKeyListener(keysListener);
	    diagramController.setKeyboardMoving(true);
    }
    // Gives the tree 20 and the diagram 80 parts of the width.
    globalSashform.setWeights(new int[] {20, 80});
    refresh();
    
    // Both getters create their listener once and cache it, so dispose removes the very same
    // objects that are registered here.
    getEditingDomain().addResourceSetListener(getObjectRemovedListener());
    getEditingDomain().addResourceSetListener(getResourceRemovedListener());
  }
  
  @Override
  public void dispose() {
	  // TransactionUtil returns null when the composition is in no transactional editing domain,
	  // and then there is nothing to unregister.
	  if(getEditingDomain()!=null) {
		  getEditingDomain().removeResourceSetListener(getObjectRemovedListener());
		  getEditingDomain().removeResourceSetListener(getResourceRemovedListener());
	  }
	  super.dispose();
  }

  /**
   * Builds the tree pane's cool bar as one flat toolbar holding Translate All, an Action.Stub(128)
   * entry, the four generation actions and the extra actions whose style has bit 4. Each click
   * goes through the editor's executeAction and then refreshes the cool bar, so visibility changes
   * show at once, such as Translate All's after a translation.
   */
  protected void createCoolBar(Composite treeWidget) {
    final Action translateAllAction = getTranslateAllAction();
    final Action generateCCodeAction = getGenerateCCodeAction();
    final Action generateFillCCodeAction = getFillCCodeAction();
    final Action createCTestAction = getCreateCTestAction();
    final Action createIsnTestAction = getCreateIsnTestAction();

    treeCoolBar = new CoolBar(treeWidget, SWT.NONE);
    final ToolBar toolBar = new ToolBar(treeCoolBar, SWT.FLAT);
    
    ActionManager manager = new ActionManager() {
      public ActionExecuter getActionExecuter() {
        return new ActionExecuter() {
          public void executeAction(Action action) {
            GPModelerEditor.this.executeAction(action);
            ActionManager.refreshComposite(treeCoolBar);
          }
        };
      }
      public List<Action> getActions() {
        List<Action> ret = new ArrayList<Action>();
        // Functional model
        ret.add(translateAllAction);
        ret.add(new Action.Stub(128));
        ret.add(generateCCodeAction);
        ret.add(generateFillCCodeAction);
        ret.add(createCTestAction);
        ret.add(createIsnTestAction);
        
        for (Action act : getExtraActions()) { if ((act.getStyle() & 4) == 4) ret.add(act); }

        return ret;
      }
    };
    // getActions is read once here, so the set of tool items is fixed when the cool bar is built.
    for(Action action: manager.getActions()) {
      manager.createToolItem(action, toolBar);
    }
    // The toolbar is packed first so that its size can set the cool item's preferred size.
    toolBar.pack();
    Point size = toolBar.getSize();
    CoolItem citem = new CoolItem(treeCoolBar, SWT.NONE);
    citem.setControl(toolBar);
    Point preferred = citem.computeSize(size.x, size.y);
    citem.setPreferredSize(preferred);
  }
  
  /**
   * Runs only when the "SIMULINK" licence token is checked out. It builds a new SimulinkTranslator
   * from the input's model and composition, stores it in the editor's field and runs
   * autosarTranslate, replacing any earlier translator.
   */
  protected Action getTranslateAllAction() {
    return new Action.Stub("Translate All") {
    	public void run() {
    		if (AutosarBuilderLicenseManagement.getDefault().getToken("SIMULINK").checkout) {
    			GMDiagramEditorInput<GMModel> input = (GMDiagramEditorInput<GMModel>) getEditorInput();
    			GMModel sim = input.getModel();
    			CompositionType compo = input.getCompo();
    			GPModelerEditor.this.translator = new SimulinkTranslator(sim,compo);
    			GPModelerEditor.this.translator.autosarTranslate();
    		}
    	}
    	
    	// The licence token is queried on each call, so the suffix follows the current licence
    	// state.
    	public String getToolTip() {
    		if(AutosarBuilderLicenseManagement.getDefault().getToken("SIMULINK").checkout) {
    			return label;
    		} else 
    			return label + " (no licence)";
    	}
    	
    	public Image getImage() {
    		GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
    		return resources.getImage("/icons/translateAll.png"); //$NON-NLS-1$
    	}
    	public int getStyle() { return 4; }
    	public int getExecutionModel() { return 1; }
    	// Returns 3 when licensed and a translator exists, otherwise 1. Trace: a licensed editor
    	// gives 1 before any translation, 3 after Translate All, and 1 again once a Become toggle
    	// nulls the translator; without a licence it stays 1. executeTransactionalAction runs an
    	// action only at visibility 1.
    	@Override
    	public int getVisibility() {
    		return AutosarBuilderLicenseManagement.getDefault().getToken("SIMULINK").checkout && isTranslatorValid() ?
    				  3 : 1;
    	}
    };
  }
  protected Action getGenerateCCodeAction() {
    return new CCodeCreationAction("Generate C Code") {
      // Reads the editor's field when called, not when the action is built, so the action gets the
      // latest Translate All result, or null after a toggle.
      protected SimulinkTranslator getTranslator() { return GPModelerEditor.this.translator; }
   	  protected void finishedCallback() {
				// syncExec runs the refresh on the UI thread and blocks the caller until it
				// finishes, so this callback may be invoked from any thread.
				Display.getDefault().syncExec(new Runnable() { public void run() {
					GPModelerEditor.this.refresh();
				} });

			}
    };
  }
  protected Action getFillCCodeAction() {
    return new CCodePopulateAction("Fill C Code") {
      // Same pattern: the fill action reads the editor's current translator each time it asks for
      // one.
      protected SimulinkTranslator getTranslator() { return GPModelerEditor.this.translator; }
    };
  }
  protected Action getCreateIsnTestAction() {
    return new GenIsnAction("Create Test Case Harness (isn)") {
      // Harness action that reads the editor's current translator in the same way.
      protected SimulinkTranslator getTranslator() { return GPModelerEditor.this.translator; }
    };
  }
  protected Action getCreateCTestAction() {
    return new GenCHarnessAction("Create Test Case Harness (C)") {
      // Harness action that reads the editor's current translator in the same way.
      protected SimulinkTranslator getTranslator() { return GPModelerEditor.this.translator; }
    };
  }

  // The tree children association.
  private List<GMObject> privGetChildren(GMModel gmmodel) {
    // Example: a model with instances A, whose own model is a subsystem, and B, whose model is
    // not, and with ports p1 and p2 but no unique instance, gives [A], or [A, p1, p2] with
    // showPortFlag set. A model that has a unique instance never lists its ports.
    List<GMObject> list = new ArrayList<GMObject>();
    for (GMInstance inst : gmmodel.getInstances()) {
      if (inst.getGmmodel().isSubSystem()) list.add(inst);
    }
    if (showPortFlag) {
      if (gmmodel.getUniqInstance() == null) for (GMPort p : gmmodel.getPorts()) list.add(p);
    }
    return list;
  }

  /**
   * Switches the shared diagram to parentModel, rebuilds its elements and fits the view. A
   * non-null inst is then selected in the tree, which fires the tree's selection listener, and
   * that listener now finds the instance in the rebuilt diagram.
   */
  public void updateDiagram(GMModel parentModel, GMInstance inst) {
    GMModelDiagram diag = (GMModelDiagram) diagramController.getDiagram();
    
    diag.setModel(parentModel);
    diag.invalidateBounds();
    diag.build();
    diagramController.setFitToPageZoom();
    diagramController.zoomOrScrollChanged();
    if (inst != null) {
      ArrayList<GMObject> list = new ArrayList<GMObject>();
      list.add(inst);
      tree.setSelections(list);
    }
  }

  /**
   * Rebuilds every diagram element from the model, so the mutating actions in this class only
   * change the model and then call this. Selection is checked against the rebuilt elements before
   * feedback is drawn, the null rectangle invalidates the whole canvas, and the cool bar and tree
   * are refreshed.
   */
  public void refresh() {
    diagramController.getDiagram().build();
    diagramController.verifyAndUpdateSelection();
    diagramController.updateSelectionFeedback();
    diagramController.updateZoomScrollIndicators();
    diagramController.invalidateRectangle(null);
    ActionManager.refreshComposite(treeCoolBar);
    tree.refresh(true);
  }

  /**
   * Runs during createPartControl before the controller exists, so it reads the model directly
   * from the editor input.
   */
  @Override
  protected GMModelDiagram createDiagram() {
    DiagramEditorInput<GMModel> editorInput = (DiagramEditorInput<GMModel>) getEditorInput();
    GMModelDiagram diagram = new GMModelDiagram(editorInput.getModel());
    diagram.build();  // this is where the diagram elements are created.
    return diagram;
  }

  protected DiagramController createDiagramController(Diagram diagram, Control control, int destinationKind) {
    // The scale is horizontal DPI divided by 100: 96 DPI gives 0.96 and 144 DPI gives 1.44.
    // Display.getCurrent is null off the UI thread, so this must run on it.
    float scale = Display.getCurrent().getDPI().x/100f;
    return new GMDiagramController(diagram, destinationKind, scale, control);
  }

  /**
   * The undo context stored in the editor input; operations from executeTransactionalAction are
   * tagged with it, and getAdapter hands it out.
   */
  private IUndoContext getUndoContext() { return ((DiagramEditorInput) getEditorInput()).undoContext; }

  /**
   * The domain belongs to the composition in the input and is looked up through TransactionUtil,
   * which returns null when the composition is in no transactional domain. The getRootModel call
   * dereferences diagramController first.
   */
  public TransactionalEditingDomain getEditingDomain() {
    getRootModel();
    GMDiagramEditorInput<GMModel> gmi = (GMDiagramEditorInput<GMModel>) getEditorInput();
		return TransactionUtil.getEditingDomain(gmi.getCompo());
  }

  /**
   * Walks from whatever model the diagram shows to its root, so the tree's top level stays the
   * same while the diagram moves into submodels.
   */
  private GMModel getRootModel() { return (( GMModel) diagramController.getDiagram().getModel()).getRootModel(); }

  public Object getAdapter(Class adapter) {
    if (adapter.equals(IPropertySheetPage.class)) return getPropertySheetPage();
    if (adapter == IUndoContext.class) return getUndoContext();
    return super.getAdapter(adapter);
  }

  /**
   * Wraps the action in an EMF operation on this editor's domain with
   * getDefaultTransactionOptions. Inside, it runs only when the action's visibility is 1. A
   * cancel, any other exception (whose trace is printed) and any other visibility all give
   * CANCEL_STATUS. The operation carries the editor's undo context and runs through the workbench
   * operation history, and an ExecutionException goes to the plug-in's log.
   */
  protected void executeTransactionalAction(final Action action) {
    AbstractEMFOperation operation = new AbstractEMFOperation(getEditingDomain(),action.getLabel(),getDefaultTransactionOptions()) {
      protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        if (action.getVisibility() == 1) {
          try {
            executeRawAction(action);
          } catch (OperationCanceledException e1) {
            return Status.CANCEL_STATUS;
          } catch (Exception ex) {
            ex.printStackTrace();
            return Status.CANCEL_STATUS;
          }
          return Status.OK_STATUS;
        }
        return Status.CANCEL_STATUS;
      }
    };
    operation.addContext(getUndoContext());
    IOperationHistory history = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
    try {
      history.execute(operation,new NullProgressMonitor(),null);
    } catch (ExecutionException e) {
      String pluginId = "com.lorbezo.ab.simulink21";
      Platform.getLog(Platform.getBundle(pluginId)).log(new Status(IStatus.ERROR, pluginId, "Action execution failed", e));
    }
  }

  /**
   * URI of the resource holding the input's composition, captured in init and compared by the
   * resource-removed listener. It stays null for other inputs, and that listener then never closes
   * the editor.
   */
  protected URI resourceURI;
  
  public void init(IEditorSite site,IEditorInput input) throws PartInitException {
	if (input instanceof DiagramEditorInput<?>) {
		// The check is against DiagramEditorInput but the cast is to GMDiagramEditorInput, and the
		// composition must be an EObject attached to a resource.
		resourceURI = ((EObject) ((GMDiagramEditorInput<GMModel>) input).getCompo()).eResource().getURI();
	}
	super.init(site,input);
}
  
    /**
     * asyncExec queues the close on the UI thread instead of running it inside the caller, which
     * here is a post-commit listener still handling its event.
     */
    public void close(final boolean save) {
	Display display = getSite().getShell().getDisplay();
	display.asyncExec(new Runnable()
 {		  public void run() {
			getSite().getPage().closeEditor(GPModelerEditor.this,save);
		}	  });
  }
  protected ResourceSetListener objectRemovedListener;
  /**
   * Created once and cached. After a commit that removed objects, it gathers each removed EObject,
   * single or in a list, from the old values. It closes the editor without saving if the model the
   * diagram currently shows is among them.
   */
  protected ResourceSetListener getObjectRemovedListener() {
	  if  (objectRemovedListener == null) {
		  objectRemovedListener = new ResourceSetListenerImpl(
				  NotificationFilter.createEventTypeFilter(Notification.REMOVE)
				  .or(NotificationFilter.createEventTypeFilter(Notification.REMOVE_MANY))
		  ) {

			  public void resourceSetChanged(final ResourceSetChangeEvent event) {
				  Set<EObject> removedObjects = new HashSet<EObject>();
				  for (Iterator<?> it = event.getNotifications().iterator(); it.hasNext(); ) {
					  Object object = it.next();
					  if (object instanceof Notification) {
						  Notification notification = (Notification) object;
						  if (notification.getOldValue() instanceof EObject) {
							  removedObjects.add((EObject) notification.getOldValue());
						  }
						  // REMOVE_MANY notifications carry the removed objects as a list in the
						  // old value.
						  if (notification.getOldValue() instanceof List<?>) {
							  @SuppressWarnings("unchecked")
							  List<EObject> objects = (List)notification.getOldValue();
							  removedObjects.addAll(objects);
						  }
					  }
				  }
				  if (removedObjects.contains(getDiagramController().getDiagram().getModel())) {
					  close(false);
				  }
			  }

			  // Post-commit only, so it runs after the transaction commits and never inside it.
			  public boolean isPostcommitOnly() {
				  return true;
			  }
		  };
	  }
	  return objectRemovedListener;
  }
  protected ResourceSetListener resourceRemovedListener;
  /**
   * Filtered to removals from a ResourceSet's resources list. It closes without saving when a
   * removed resource has the URI captured in init, and the set keeps a resource reported twice
   * from being checked twice.
   */
  protected ResourceSetListener getResourceRemovedListener() {
	  if  (resourceRemovedListener == null) {
		  resourceRemovedListener = new ResourceSetListenerImpl(
				  NotificationFilter.createFeatureFilter(EcorePackage.eINSTANCE.getEResourceSet(), org.eclipse.emf.ecore.resource.ResourceSet.RESOURCE_SET__RESOURCES)
				  .and(NotificationFilter.createEventTypeFilter(Notification.REMOVE)
						  .or(NotificationFilter.createEventTypeFilter(Notification.REMOVE_MANY)))
		  ) {
			  public void resourceSetChanged(final ResourceSetChangeEvent event) {
				  Set<Resource> removedResources = new HashSet<Resource>();
				  for (Iterator<?> it = event.getNotifications().iterator(); it.hasNext(); ) {
					  Object object = it.next();
					  if (object instanceof Notification) {
						  Notification notification = (Notification) object;
						  if (notification.getOldValue() instanceof Resource) {
							  removedResources.add((Resource) notification.getOldValue());
						  }
						  if (notification.getOldValue() instanceof List<?>) {
							  @SuppressWarnings("unchecked")
							  List<Resource> resources = (List)notification.getOldValue();
							  removedResources.addAll(resources);
						  }
					  }
				  }
				  for (Resource removedResource : removedResources) {
					  if (removedResource.getURI().equals(resourceURI)) {
						  close(false);
					  }
				  }
			  }
			  public boolean isPostcommitOnly() { return true; }
		  };
	  }
	  return resourceRemovedListener;
  }
  
  	/**
  	 * Builds a new map on each call, so a caller may add to it without affecting others. Both keys
  	 * are set to Boolean.TRUE and are passed to AbstractEMFOperation as its transaction options.
  	 */
  	public static Map<String,Object> getDefaultTransactionOptions() {
  		Map<String,Object> options = new HashMap<String,Object>();
  		options.put("block_cd_prop",Boolean.TRUE);
 		options.put("no_validation",Boolean.TRUE);
  		return options;
  	}
}
