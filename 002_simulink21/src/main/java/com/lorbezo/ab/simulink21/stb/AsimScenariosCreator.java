/*
 * Background workspace job that turns a CSV file of test cases into one scenario file per test
 * case in the project's Scenarios folder. The constructor resolves the component names and the
 * project, and fills the port-to-access maps through RWAccess.initAccess before the job runs.
 * runInWorkspace reads the test cases and calls createHarness for each one. createHarness calls
 * the abstract print hooks in a fixed order: header; then for each row a step comment, writes, one
 * run period and checks; then footer. Subclasses supply only the file name and the text of each
 * hook.
 */
package com.lorbezo.ab.simulink21.stb;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.InputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.OutputPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;
import com.geensys.ab.ccg.Util;
import com.geensys.ab.common21.utils.IdentifiableUtil21;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;

public abstract class AsimScenariosCreator extends WorkspaceJob {
    protected SimulinkTranslator tr;
    protected File csvFile;
    protected String compoName;
    protected String compoFQN;
    protected IProject project;

    /**
     * Filled by initAccess in name order. One output may have several accesses, each checked
     * against the same expected value.
     */
    protected Map<OutputPort, List<RWAccess>> out2wa = new LinkedHashMap<OutputPort, List<RWAccess>>();
    /**
     * Each root input maps to a single access; ports with no resolved access are absent.
     */
    protected Map<InputPort, RWAccess> in2wa = new LinkedHashMap<InputPort, RWAccess>();

    public AsimScenariosCreator(SimulinkTranslator tr, File csvFile) {
        super("Building harness for " + tr.getFctRoot().getName());
        this.compoName = tr.getFctRoot().getName();
        this.compoFQN = IdentifiableUtil21.getFullyQualifiedName(tr.getTopLevelCompo());
        this.tr = tr;
        this.csvFile = csvFile;

        RWAccess.initAccess(tr, in2wa, out2wa);

        Resource eResource = tr.getFctRoot().getTargetComposition().eResource();
        // The project is the one holding the workspace file behind the target composition's EMF
        // resource; scenario files are written there.
        project = WorkspaceSynchronizer.getFile(eResource).getProject();
    }

    @Override
    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
        try {
            monitor.setTaskName("Reading " + csvFile);
    
            TestCaseReader rd = new TestCaseReader(new FileReader(csvFile));
            // The root function's inputs and outputs are passed to the reader; the test cases it
            // returns use them as their columns.
            Collection<TestCase> tcs = rd.readTestCases(tr.getFctRoot().getInputs(), tr.getFctRoot().getOutputs());
            rd.close();
    
            IFolder scenFolder = project.getFolder("Scenarios");
            if (!scenFolder.exists()) {
                scenFolder.create(true, true, monitor);
            }
    
            monitor.beginTask("", tcs.size());
            int cpt = 1;
            for (TestCase tc : tcs) {
                // Cancellation is checked only between test cases, so a file already being
                // generated is finished first.
                if (monitor.isCanceled())
                    return Status.CANCEL_STATUS;
    
                IFile file = getHarnessFile(scenFolder, cpt++);
    
                monitor.setTaskName("Generating " + file.getName());
                createHarness(file, tc, monitor);
                monitor.worked(1);
            }
        } catch(Exception ex) {
            // Any failure, including CSV read errors, is reported through Util.error and the job
            // still returns OK_STATUS. Files for test cases before the failure stay written.
            Util.error(ex);
        } finally {
            monitor.done();
        }
        return Status.OK_STATUS;
    }

    protected void createHarness(IFile file, TestCase tc, IProgressMonitor monitor) throws IOException {
        // The whole scenario is built in memory so the workspace file is written in one step.
        StringWriter buf = new StringWriter();
        PrintWriter wr = new PrintWriter(buf);
    
        printHeader(wr, file);
    
        int nrows = tc.getNumRows();
        for (int row = 0; row < nrows; row++) {
    
            printRowNumComment(wr, row);
    
            for (Map.Entry<InputPort, RWAccess> me : in2wa.entrySet()) {
                // Ports that are not columns of this test case must be skipped, because tc.get
                // looks up the column index and fails for an unknown port.
                if (!tc.getPorts().contains(me.getKey()))
                    continue;
                RWAccess access = me.getValue();
                double val = tc.get(row, me.getKey());
    
                printWrite(wr, access, val);
            }
    
            // Inputs are written before the period runs and outputs are checked after it. Each
            // row's expected values therefore describe the state after one period with that row's
            // inputs.
            printRunDuring(wr, tc.getPeriod());
    
            for (Map.Entry<OutputPort, List<RWAccess>> me : out2wa.entrySet()) {
                if (!tc.getPorts().contains(me.getKey()))
                    continue;
                for (RWAccess access : me.getValue()) {
                    double val = tc.get(row, me.getKey());
    
                    printCheck(wr, access, val);
                }
            }
        }
    
        printFooter(wr);
    
        wr.close();
    
        try {
            if (file.exists()) {
                // An existing file is overwritten with force and with local history kept; the text
                // is encoded in the file's own charset.
                file.setContents(new ByteArrayInputStream(buf.toString().getBytes(file.getCharset())),
                        true, true, monitor);
            } else {
                file.create(new ByteArrayInputStream(buf.toString().getBytes(file.getCharset())), true, monitor);
            }
        } catch (CoreException ex) {
            Util.error(ex);
        }
    }

    protected String copyright() {
        return "\u00A9 2010 by ACME TOOLS. All rights reserved";
    }

    protected abstract IFile getHarnessFile(IFolder scenFolder, int cpt);

    protected abstract void printRunDuring(PrintWriter wr, double time);

    protected abstract void printCheck(PrintWriter wr, RWAccess access, double val);

    protected abstract void printWrite(PrintWriter wr, RWAccess access, double val);

    protected abstract void printRowNumComment(PrintWriter wr, int row);

    protected abstract void printHeader(PrintWriter wr, IFile file);

    protected abstract void printFooter(PrintWriter wr);

}
