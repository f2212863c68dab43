// Stand-in for the tool's property sheets: shows the registered field sections of the selected object.
package com.geensys.eclipse.dialogs.controllers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.osgi.framework.Bundle;

import com.geensys.commons.treeviewer.DelegateItemProvider;
import com.geensys.eclipse.dialogs.IFactory;

/**
 * The Properties view's page for the main browser (and any part that returns it): for the first
 * selected object (of a main browser node, its model object), a group per section registered for its type:
 * <pre>
 * &lt;extension point="com.geensys.ab.platform.propertySections"&gt;
 *    &lt;section type="a.model.Type" class="a.FieldGroupControllerSubclass" label="Title"/&gt;
 * &lt;/extension&gt;
 * </pre>
 * The type is loaded by the contributing bundle; a section shows for its instances.
 */
public class FieldGroupPropertySheetPage extends Page implements IPropertySheetPage {

	public static final String EXTENSION_POINT = "com.geensys.ab.platform.propertySections";

	private ScrolledComposite scrolled;
	private Composite content;
	private Object subject;
	private final List<FieldGroupController<Object>> sections = new ArrayList<FieldGroupController<Object>>();

	@Override
	public void createControl(Composite parent) {
		scrolled = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		content = new Composite(scrolled, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		scrolled.setContent(content);
	}

	@Override
	public Control getControl() {
		return scrolled;
	}

	@Override
	public void setFocus() {
		scrolled.setFocus();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (!(selection instanceof IStructuredSelection) || content == null || content.isDisposed())
			return;
		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (element instanceof DelegateItemProvider)
			element = ((DelegateItemProvider) element).getElement();
		if (element == subject) {
			for (FieldGroupController<Object> section : sections)
				section.refresh();
			return;
		}
		subject = element;
		sections.clear();
		for (Control child : content.getChildren())
			child.dispose();
		if (element != null)
			for (IConfigurationElement config : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT))
				if (accepts(config, element))
					show(config, element);
		content.layout(true, true);
		scrolled.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	@SuppressWarnings("unchecked")
	private void show(IConfigurationElement config, Object element) {
		try {
			FieldGroupController<Object> section = (FieldGroupController<Object>) config.createExecutableExtension("class");
			Group group = new Group(content, SWT.NONE);
			group.setText(config.getAttribute("label") == null ? "" : config.getAttribute("label"));
			group.setLayout(new GridLayout(3, false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			section.setSubject(element);
			section.createControls(group, new IFactory.Standard());
			sections.add(section);
		} catch (CoreException | RuntimeException e) {
			ILog.of(getClass()).error("Property section " + config.getAttribute("class") + " failed", e);
		}
	}

	private static boolean accepts(IConfigurationElement config, Object element) {
		Bundle bundle = Platform.getBundle(config.getContributor().getName());
		try {
			return bundle != null && bundle.loadClass(config.getAttribute("type")).isInstance(element);
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** Gives the main browser this page as its {@link IPropertySheetPage} (registered in plugin.xml). */
	public static class Factory implements IAdapterFactory {

		public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
			return adapterType == IPropertySheetPage.class ? adapterType.cast(new FieldGroupPropertySheetPage()) : null;
		}

		public Class<?>[] getAdapterList() {
			return new Class<?>[] { IPropertySheetPage.class };
		}
	}
}
