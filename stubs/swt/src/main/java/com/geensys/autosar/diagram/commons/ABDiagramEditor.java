// Stand-in for the tool's composition diagram editor: shows the component prototypes of an AUTOSAR 2.1
// CompositionType, their ports and its connectors; the site's selection is the selected elements' models.
package com.geensys.autosar.diagram.commons;

import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

import autosar21.swcomponent.composition.CompositionType;

import com.geensys.swt.diagrams.Diagram;
import com.geensys.swt.diagrams.rcp.AbstractDiagramEditorEMF;
import com.geensys.swt.diagrams.rcp.DiagramEditorInput;

/**
 * Its input is a {@link DiagramEditorInput} whose model is the composition. Elements: one box per
 * ComponentPrototype (model: the prototype), one per port of the composition
 * (model: the port) and one line per connector (model: the connector). It follows the model's
 * changes and closes when the composition leaves its resource.
 */
public class ABDiagramEditor extends AbstractDiagramEditorEMF {
	public static final String ID = "com.geensys.autosar.diagram.commons.ABDiagramEditor";

	private TransactionalEditingDomain domain;

	private final ResourceSetListener listener = new ResourceSetListenerImpl() {
		@Override
		public boolean isPostcommitOnly() {
			return true;
		}

		@Override
		public void resourceSetChanged(ResourceSetChangeEvent event) {
			Display.getDefault().asyncExec(ABDiagramEditor.this::refresh);
		}
	};

	/** Opens the editor on the composition, or brings forward the one already open on it. */
	public static ABDiagramEditor open(IWorkbenchPage page, CompositionType composition) throws PartInitException {
		String name = composition.getShortName();
		return (ABDiagramEditor) page.openEditor(
				new DiagramEditorInput<CompositionType>(composition, name, "Composition Diagram on " + name), ID);
	}

	public CompositionType getComposition() {
		return (CompositionType) ((DiagramEditorInput<?>) getEditorInput()).getModel();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof DiagramEditorInput<?> in) || !(in.getModel() instanceof CompositionType))
			throw new PartInitException("Not a composition: " + input);
		super.init(site, input);
		domain = TransactionUtil.getEditingDomain(getComposition());
		if (domain != null)
			domain.addResourceSetListener(listener);
	}

	@Override
	protected Diagram createDiagram() {
		Diagram diagram = new CompositionDiagram(getComposition());
		diagram.build();
		return diagram;
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		diagramController.setGrid(new float[] { 10, 10 });
	}

	/** Rebuilds the diagram from the model (closing the editor when the composition is gone). */
	public void refresh() {
		if (diagramController == null || diagramController.getControl().isDisposed())
			return;
		if (getComposition().eResource() == null) {
			getSite().getPage().closeEditor(this, false);
			return;
		}
		diagramController.getDiagram().build();
		diagramController.verifyAndUpdateSelection();
		diagramController.zoomOrScrollChanged();
	}

	@Override
	public void dispose() {
		if (domain != null)
			domain.removeResourceSetListener(listener);
		super.dispose();
	}
}
