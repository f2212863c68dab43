/*
 * Writes each test case as a line-oriented script: the base class walks the rows and these
 * overrides emit set, runduring, check and print commands. Lines starting with # are comments.
 * Unlike the C variant, the header opens no block, so the footer only prints a closing message.
 */
package com.lorbezo.ab.simulink21.stb;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

// Scenarios written as .isn files; runduring is used to advance the simulation
public class AsimIsnScenariosCreator extends AsimScenariosCreator {
    public AsimIsnScenariosCreator(SimulinkTranslator tr, File csvFile) {
        super(tr, csvFile);
    }

    @Override
    protected IFile getHarnessFile(IFolder scenFolder, int cpt) {
        // cpt comes from the base loop starting at 1, so component Motor gives Motor_tc1.isn,
        // Motor_tc2.isn and so on.
        IFile file = scenFolder.getFile(compoName + "_tc" + cpt
                + ".isn");
        return file;
    }
    
    @Override
    protected void printRunDuring(PrintWriter wr, double time) {
        // The test case period is printed as Java double text: 0.01 gives runduring 0.01 and 1
        // gives runduring 1.0.
        wr.println("runduring "+time);
    }

    @Override
    protected void printCheck(PrintWriter wr, RWAccess access, double val) {
        String value = access.formatValue(val);
        // Values come from formatValue, so an integer element Speed expected at 3.0 is written as
        // check Speed 3.
        wr.println("check "+suffix(access)+" "+value);
    }

    @Override
    protected void printWrite(PrintWriter wr, RWAccess access, double val) {
        String value = access.formatValue(val);
        wr.println("set "+suffix(access)+" " + value);
    }

    @Override
    protected void printRowNumComment(PrintWriter wr, int row) {
        wr.println();
        wr.println("# step " + (1 + row));
    }

    @Override
    protected void printHeader(PrintWriter wr, IFile file) {
        wr.println("################################################################################");
        wr.println("# Copyright  : " + copyright());
        wr.println("# Name       : " + file.getName());
        wr.println("# Version    : 1.0");
        wr.println("# Description:");
        wr.println("################################################################################");
        wr.println("# Project          : ");
        wr.println("# Folder path      : " + file.getParent().getFullPath().toString());
        wr.println("# AAT project      : " + project.getName());
        wr.println("# Autosar Component: " + compoFQN);
        wr.println("################################################################################");
        wr.println("# Author: " + System.getProperty("user.name", ""));
        wr.println("# Date  : " + new Date());
        wr.println("################################################################################");
        wr.println();
        wr.println("# start");
        wr.println("print \"Running "+file.getName()+"\"");
        
    }

    @Override
    protected void printFooter(PrintWriter wr) {
        wr.println();
        wr.println("# end");
        wr.println("print \"done\"");
    }

    protected String suffix(RWAccess access) {
        // Only the data element short name names the signal here; the C variant also includes the
        // component and port names.
        return access.getDataElement().getShortName();
    }
    
}
