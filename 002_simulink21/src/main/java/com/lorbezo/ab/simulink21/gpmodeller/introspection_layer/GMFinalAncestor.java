/*
 * Ancestor for an output port of a subsystem instance, resolved by looking inside the subsystem.
 * It finds the inner instance whose model is an outport and whose name matches the port name. It
 * then takes the first link feeding that outport whose source yields an ancestor through
 * computeAncestor, given this object's filter list. That ancestor receives the link name and this
 * heap before the walk continues from it; if any step fails, the port is its own ancestor.
 */
package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;

import java.util.ArrayList;

public class GMFinalAncestor extends GMAncestor {
    private ArrayList<String> heap;
	
	public GMFinalAncestor(GMInstancePort port, ArrayList<String> linkNameFilters) {
		super();
		srcPort = port;
		heap = linkNameFilters;
		mark = 0;
	}

	public boolean isFinal() {
		return true;
	}
	/**
	 * Locked whenever the filter list is non-empty. In that case keepLinkName, called on this
	 * object with a descendant, starts by pushing CUT.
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
	/**
	 * localAllowed is not used here, and the inner search always continues with false. Example:
	 * port "Out1" on an instance of subsystem S leads to the outport instance "Out1" inside S,
	 * then to the block wired to it.
	 */
	public GMAncestor resolveGlobal(boolean localAllowed, int m) {
		if (mark == m) {
			return this;
		}
		mark = m;
		GMModel ctxt = srcPort.getInstance().getGmmodel();
		if (!ctxt.isSubSystem()) {
			return this;
		}
		for (GMInstance inst:ctxt.getInstances()) {
			if (! inst.getGmmodel().isOutport()) {
				continue;
			}
			if (!inst.getName().equals(srcPort.getName())) {
				continue;
			}

			for (GMLink link:ctxt.getLinks()) {
				GMInstancePort tsrcPort = link.getSrcPort();
				GMInstancePort dstPort = link.getDestPort();
				if (tsrcPort == null) {
					continue;
				}
				if (dstPort == null) {
					continue;
				}
				if (dstPort.getInstance() == inst) {
					GMAncestor aieul = tsrcPort.getInstance().computeAncestor(
							        m, tsrcPort, heap);
					if (aieul == null) {
						continue;
					}
					aieul.keepLinkName(link, this);
					return aieul.resolveGlobal(false, m);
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
		GMModel ctxt = srcPort.getInstance().getGmmodel();
		if (!ctxt.isSubSystem()) {
			return privAllAncestors();
		}
		for (GMInstance inst:ctxt.getInstances()) {
			if (! inst.getGmmodel().isOutport()) {
				continue;
			}
			if (!inst.getName().equals(srcPort.getName())) {
				continue;
			}
			
			for (GMLink link:ctxt.getLinks()) {
				GMInstancePort tsrcPort = link.getSrcPort();
				GMInstancePort dstPort = link.getDestPort();
				if (tsrcPort == null) {
					continue;
				}
				if (dstPort == null) {
					continue;
				}
				if (dstPort.getInstance() == inst) {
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
		return privAllAncestors();
	}
}
