package com.lorbezo.ab.simulink21.parsing;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Named node in a tree of associations; child contexts hold a back link to their parent, and
 * lookups return the first match in list order, which is why the order of assocList must be kept.
 */
public class SimulinkContext extends AssociationSimulink {
	private List<AssociationSimulink> assocList; // Il faut garder l'ordre de
	// cette liste
	private SimulinkContext topContext; // il faut eviter les references de
	// haut en bas
	private SimulinkContext defaultContext;
	private SimulinkContext globalContext;
	private SimulinkContext stateflowContext;

	/**
	 * Build the object while invoking methods on its sub-elements.
	 * 
	 * @param keyName -
	 *            the name to give to this context. It is a *variable* name
	 *            value
	 * @param assocs -
	 *            the list of each sub Association element it is composed
	 *            of.
	 */
	public SimulinkContext(String keyName, List<AssociationSimulink> assocs) {
		key = keyName;
		assocList = assocs;
		topContext = null;
		// A null list stays null; only propagate, basicSave and findSubContextWithValue check for
		// it before iterating.
		if (assocs != null) {
			for (AssociationSimulink assoc : assocs) {
				// Parent links are set only for contexts in the initial list; children added later
				// through addAssoc get none.
				if (assoc.isContext()) {
					((SimulinkContext) assoc).setTopContext(this);
				}
			} // for
		} else {
			return;
		}
	}

	public boolean isContext() {
		return true;
	}

	/**
	 * @return return the context above this one
	 */
	public SimulinkContext getTopContexte() {
		return topContext;
	}

	public void setTopContext(SimulinkContext top) {
		topContext = top;
	}

	/**
	 * @return return the topest context in the context hierarchy
	 */
	public SimulinkContext getRootContexte() {
		if (topContext == null) {
			return this;
		} else {
			// Walks the parent links upward; a context built with no parent is its own root.
			return topContext.getRootContexte();
		}
	}

	public SimulinkContext getDefaultContext() {
		return defaultContext;
	}

	public void setDefaultContext(SimulinkContext defaultCtx) {
		defaultContext = defaultCtx;
	}

	public SimulinkContext getGlobalContext() {
		return globalContext;
	}

	public void setGlobalContext(SimulinkContext globalCtx) {
		globalContext = globalCtx;
	}

	public SimulinkContext getStateflowContext() {
		return stateflowContext;
	}

	public void setStateflowContext(SimulinkContext context) {
		stateflowContext = context;
	}

	public void addAssoc(AssociationSimulink assoc) {
		this.assocList.add(assoc);
	}

	/**
	 * Adds a block before the system's first Line, where a file holds its blocks.
	 */
	public void addBlock(SimulinkContext block) {
		List<SimulinkContext> lines = findAllSubContextNamed("Line");
		assocList.add(lines.isEmpty() ? assocList.size() : assocList.indexOf(lines.get(0)), block);
	}

	/**
	 * @param name -
	 *            the name of the searched block
	 * @return null in the case where no block where found
	 */
	public SimulinkContext findSubContextNamed(String name) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isContext() && assoc.getKey().equals(name))
				return (SimulinkContext) assoc;
		}
		return null;
	}

	public String findValueST(String name, boolean useDefault) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isST() && assoc.getKey().equals(name)) {
				return ((AssociationSimulinkST) assoc).getValueST();
			}
		}

		// Only a local miss reaches the defaults, so a local value always overrides them.
		if (useDefault)
			return findDefaultValueST(name);
		else
			return null;
	}

	public AssociationSimulinkST getAssocST(String name) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isST() && assoc.getKey().equals(name)) {
				return (AssociationSimulinkST) assoc;
			}
		}

		return null;
	}

	/**
	 * This method is recursive. Mind that.
	 * 
	 * @param name -
	 *            the name of the searched block
	 * @return null in case no default value is found
	 */
	public String findDefaultValueST(String name) {
		// Check that the BlockType is defined
		String blockTypeST = this.findValueST("BlockType", false);
		// Defaults are keyed by block type, so a context without a local BlockType string has
		// none.
		if (blockTypeST == null)
			return null;

		// First, look on the global, 1st level default block
		if (globalContext != null) {
			// useDefault is false here so the lookup in the global context cannot recurse into
			// defaults again.
			String gv = globalContext.findValueST(name, false);
			if (gv != null) {
				return gv;
			}
		}

		if (defaultContext == null)
			return null;

		// Then look after in the default context
		SimulinkContext ctxt = defaultContext
				.findSubContextWithValue("BlockType", blockTypeST, true);
		if (ctxt == null)
			return null;
		else
			return ctxt.findValueST(name, false);
	}

	private SimulinkContext findSubContextWithValue(String field,
			String blockType, boolean direct) {
		if (assocList != null) {
			for (AssociationSimulink assoc : assocList) {
				// A context matches when any of its string associations has a value equal to
				// blockType, whatever its key; the first match in depth-first list order wins.
				if (!direct && assoc.isST()
						&& ((AssociationSimulinkST) assoc).getValueST().equals(
								blockType))
					return this;
				else if (assoc.isContext()) {
					SimulinkContext block = ((SimulinkContext) assoc)
							.findSubContextWithValue(field, blockType, false);
					if (block != null)
						return block;
				}
			}
		} else
			return null;

		return null;
	}

	/**
	 * Sets the same three contexts on this context and on every descendant context.
	 */
	public void propagate(SimulinkContext defaultCxt,
			SimulinkContext defaultCxtG, SimulinkContext stateflowContext) {
		this.setDefaultContext(defaultCxt);
		this.setGlobalContext(defaultCxtG);
		this.setStateflowContext(stateflowContext);
		// Now invoke propagate for each children
		if (assocList != null) {
			for (AssociationSimulink assoc : assocList) {
				if (assoc.isContext()) {
					((SimulinkContext) assoc).propagate(defaultCxt,
							defaultCxtG, stateflowContext);
				}
			}
		} else
			return;
	}

	public List<Point> findValuePointList(String name) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isPoint() && assoc.getKey().equals(name)) {
				return ((AssociationSimulinkPoint) assoc).getValuePointList();
			}
		}

		return null;
	}

	public AssociationSimulinkPoint getAssocPointList(String name) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isPoint() && assoc.getKey().equals(name)) {
				return (AssociationSimulinkPoint) assoc;
			}
		}

		return null;
	}

	/**
	 * The <code>name</code> argument serves to identify blocks with a
	 * specific property (e.g. : Line).
	 */
	public List<SimulinkContext> findAllSubContextNamed(String name) {
		List<SimulinkContext> ctxts = new ArrayList<SimulinkContext>();
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isContext() && assoc.getKey().equals(name)) {
				ctxts.add((SimulinkContext) assoc);
			}
		}

		return ctxts;
	}

	/**
	 * Interesing for finding Line elements for instance
	 * 
	 * @param name1 -
	 *            key of the association
	 * @param value1 -
	 *            value to equal
	 * @param name2 -
	 *            key of the 2nd value
	 * @param value2 -
	 *            value ot equal
	 */
	public SimulinkContext findInTopContext(String name1, String value1,
			String name2, Object value2) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isContext()) {
				// A child context without a string named name1 is skipped; value2 is compared
				// with String.equals, so only a String can match.
				String found1 = ((SimulinkContext) assoc).findValueST(name1, false);
				if (found1 != null && found1.equals(value1)) {
					// We possibly have a winner
					if (name2 == null) {
						return (SimulinkContext) assoc;
					} else {
						if (((SimulinkContext) assoc).findValueST(name2, false)
								.equals(value2)) {
							return (SimulinkContext) assoc;
						}
					}
				}
			}
		}
		// Searches the direct children of each ancestor in turn, nearest first.
		if (this.topContext != null)
			return topContext.findInTopContext(name1, value1, name2, value2);
		else
			return null;
	}

	public int findValueInt(String name) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isInt() && assoc.getKey().equals(name)) {
				return ((AssociationSimulinkINT) assoc).getValueInt();
			}
		}
		// 0 doubles as "not found", so a stored 0 cannot be told apart from a missing key.
		return 0;
	}

	public int findValueInt(String name, boolean useDefault) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isInt() && assoc.getKey().equals(name)) {
				return ((AssociationSimulinkINT) assoc).getValueInt();
			}
		}

		if (useDefault)
			return this.findDefaultValueINT(name);
		else
			return 0;
	}

	public AssociationSimulinkINT getAssocINT(String propName) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isInt() && assoc.getKey().equals(propName)) {
				return (AssociationSimulinkINT) assoc;
			}
		}
		return null;
	}

	/**
	 * @param name
	 * @return 0 when not found
	 */
	public int findDefaultValueINT(String name) {
		// Check that the BlockType is defined
		String blockTypeST = this.findValueST("BlockType", false);
		if (blockTypeST == null)
			return 0;

		// First, look on the global, 1st level default block
		if (globalContext != null) {
			int gv = globalContext.findValueInt(name, false);
			// A global value of 0 is taken as absent and falls through to the block-type default.
			if (gv != 0) {
				return gv;
			}
		}

		if (defaultContext == null)
			return 0;

		// Then look after in the default context
		SimulinkContext ctxt = defaultContext
				.findSubContextWithValue("BlockType", blockTypeST, true);
		if (ctxt == null)
			return 0;
		// Looks only in the matched default block, with no further fallback.
		return ctxt.findValueInt(name);
	}

	public List<Integer> findValueListInt(String name) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isIntList() && assoc.getKey().equals(name)) {
				return ((AssociationSimulinkINTList) assoc).getValueList();
			}
		}

		return null;
	}

	public AssociationSimulinkINTList getAssocIntList(String name) {
		for (AssociationSimulink assoc : assocList) {
			if (assoc.isIntList() && assoc.getKey().equals(name)) {
				return (AssociationSimulinkINTList) assoc;
			}
		}

		return null;
	}

	/**
	 * Remove an AssociationSimulink object from assocList
	 * 
	 * @param assoc
	 */
	public void destroy(AssociationSimulink assoc) {
		this.assocList.remove(assoc);
	}

	public void save(String filename) {
		PrintWriter ws;
		try {
			ws = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
			basicSave(ws, 0);
			// The Stateflow context stands beside the root one in the file.
			if (stateflowContext != null)
				stateflowContext.basicSave(ws, 0);
			ws.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void basicSave(PrintWriter writer, int indent) {
		tab(writer, indent);
		writer.print(key);
		tab(writer, 2);
		writer.println("{");
		// Children are written one indent level deeper, between braces at this context's level.
		if (assocList != null) {
			for (AssociationSimulink assoc : assocList) {
				assoc.basicSave(writer, indent + 1);
			}
		}
		tab(writer, indent);
		writer.println("}");
	}
}
