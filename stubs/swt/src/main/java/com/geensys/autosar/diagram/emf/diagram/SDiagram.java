// Stand-in for the tool's composition diagram framework: the stored diagram of a model element (only a cast target here).
package com.geensys.autosar.diagram.emf.diagram;

public interface SDiagram {
}
