/*
 * Ancestor for a port whose instance is fed by links within its own father model, followed
 * backwards from the instance. resolveGlobal follows only the first feeding link whose source
 * yields an ancestor, passing on this object's filter list. allAncestors gathers the ancestors of
 * every feeding source, with empty filter lists, and concatenates them.
 */
package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;

import java.util.ArrayList;

public class GMMemoryAncestor extends GMAncestor {
    private ArrayList<String> heap;
	
	public GMMemoryAncestor(GMInstancePort port, ArrayList<String> linkNameFilters) {
		super();
		srcPort = port;
		heap = linkNameFilters;
		mark = 0;
	}

	/**
	 * Locked as soon as the filter list is non-empty; keepLinkName then puts CUT ahead of a
	 * descendant's names.
	 */
	public boolean isLockedSignalHeap() {
		if (heap.size() > 0) {
			return true;
		}
		return false;
	}
	public ArrayList<String> getHeap() {
		return heap;
	}

	public GMAncestor resolveGlobal(boolean localAllowed, int m) {
		if (mark == m) {
			return this;
		}
		mark = m;
		GMModel top = srcPort.getInstance().getFatherModel();
		// Links with a null end are skipped. The ancestor found records the link name and this
		// heap before resolution continues with the same mark, so loops stop.
		for (GMLink link:top.getLinks()) {
			GMInstancePort tsrcPort = link.getSrcPort();
			GMInstancePort dstPort = link.getDestPort();
			if (tsrcPort == null) {
				continue;
			}
			if (dstPort == null) {
				continue;
			}
			if (dstPort.getInstance() == srcPort.getInstance()) {
				GMAncestor aieul = tsrcPort.getInstance().computeAncestor(
						        m, tsrcPort, heap);
				if (aieul == null) {
					continue;
				}
				aieul.keepLinkName(link, this);
				return aieul.resolveGlobal(localAllowed, m);
			}
		}
		return this;
	}
	
	public ArrayList<GMAncestor> allAncestors(int m, GMModel scope) {
		// Revisited in the same pass: this object stands as its sole ancestor instead of recursing
		// again.
		if (mark == m) {
			return privAllAncestors();
		}
		mark = m;
		ArrayList<GMAncestor> result = new ArrayList<GMAncestor>();
		for (GMLink link:srcPort.getInstance().getFatherModel().getLinks()) {
			GMInstancePort tsrcPort = link.getSrcPort();
			GMInstancePort dstPort = link.getDestPort();
			if (dstPort.getInstance() != srcPort.getInstance()) {
				continue;
			}
			GMAncestor a = tsrcPort.getInstance().computeAncestor(
					m, tsrcPort, new ArrayList<String>());
			if (a == null) continue;
			a.keepLinkName(link, this);
			ArrayList<GMAncestor> res = a.allAncestors(m, scope);
			result.addAll(res);
		}
		return result;
	}

	public ArrayList<GMAncestor> allLocalAncestors() {
		ArrayList<GMAncestor> result = new ArrayList<GMAncestor>();
		for (GMLink link:srcPort.getInstance().getFatherModel().getLinks()) {
			GMInstancePort tsrcPort = link.getSrcPort();
			GMInstancePort dstPort = link.getDestPort();
			if (dstPort.getInstance() != srcPort.getInstance()) {
				continue;
			}
			// A new mark is used per source, so this walk shares no visited marker.
			GMAncestor a = tsrcPort.getInstance().computeAncestor(
					GMUtil.nextMarkNumber(), tsrcPort, new ArrayList<String>());
			if (a == null) continue;
			a.keepLinkName(link, this);
			ArrayList<GMAncestor> res = a.allLocalAncestors();
			result.addAll(res);
		}
		return result;
	}
}
