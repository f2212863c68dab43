/*
 * An editor input that carries the source file name, the composition being edited and the importer
 * alongside the diagram model. Two inputs count as equal when their models have the same name and
 * they were opened from the same file.
 */
package com.lorbezo.ab.simulink21.diagram;

import autosar21.swcomponent.composition.CompositionType;

import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.parsing.SimulinkImporter;
import com.geensys.swt.diagrams.rcp.DiagramEditorInput;

public class GMDiagramEditorInput<T> extends DiagramEditorInput<T>
{
    protected String filename;
    private CompositionType compo;
    private SimulinkImporter importer;
    
    public GMDiagramEditorInput(final T model, final String fic, final String name, final String toolTip, final CompositionType current, final SimulinkImporter result) {
        super(model, name, toolTip);
        this.filename = fic;
        this.compo = current;
        this.importer = result;
    }
    
    public String getFilename() {
        return this.filename;
    }
    
    public CompositionType getCompo() {
        return this.compo;
    }
    
    public SimulinkImporter getImporter() {
        return this.importer;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof GMDiagramEditorInput)) {
            return false;
        }
        final GMDiagramEditorInput<?> input = (GMDiagramEditorInput<?>)obj;
        // Both models must be GMModel instances, or the casts throw. The argument's filename must
        // be non-null.
        return ((GMModel)input.getModel()).getName().equals(((GMModel)this.model).getName()) && input.filename.equals(this.filename);
    }
}
