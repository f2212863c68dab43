/*
 * Writes each test case as a C function for the ASim scenario API. The base class walks the rows
 * and these overrides supply the text. The header opens a function named after the file and the
 * footer closes its brace, so the two only make valid C together. Between them, each row becomes
 * ASim_Write calls, one ASim_Runduring call and ASim_Check calls, each named with the suffix built
 * from the access.
 */
package com.lorbezo.ab.simulink21.stb;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.SimulinkTranslator;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;

// C scenarios
public class AsimCScenariosCreator extends AsimScenariosCreator {
    public AsimCScenariosCreator(SimulinkTranslator tr, File csvFile) {
        super(tr, csvFile);
    }

    @Override
    protected IFile getHarnessFile(IFolder scenFolder, int cpt) {
        // The number comes from the base loop, which starts at 1: component Motor with cpt 3 gives
        // Motor_tc3.c, and that name later becomes the C function name.
        IFile file = scenFolder.getFile(compoName + "_tc" + cpt
                + ".c");
        return file;
    }
    
    @Override
    protected void printRunDuring(PrintWriter wr, double time) {
        wr.println("    ASim_Runduring(id, " + time +");");
    }

    @Override
    protected void printCheck(PrintWriter wr, RWAccess access, double val) {
        String value = access.formatCValue(val);
        // Every check compares with EQ, so the expected value must match exactly as formatCValue
        // renders it.
        wr.println("    ASim_Check"+suffix(access)+"(EQ, " + value +");");
    }

    @Override
    protected void printWrite(PrintWriter wr, RWAccess access, double val) {
        String value = access.formatCValue(val);
        wr.println("    ASim_Write"+suffix(access)+"(" + value +");");
    }

    @Override
    protected void printRowNumComment(PrintWriter wr, int row) {
        wr.println();
        // The base class counts rows from zero, so row 0 is labelled step 1.
        wr.println("    /* step "+(1+row) + " */");
    }

    @Override
    protected void printHeader(PrintWriter wr, IFile file) {
        wr.println("/*******************************************************************************");
        wr.println(" * Copyright  : " + copyright());
        wr.println(" * Name       : " + file.getName());
        wr.println(" * Version    : 1.0");
        wr.println(" * Description:");
        wr.println(" *******************************************************************************");
        wr.println(" * Project          : ");
        wr.println(" * Folder path      : " + file.getParent().getFullPath().toString());
        wr.println(" * AAT project      : " + project.getName());
        wr.println(" * Autosar Component: " + compoFQN);
        wr.println(" *******************************************************************************");
        wr.println(" * Author: " + System.getProperty("user.name", ""));
        wr.println(" * Date  : " + new Date());
        wr.println(" *******************************************************************************/");
        
        wr.println();
        wr.println("#include <ASimScenarioAPI.h>");
        wr.println("#include <ASimScenarioAPIGenerated.h>");
        wr.println("");
        // A trailing .c or .C is stripped to form the function name, so Motor_tc3.c gives void
        // Motor_tc3(const int id). The brace opened below is closed only by printFooter.
        wr.println("void "+file.getName().replaceFirst("\\.[cC]$", "")+"(const int id)");
        wr.println("{");
        wr.println("    /* start */");
        wr.println("    ASim_Console_Print(\""+file.getName()+"\");");
        
    }

    @Override
    protected void printFooter(PrintWriter wr) {
        wr.println();
        wr.println("    /* end */");
        wr.println("    ASim_Console_Print(\"done\");");
        wr.println("}");
    }

    /**
     * Joins the component prototype, port and data element short names, each with a leading
     * underscore. Ctrl, PIn and Speed give _Ctrl_PIn_Speed, which completes names such as
     * ASim_Write_Ctrl_PIn_Speed.
     */
    protected String suffix(RWAccess access) {
        StringBuilder sb = new StringBuilder();
        sb.append('_'); sb.append(access.getComponentPrototype().getShortName());
        sb.append('_'); sb.append(access.getPort().getShortName());
        sb.append('_'); sb.append(access.getDataElement().getShortName());
        return sb.toString();
    }
    
}
