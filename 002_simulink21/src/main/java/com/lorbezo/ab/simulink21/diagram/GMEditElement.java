/*
 * A base for diagram elements that casts the editing context's diagram and model to their
 * Simulink-specific types. Geometry updates are a no-op unless a subclass overrides them.
 */
package com.lorbezo.ab.simulink21.diagram;

import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.geensys.swt.diagrams.EditingContext;
import com.geensys.swt.diagrams.Element;

public abstract class GMEditElement extends Element.Stub implements Element
{
    public void updateModelGeometry(final EditingContext context) {
    }
    
    public GMModel topmodel(final EditingContext context) {
        return (GMModel)context.getDiagram().getModel();
    }
    
    public GMModelDiagram diagram(final EditingContext context) {
        return (GMModelDiagram)context.getDiagram();
    }
}
