/*
 * Repairs stale references to a Simulink model file, stored as the "_mdlFile" persistence entry on
 * model elements. The action is offered only when the selected composition's "_mdlFile" names a
 * path that does not exist. Running it calls process, which asks for a replacement path through
 * doUI. It then passes a rewrite to doEMF, which runs it as an EMF operation on the workbench
 * operation history. The rewrite updates every element under the composition that points at the
 * same broken file and reports how many changed. The static lastDir is shared by all instances so
 * the Browse dialog reopens in the last chosen folder.
 */
package com.lorbezo.ab.simulink21.actions.scripts;

import autosar21.genericstructure.infrastructure.identifiable.Identifiable;
import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.internal.Activator;
import com.geensys.ab.common.ui.dialogs.DialogToolkit;
import com.geensys.ab.common.ui.dialogs.ValidatingDialog;
import com.geensys.ab.common21.utils.ARPackageUtil;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.eclipse.dialogs.CustomDialog;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TextField;
import com.geensys.eclipse.dialogs.validators.ValueValidator;
import com.geensys.swt.actions.Action;

import java.io.File;

import org.artop.ecl.emf.util.WorkspaceEditingDomainUtil;
import org.artop.ecl.emf.util.WorkspaceTransactionUtil;
import org.artop.ecl.platform.util.PlatformLogUtil;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.swt.SWT;
import org.eclipse.jface.window.Window;

public class SimulinkImporterPlugletRelocate extends SimulinkImporterPlugletBase
{
    private static final String TITLE = "Repair broken Mdl location";
    /**
     * Parent folder of the last file picked through Browse. It stays null until a file is first
     * chosen and is shared across all dialogs.
     */
    protected static String lastDir;
    
    public String getLabel() {
        return "Repair broken Mdl location...";
    }
    
    /**
     * Returns true only for a composition whose "_mdlFile" is set and names a missing path. An
     * unset entry or an existing file both give false, so the action disappears once the link is
     * repaired.
     */
    protected boolean selectionOk(final ActionScriptContext sc) {
        if (sc.selectionMatches(CompositionType.class)) {
            final Identifiable subject = (Identifiable)sc.getSelection();
            final String mdl = GMUtil.getPersistanceInfo(subject, "_mdlFile");
            return mdl != null && !new File(mdl).exists();
        }
        return false;
    }
    
    @Override
    public boolean isActivable(final ActionScriptContext sc) {
        if (super.isActivable(sc) && this.selectionOk(sc)) {
            return true;
        }
        return false;
    }
    
    public boolean run(final ActionScriptContext sc) {
        // Returns false without side effects when the license or selection check fails. It still
        // returns true when the user cancels the dialog.
        if (this.licenseOk() && this.selectionOk(sc)) {
            this.process((CompositionType)sc.getSelection());
            return true;
        }
        return false;
    }
    
    protected void process(final CompositionType subject) {
        final String fromFile = GMUtil.getPersistanceInfo(subject, "_mdlFile");
        // A null result means the dialog was cancelled, and the model is left untouched.
        final String toFile = doUI(fromFile);
        if (toFile != null) {
            doEMF(new Runnable() {
                public void run() {
                    // A one-slot array lets the anonymous Runnable increment a counter that must
                    // be captured as final.
                    final int[] count = { 0 };
                    // Comparing absolute paths lets a relative and an absolute spelling of the
                    // same file both match the broken path.
                    final String from = new File(fromFile).getAbsolutePath();
                    for (final Identifiable id : ARPackageUtil.getAllElements(subject, Identifiable.class)) {
                        final String mdl = GMUtil.getPersistanceInfo(id, "_mdlFile");
                        if (mdl != null && new File(mdl).getAbsolutePath().equals(from)) {
                            // The new path is stored exactly as the dialog returned it, without
                            // converting it to an absolute path.
                            GMUtil.setPersistanceInfo(id, "_mdlFile", toFile);
                            count[0]++;
                        }
                    }
                    new DialogToolkit() {}.info("Replaced " + count[0] + " references");
                }
            }, subject, null);
        }
    }
    
    /**
     * A background variant of doEMF run inside a WorkspaceJob. The job reports OK_STATUS whatever
     * the operation's outcome.
     */
    protected void doWorkspaceEMF(final Runnable run, final EObject context) {
        new WorkspaceJob("Repair broken Mdl location") {
            public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
                doEMF(run, context, monitor);
                return Status.OK_STATUS;
            }
        }.schedule();
    }
    
    /**
     * Wraps the runnable in an AbstractEMFOperation on the editing domain of context, using the
     * default transaction options. It executes the operation through the workbench operation
     * history. A null monitor is replaced with a NullProgressMonitor.
     */
    protected void doEMF(final Runnable run, final EObject context, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        final AbstractEMFOperation operation = new AbstractEMFOperation(WorkspaceEditingDomainUtil.getEditingDomain(context), "Repair broken Mdl location", WorkspaceTransactionUtil.getDefaultTransactionOptions()) {
            protected IStatus doExecute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
                try {
                    run.run();
                }
                catch (Exception ex) {
                    PlatformLogUtil.logAsWarning(Activator.getPlugin(), ex);
                    return Status.CANCEL_STATUS;
                }
                return Status.OK_STATUS;
            }
        };
        final IOperationHistory operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
        try {
            operationHistory.execute(operation, monitor, null);
        }
        catch (ExecutionException ex) {
            // An ExecutionException from the history is logged, then rethrown as the unchecked
            // OperationCanceledException.
            PlatformLogUtil.logAsWarning(Activator.getPlugin(), ex);
            throw new OperationCanceledException();
        }
    }
    
    /**
     * Must run on the SWT UI thread, because it takes the active shell from Display.getCurrent().
     * Both fields start with the broken path, so the target field is invalid until the user
     * changes it. Returns the target path on OK and null otherwise.
     */
    public static String doUI(final String fromFile) {
        final TextField fromField = new TextField("Replace", fromFile);
        fromField.setReadOnly(true);
        final TextField toField = new TextField("With", fromFile);
        toField.setValidator(new ValueValidator<String>() {
            protected String getDefaultMessage() {
                return "File does not exist";
            }
            
            @Override
            public boolean isValid(final String value) {
                // The only check is that something exists at the path.
                return new File(value).exists();
            }
        });
        final CustomDialog dlg = new ValidatingDialog(Display.getCurrent().getActiveShell(), "Autosar Builder", "Repair broken Mdl location", null, new IField[] { fromField, toField });
        toField.addAction(new Action.Stub("Browse...") {
            @Override
            public void run() {
                final FileDialog fileDialog = new FileDialog(dlg.getShell(), SWT.OPEN);
                fileDialog.setFilterExtensions(new String[] { "*.mdl" });
                // The dialog opens in lastDir and preselects the broken file's name, so a moved
                // file with the same name is quick to pick.
                fileDialog.setFilterPath(SimulinkImporterPlugletRelocate.lastDir);
                fileDialog.setFileName(new File(fromFile).getName());
                final String result = fileDialog.open();
                if (result != null) {
                    toField.setValue(result);
                    SimulinkImporterPlugletRelocate.lastDir = new File(result).getParent();
                }
            }
        });
        return (dlg.open() == Window.OK) ? toField.getValue() : null;
    }
}
