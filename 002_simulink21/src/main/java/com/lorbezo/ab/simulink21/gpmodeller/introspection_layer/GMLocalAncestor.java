/*
 * Ancestor for a port on an instance inside a model, resolved by climbing out. It takes the father
 * model's port named like the instance. In the father's top model it finds each instance of that
 * model and the instance port bound to that port, then the link arriving there. The link source
 * goes through computeAncestor with this filter list and receives the link name and this heap; the
 * walk carries on from it, and mark stops repeats within one pass.
 */
package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;

import java.util.ArrayList;

public class GMLocalAncestor extends GMAncestor {
    private ArrayList<String> heap;

	public GMLocalAncestor(GMInstancePort port, ArrayList<String> linkNameFilters) {
		super();
		srcPort = port;
		heap = linkNameFilters;
		mark = 0;
	}

	public boolean isLocal() {
		return true;
	}	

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
		GMModel ctxt = srcPort.getInstance().getFatherModel();
		GMModel top = ctxt.getTopModel();
		if (top == null) {
			return this;
		}
		// Example: an instance "In1" inside subsystem S looks up S's port "In1". In the top model
		// it then looks for the link ending on that port of an S instance. Only the first link
		// whose source yields an ancestor is followed.
		GMPort p = ctxt.getPortNamed(srcPort.getInstance().getName());
		for (GMInstance inst:top.getInstances()) {
			if (inst.getGmmodel() != ctxt) {
				continue;
			}
			for (GMInstancePort ip:inst.getPorts()) {
				if (ip.getGmport() != p) {
					continue;
				}
				for (GMLink link:top.getLinks()) {
					GMInstancePort tsrcPort = link.getSrcPort();
					GMInstancePort dstPort = link.getDestPort();
					if (tsrcPort == null) {
						continue;
					}
					if (dstPort == null) {
						continue;
					}
					if (dstPort == ip) {
						GMAncestor aieul = tsrcPort.getInstance().computeAncestor(
								        m, tsrcPort, heap);
						if (aieul == null) {
							continue;
						}
						aieul.keepLinkName(link, this);
						return aieul.resolveGlobal(localAllowed, m);
					}
				}
			}
		}
		return this;
	}

	public ArrayList<GMAncestor> allAncestors(int m, GMModel scope) {
		if (mark == m) {
			return privAllAncestors();
		}
		mark = m;
		GMModel ctxt = srcPort.getInstance().getFatherModel();
		// The walk stops at the flux scope, or at a model with no top, and returns this object as
		// its only ancestor.
		if (ctxt == scope) {
			return privAllAncestors();
		}
		GMModel top = ctxt.getTopModel();
		if (top == null) {
			return privAllAncestors();
		}
		GMPort p = ctxt.getPortNamed(srcPort.getInstance().getName());
		for (GMInstance inst:top.getInstances()) {
			if (inst.getGmmodel() != ctxt) {
				continue;
			}
			for (GMInstancePort ip:inst.getPorts()) {
				if (ip.getGmport() != p) {
					continue;
				}
				for (GMLink link:top.getLinks()) {
					GMInstancePort tsrcPort = link.getSrcPort();
					GMInstancePort dstPort = link.getDestPort();
					if (tsrcPort == null) {
						continue;
					}
					if (dstPort == null) {
						continue;
					}
					if (dstPort == ip) {
						GMAncestor aieul = tsrcPort.getInstance().computeAncestor(
								        m, tsrcPort, heap);
						if (aieul == null) {
							continue;
						}
						aieul.keepLinkName(link, this);
						return aieul.allAncestors(m, scope);
					}
				}
			}
		}
		return privAllAncestors();
	}
}
