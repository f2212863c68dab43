/*
 * Ancestor for a bus instance that merges several inputs. Every query fans out over the father
 * model's links whose destination is the bus instance and asks each link source in turn.
 * isAncestorOf answers through each source port's own ancestor. allAncestors builds a fresh
 * ancestor per source with computeAncestor, records the link name and the bus heap on it, and
 * concatenates the results.
 */
package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;

import java.util.ArrayList;

public class GMBusAncestor extends GMAncestor {

	public GMBusAncestor(GMInstancePort port) {
		super();
		srcPort = port;
		mark = 0;
	}
	
	public boolean isVirtualBus() {
		return true;
	}

	/**
	 * True if the model is the bus's own model or if any source feeding the bus descends from it;
	 * the first match ends the search.
	 */
	public boolean isAncestorOf(GMModel m) {
		if (m == srcPort.getInstance().getGmmodel()) {
			return true;
		}
		for (GMLink link:srcPort.getInstance().getFatherModel().getLinks()) {
			GMInstancePort tsrcPort = link.getSrcPort();
			GMInstancePort dstPort = link.getDestPort();
			if (dstPort.getInstance() != srcPort.getInstance()) {
				continue;
			}
			if (tsrcPort.getAncestor().isAncestorOf(m)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAncestorOf(GMInstancePort ip) {
		if (ip == srcPort) {
			return true;
		}
		for (GMLink link:srcPort.getInstance().getFatherModel().getLinks()) {
			GMInstancePort tsrcPort = link.getSrcPort();
			GMInstancePort dstPort = link.getDestPort();
			if (dstPort.getInstance() != srcPort.getInstance()) {
				continue;
			}
			if (tsrcPort.getAncestor().isAncestorOf(ip)) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<GMAncestor> allAncestors(int m, GMModel scope) {
		ArrayList<GMAncestor> result = new ArrayList<GMAncestor>();
		// Already seen in this walk: the bus returns itself as its sole ancestor instead of
		// recursing, so cyclic wiring terminates. With no feeding links the returned list is
		// empty.
		if (mark == m) {
			return privAllAncestors();
		}
		mark = m;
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
			// Each source gets its own new mark, so unlike allAncestors this walk shares no
			// visited marker.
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
