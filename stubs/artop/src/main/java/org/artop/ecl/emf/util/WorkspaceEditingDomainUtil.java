/*
 * Stand-in for Artop's workspace editing domains: one transactional editing domain per project
 * and AUTOSAR release, made by EMF Workspace on the operation history that the workbench uses (so
 * its operations undo and redo there, see WorkspaceTransactionUtil.getUndoContext). Its resource
 * set is an AutosarResourceSetImpl holding the project's *.arxml files of that release, loaded when
 * the domain is first asked for.
 */
package org.artop.ecl.emf.util;

import java.util.HashMap;
import java.util.Map;

import org.artop.aal.common.metamodel.AutosarReleaseDescriptor;
import org.artop.aal.common.resource.impl.AutosarResourceFactoryImpl;
import org.artop.aal.common.resource.impl.AutosarResourceSetImpl;
import org.artop.aal.workspace.preferences.AutosarPreferenceUtil;
import org.artop.aal.workspace.ui.internal.Activator;
import org.artop.ecl.platform.util.PlatformLogUtil;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.ui.PlatformUI;

public final class WorkspaceEditingDomainUtil {

	private static final Map<String, TransactionalEditingDomain> DOMAINS = new HashMap<>();

	private WorkspaceEditingDomainUtil() {
	}

	/**
	 * The domain of a model object, resource or resource set; of an *.arxml file (by its release);
	 * of another workspace resource's project (by the project's release); else null.
	 */
	public static TransactionalEditingDomain getEditingDomain(Object object) {
		if (object instanceof EObject || object instanceof Resource || object instanceof ResourceSet) {
			return TransactionUtil.getEditingDomain(object);
		}
		if (object instanceof IFile
				&& AutosarResourceFactoryImpl.EXTENSION.equals(((IFile) object).getFileExtension())) {
			IFile file = (IFile) object;
			return getEditingDomain(file.getProject(), AutosarPreferenceUtil.getAutosarRelease(file));
		}
		if (object instanceof IResource) {
			IProject project = ((IResource) object).getProject();
			return project == null ? null : getEditingDomain(project, AutosarPreferenceUtil.getAutosarRelease(project));
		}
		return null;
	}

	/** The project's domain for the release (null when either is null or the project is closed). */
	public static synchronized TransactionalEditingDomain getEditingDomain(IProject project, AutosarReleaseDescriptor release) {
		if (project == null || release == null || !project.isAccessible()) {
			return null;
		}
		String key = project.getName() + '/' + release.getName();
		TransactionalEditingDomain domain = DOMAINS.get(key);
		if (domain == null) {
			// the workbench's operation history is the default one
			IOperationHistory history = OperationHistoryFactory.getOperationHistory();
			domain = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain(new AutosarResourceSetImpl(), history);
			domain.setID(key);
			addUndoContexts(history, domain);
			DOMAINS.put(key, domain);
			load(domain, project, release);
		}
		return domain;
	}

	/**
	 * Every operation run in the domain gets the domain's undo context, and the workbench's when it
	 * runs, so that the views' Undo/Redo find it (EMF Workspace 1.1 gives it resource contexts only).
	 */
	private static void addUndoContexts(IOperationHistory history, TransactionalEditingDomain domain) {
		IUndoContext context = WorkspaceTransactionUtil.getUndoContext(domain);
		history.addOperationHistoryListener(event -> {
			if (event.getEventType() == OperationHistoryEvent.ABOUT_TO_EXECUTE
					&& event.getOperation() instanceof AbstractEMFOperation
					&& ((AbstractEMFOperation) event.getOperation()).getEditingDomain() == domain) {
				event.getOperation().addContext(context);
				if (PlatformUI.isWorkbenchRunning()) {
					event.getOperation().addContext(PlatformUI.getWorkbench().getOperationSupport().getUndoContext());
				}
			}
		});
	}

	private static void load(TransactionalEditingDomain domain, IProject project, AutosarReleaseDescriptor release) {
		ResourceSet resourceSet = domain.getResourceSet();
		for (IFile file : AutosarPreferenceUtil.getAutosarFiles(project)) {
			if (AutosarPreferenceUtil.getAutosarRelease(file) != release) {
				continue;
			}
			URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
			try {
				domain.runExclusive(() -> resourceSet.getResource(uri, true));
			} catch (Exception e) {
				PlatformLogUtil.logAsWarning(Activator.getPlugin(), e);
			}
		}
	}
}
