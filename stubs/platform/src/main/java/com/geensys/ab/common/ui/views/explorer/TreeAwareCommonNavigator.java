/*
 * Stand-in for the tool's main browser: a tree of the workspace's projects whose nodes come from
 * the IDelegateItemProvider services (see com.geensys.commons.treeviewer.TreeItems); under a
 * project, the items rooted there, else the top-level packages of its model, then its folders and
 * files. Context menu: the node's item actions and the pluglets; File > Save saves the changed
 * models, Edit > Undo/Redo work on the selected project's editing domain.
 */
package com.geensys.ab.common.ui.views.explorer;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.artop.ecl.emf.saving.ResourceSaveIndicatorUtil;
import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

import com.geensys.ab.application.PlatformPlugin;
import com.geensys.ab.treeviewer.AutosarResourceSetListener;
import com.geensys.ab.treeviewer.ProjectModels;
import com.geensys.ab.treeviewer.WriteTransaction;
import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.commons.treeviewer.DelegatingItemProvider;
import com.geensys.commons.treeviewer.IDelegateItemProvider;
import com.geensys.commons.treeviewer.TreeItems;
import com.geensys.commons.treeviewer.TreeViewerUtil;
import com.geensys.commons.treeviewer.dynamic.DynamicCategory;
import com.geensys.ecl.pluglet.scripting.ActionScripts;

public class TreeAwareCommonNavigator extends ViewPart implements ISaveablePart {

	public static final String ID = "com.geensys.ab.common.ui.views.explorer.TreeAwareCommonNavigator";

	private TreeViewer viewer;
	private TreeItems items;
	private ServiceTracker<Object, Object> tracker;
	private final WorkbenchLabelProvider resourceLabels = new WorkbenchLabelProvider();
	private final Map<IProject, DelegateItemProvider> roots = new LinkedHashMap<>();
	private final Map<TransactionalEditingDomain, ResourceSetListenerImpl> domains = new HashMap<>();
	private IResourceChangeListener resourceListener;
	private IUndoContext undoContext;
	private UndoActionHandler undo;
	private RedoActionHandler redo;

	/** The tree of the workspace objects and of the models no item takes. */
	private final DelegatingItemProvider workspace = new DelegatingItemProvider() {
		@Override
		public boolean accepts(Object element) {
			return true;
		}
	};

	/** Projects, folders and files; a project shows its rooted items, else its model's top-level packages. */
	class ResourceItem extends DelegateItemProvider {

		@Override
		protected boolean isWorkspaceNode() {
			return true;
		}

		@Override
		public Image getImage(Object element) {
			return resourceLabels.getImage(element);
		}

		@Override
		public Collection<?> getChildren(Object element) {
			List<Object> children = new ArrayList<>();
			if (element instanceof IProject project && project.isOpen()) {
				watch(ProjectModels.getEditingDomain(project));
				if (getTreeItems().rootNodes(this).isEmpty()) {
					children.addAll(ProjectModels.topLevelObjects(project));
				}
			}
			if (element instanceof IContainer container && container.isAccessible()) {
				try {
					for (IResource member : container.members()) {
						if (!member.getName().startsWith(".")) {
							children.add(member);
						}
					}
				} catch (CoreException e) {
					PlatformPlugin.log("Members of " + container + " not read", e);
				}
			}
			return children;
		}
	}

	/** A model object that no item takes: its short name, its contained objects. */
	static class ModelItem extends DelegateItemProvider {

		@Override
		public Image getImage(Object element) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}

		@Override
		public Collection<?> getChildren(Object element) {
			return element instanceof EObject eo ? eo.eContents() : List.of();
		}
	}

	private final ResourceItem resourceItem = new ResourceItem();
	private final ModelItem modelItem = new ModelItem();

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return roots();
			}

			@Override
			public Object[] getChildren(Object node) {
				return ((DelegateItemProvider) node).getChildren(TreeViewerUtil.getTreePath(node));
			}

			@Override
			public Object getParent(Object node) {
				return ((DelegateItemProvider) node).getParent();
			}

			@Override
			public boolean hasChildren(Object node) {
				return getChildren(node).length > 0;
			}
		});
		viewer.setLabelProvider(new DecoratingLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object o) {
				DelegateItemProvider node = (DelegateItemProvider) o;
				try {
					return node.getText(node.getElement());
				} catch (RuntimeException e) {
					return TreeItems.label(node.getElement());
				}
			}

			@Override
			public Image getImage(Object o) {
				DelegateItemProvider node = (DelegateItemProvider) o;
				try {
					return node.getImage(node.getElement());
				} catch (RuntimeException e) {
					return null;
				}
			}
		}, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		workspace.setViewer(viewer);
		tracker = new ServiceTracker<>(PlatformPlugin.getDefault().getBundle().getBundleContext(),
				IDelegateItemProvider.class.getName(), null) {
			@Override
			public Object addingService(ServiceReference<Object> reference) {
				Object service = super.addingService(reference);
				scheduleRebuild();
				return service;
			}

			@Override
			public void removedService(ServiceReference<Object> reference, Object service) {
				super.removedService(reference, service);
				scheduleRebuild();
			}
		};
		tracker.open();
		rebuild();
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		getSite().setSelectionProvider(viewer);
		viewer.addSelectionChangedListener(e -> updateUndoContext());

		MenuManager menu = new MenuManager("#PopupMenu");
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);

		resourceListener = event -> workspace.refresh();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener, IResourceChangeEvent.POST_CHANGE);
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/** Selects and shows the nodes of the given nodes, model objects or resources. */
	public void selectReveal(ISelection selection) {
		List<Object> nodes = new ArrayList<>();
		if (selection instanceof IStructuredSelection s) {
			for (Object o : s.toList()) {
				Object node = o instanceof DelegateItemProvider ? o : findNode(o);
				if (node != null) {
					nodes.add(node);
				}
			}
		}
		viewer.setSelection(new StructuredSelection(nodes), true);
	}

	/** Refreshes the tree, then selects and shows the given objects. */
	public void showObjects(Collection<?> objects) {
		viewer.refresh();
		selectReveal(new StructuredSelection(new ArrayList<>(objects)));
	}

	/** The main browser of the workbench, if it is open. */
	public static TreeAwareCommonNavigator find() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				IViewPart view = page.findView(ID);
				if (view instanceof TreeAwareCommonNavigator navigator) {
					return navigator;
				}
			}
		}
		return null;
	}

	/** Refreshes the main browser, if it is open, after the UI work already queued. */
	public static void refreshLater() {
		Display.getDefault().asyncExec(() -> {
			TreeAwareCommonNavigator navigator = find();
			if (navigator != null) {
				navigator.getViewer().refresh();
			}
		});
	}

	private Object[] roots() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		Map<IProject, DelegateItemProvider> old = new HashMap<>(roots);
		roots.clear();
		for (IProject project : root.getProjects()) {
			DelegateItemProvider node = old.remove(project);
			roots.put(project, node != null ? node : resourceItem.createNode(project, null, workspace, items));
		}
		old.values().forEach(DelegateItemProvider::dispose);
		return roots.values().toArray();
	}

	private void scheduleRebuild() {
		Display display = viewer == null || viewer.getControl().isDisposed() ? null : viewer.getControl().getDisplay();
		if (display != null && !display.isDisposed()) {
			display.asyncExec(() -> {
				if (!viewer.getControl().isDisposed()) {
					rebuild();
					viewer.refresh();
				}
			});
		}
	}

	/** (Re)reads the registered items; the tree is made anew. */
	private void rebuild() {
		roots.values().forEach(DelegateItemProvider::dispose);
		roots.clear();
		if (items != null) {
			items.dispose();
		}
		ServiceReference<Object>[] refs = tracker.getServiceReferences();
		List<Object> providers = new ArrayList<>();
		if (refs != null) {
			Arrays.sort(refs, Comparator.comparingLong(r -> (Long) r.getProperty("service.id")));
			for (ServiceReference<Object> ref : refs) {
				Object service = tracker.getService(ref);
				if (service != null) {
					providers.add(service);
				}
			}
		}
		items = new TreeItems(providers, o -> o instanceof IResource ? resourceItem : modelItem);
		items.getDelegatingItemProviders().forEach(d -> d.setViewer(viewer));
	}

	/** BFS from the roots through the nodes whose object may lead to the target. */
	private DelegateItemProvider findNode(Object target) {
		Queue<DelegateItemProvider> queue = new ArrayDeque<>();
		for (Object r : roots()) {
			queue.add((DelegateItemProvider) r);
		}
		for (int visited = 0; !queue.isEmpty() && visited < 20000; visited++) {
			DelegateItemProvider node = queue.remove();
			Object element = node.getElement();
			if (!(node.getWrapped() instanceof DynamicCategory) && target.equals(element)) {
				return node;
			}
			if (leadsTo(element, target)) {
				for (Object child : node.getChildren(TreeViewerUtil.getTreePath(node))) {
					queue.add((DelegateItemProvider) child);
				}
			}
		}
		return null;
	}

	private static boolean leadsTo(Object element, Object target) {
		if (element instanceof IResource container) {
			IResource file = target instanceof EObject eo ? ProjectModels.fileOf(eo.eResource())
					: target instanceof IResource r ? r : null;
			return file != null && container.getFullPath().isPrefixOf(file.getFullPath());
		}
		return element instanceof EObject eo && target instanceof EObject t && EcoreUtil.isAncestor(eo, t);
	}

	/** Refreshes the tree on the domain's changes and tells the workbench when the view becomes dirty. */
	private void watch(TransactionalEditingDomain domain) {
		synchronized (domains) {
			if (domain == null || domains.containsKey(domain)) {
				return;
			}
			ResourceSetListenerImpl listener = new ResourceSetListenerImpl() {
				@Override
				public boolean isPostcommitOnly() {
					return true;
				}

				@Override
				public void resourceSetChanged(ResourceSetChangeEvent event) {
					Display.getDefault().asyncExec(() -> firePropertyChange(PROP_DIRTY));
				}
			};
			domain.addResourceSetListener(listener);
			domains.put(domain, listener);
			AutosarResourceSetListener.getInstance(domain).addContentProviderToRefresh(workspace);
		}
	}

	private void fillContextMenu(IMenuManager menu) {
		if (viewer.getStructuredSelection().getFirstElement() instanceof DelegateItemProvider node) {
			try {
				List<IAction> actions = node.getActions(node.getElement());
				if (actions != null) {
					actions.stream().filter(a -> a != null).forEach(menu::add);
				}
			} catch (RuntimeException e) {
				PlatformPlugin.log("Actions of " + node.getItemId() + " not computed", e);
			}
			menu.add(new Separator("pluglets"));
			ActionScripts.contribute(menu, node.getElement(), node);
		}
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/** Undo and Redo follow the editing domain of the selected node. */
	private void updateUndoContext() {
		Object first = viewer.getStructuredSelection().getFirstElement();
		TransactionalEditingDomain domain = first == null ? null : WriteTransaction.domainOf(first);
		IUndoContext context = domain == null ? null : WorkspaceTransactionUtil.getUndoContext(domain);
		if (context == null || context == undoContext) {
			return;
		}
		undoContext = context;
		if (undo != null) {
			undo.dispose();
			redo.dispose();
		}
		undo = new UndoActionHandler(getSite(), context);
		redo = new RedoActionHandler(getSite(), context);
		IActionBars bars = getViewSite().getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undo);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redo);
		bars.updateActionBars();
	}

	/** Saves the changed model resources of the domains the view shows. */
	@Override
	public void doSave(IProgressMonitor monitor) {
		for (TransactionalEditingDomain domain : domains()) {
			try {
				domain.runExclusive(() -> {
					for (Resource resource : dirtyResources(domain)) {
						try {
							resource.save(null);
						} catch (IOException e) {
							PlatformPlugin.log("Model not saved: " + resource.getURI(), e);
						}
					}
				});
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public boolean isDirty() {
		return domains().stream().anyMatch(d -> !dirtyResources(d).isEmpty());
	}

	private List<TransactionalEditingDomain> domains() {
		synchronized (domains) {
			return new ArrayList<>(domains.keySet());
		}
	}

	private static List<Resource> dirtyResources(TransactionalEditingDomain domain) {
		List<Resource> result = new ArrayList<>();
		for (Resource r : new ArrayList<>(domain.getResourceSet().getResources())) {
			IFile file = WorkspaceSynchronizer.getFile(r);
			// a deleted or closed project's models are not saved
			if (ResourceSaveIndicatorUtil.isDirty(domain, r) && (file == null || file.getProject().isAccessible())) {
				result.add(r);
			}
		}
		return result;
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isSaveOnCloseNeeded() {
		return true;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		roots.values().forEach(DelegateItemProvider::dispose);
		roots.clear();
		synchronized (domains) {
			domains.forEach((domain, listener) -> {
				domain.removeResourceSetListener(listener);
				AutosarResourceSetListener.getInstance(domain).removeContentProviderToRefresh(workspace);
			});
			domains.clear();
		}
		if (items != null) {
			items.dispose();
		}
		tracker.close();
		if (undo != null) {
			undo.dispose();
			redo.dispose();
		}
		resourceLabels.dispose();
		super.dispose();
	}
}
