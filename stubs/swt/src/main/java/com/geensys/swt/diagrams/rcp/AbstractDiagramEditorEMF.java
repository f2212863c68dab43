// Stand-in for the tool's diagram framework (com.geensys.swt): an Eclipse editor showing a diagram of an EMF model.
package com.geensys.swt.diagrams.rcp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetPage;

import com.geensys.swt.actions.Action;
import com.geensys.swt.actions.ActionExecuter;
import com.geensys.swt.actions.ActionManager;
import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.DiagramController;
import com.geensys.swt.diagrams.Element;

/**
 * An editor whose part holds a cool bar (zoom, fit, grid and snap) over the diagram canvas. It
 * runs the actions of its controls: execution model 1 inside a write transaction of the model's
 * editing domain, others as they are. Its site's selection is the models of the selected elements;
 * the diagram's context menu also holds the object contributions on them.
 */
public abstract class AbstractDiagramEditorEMF extends EditorPart implements ActionExecuter {
	protected DiagramController diagramController;
	protected CoolBar coolBar;
	private PropertySheetPage propertySheetPage;
	private MenuManager contextMenu;
	private ActionManager menuActions;
	private final ListenerList<ISelectionChangedListener> selectionListeners = new ListenerList<ISelectionChangedListener>();

	private final ISelectionProvider selectionProvider = new ISelectionProvider() {
		public void addSelectionChangedListener(ISelectionChangedListener l) { selectionListeners.add(l); }
		public void removeSelectionChangedListener(ISelectionChangedListener l) { selectionListeners.remove(l); }
		public void setSelection(ISelection selection) { }
		public ISelection getSelection() {
			List<Object> models = new ArrayList<Object>();
			if (diagramController != null)
				for (Element e : diagramController.getSelectedElements())
					models.add(e.getModel());
			return new StructuredSelection(models);
		}
	};

	protected abstract Diagram createDiagram();

	protected DiagramController createDiagramController(Diagram diagram, Control control, int destinationKind) {
		return new DiagramController(diagram, destinationKind, Display.getCurrent().getDPI().x / 100f, control);
	}

	public DiagramController getDiagramController() {
		return diagramController;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
		site.setSelectionProvider(selectionProvider);
	}

	/** The cool bar above the diagram, which receives the zoom tool bar. */
	protected Composite createToolbar(Composite parent, int orientation) {
		coolBar = new CoolBar(parent, SWT.FLAT | orientation);
		return coolBar;
	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		Composite toolbar = createToolbar(parent, SWT.HORIZONTAL);
		FormData data = new FormData();
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		data.top = new FormAttachment(0);
		toolbar.setLayoutData(data);
		Canvas canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND | SWT.H_SCROLL | SWT.V_SCROLL);
		data = new FormData();
		data.left = new FormAttachment(0);
		data.right = new FormAttachment(100);
		data.top = new FormAttachment(toolbar);
		data.bottom = new FormAttachment(100);
		canvas.setLayoutData(data);
		diagramController = createDiagramController(createDiagram(), canvas, 0);
		diagramController.getToolManager().createZoomToolbar(coolBar, List.of(diagramController.getZoomInAction(),
				diagramController.getZoomOutAction(), diagramController.getFitToPageAction(),
				diagramController.getShowGridAction(), diagramController.getSnapToGridAction()), SWT.HORIZONTAL);
		diagramController.setEmbeddingEditor(this);
		diagramController.setActionExecuter(this);
	}

	/** Runs the action (model 1 in a transaction), then repaints the diagram and the cool bar. */
	public void executeAction(Action action) {
		if (action.getExecutionModel() == 1)
			executeTransactionalAction(action);
		else
			executeRawAction(action);
		if (diagramController != null)
			diagramController.invalidateRectangle(null);
		ActionManager.refreshComposite(coolBar);
	}

	protected void executeRawAction(Action action) {
		action.run();
	}

	/** Runs the action in a write transaction of the editing domain of the input's model, if it has one. */
	protected void executeTransactionalAction(final Action action) {
		Object model = getEditorInput() instanceof DiagramEditorInput<?> ? ((DiagramEditorInput<?>) getEditorInput()).getModel() : null;
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(model);
		if (domain == null) {
			executeRawAction(action);
			return;
		}
		domain.getCommandStack().execute(new RecordingCommand(domain, action.getLabel()) {
			protected void doExecute() {
				executeRawAction(action);
			}
		});
	}

	public IPropertySheetPage getPropertySheetPage() {
		if (propertySheetPage == null)
			propertySheetPage = new PropertySheetPage();
		return propertySheetPage;
	}

	/**
	 * The diagram's context menu, registered with the site (made once): the actions of the manager,
	 * then the object contributions on the selected elements' models, or on the diagram's model when
	 * none is selected.
	 */
	public Menu getContextMenu(ActionManager actions) {
		menuActions = actions;
		if (contextMenu == null) {
			contextMenu = new MenuManager();
			contextMenu.setRemoveAllWhenShown(true);
			contextMenu.addMenuListener(m -> {
				m.add(new ContributionItem() {
					public void fill(Menu menu, int index) {
						menuActions.fillMenu(menu, menuActions.getActions());
					}

					public boolean isDynamic() {
						return true;
					}

					public boolean isDirty() {
						return true;
					}
				});
				m.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			});
			getSite().registerContextMenu(contextMenu, new ISelectionProvider() {
				public void addSelectionChangedListener(ISelectionChangedListener l) { }
				public void removeSelectionChangedListener(ISelectionChangedListener l) { }
				public void setSelection(ISelection selection) { }
				public ISelection getSelection() {
					ISelection selection = selectionProvider.getSelection();
					return selection.isEmpty() ? new StructuredSelection(diagramController.getDiagram().getModel()) : selection;
				}
			});
			contextMenu.createContextMenu(diagramController.getControl());
		}
		return contextMenu.getMenu();
	}

	public void dispose() {
		if (contextMenu != null)
			contextMenu.dispose();
		super.dispose();
	}

	/** Told by the controller; passes the new selection to the site's listeners. */
	public void diagramSelectionChanged() {
		SelectionChangedEvent event = new SelectionChangedEvent(selectionProvider, selectionProvider.getSelection());
		for (ISelectionChangedListener l : selectionListeners)
			l.selectionChanged(event);
	}

	public void setFocus() {
		if (diagramController != null && !diagramController.getControl().isDisposed())
			diagramController.getControl().setFocus();
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}
}
