/*
 * Base type for the upstream source feeding an instance port; by default it is its own only
 * ancestor and resolves to itself. Subclasses override resolveGlobal and allAncestors to follow
 * links across models. They set mark to a number from GMUtil.nextMarkNumber so that a node is not
 * walked twice in one pass. Link names met on the way are collected in signalHeap through
 * keepLinkName.
 */
package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;

import java.util.ArrayList;

public abstract class GMAncestor {
	public static final String CUT = "/";
	public static final String BIDON = "$";
	
	protected GMInstancePort srcPort;
	protected int mark;
	protected ArrayList<String> signalHeap;
	
	public GMAncestor() {
		super();
		signalHeap = new ArrayList<String>();
	}
	
	public boolean isNull() {
		return false;
	}

	public boolean isFinal() {
		return false;
	}

	public boolean isVirtualBus() {
		return false;
	}

	public boolean isLocal() {
		return false;
	}

	public GMInstancePort getSrcPort() {
		return srcPort;
	}

	public ArrayList<String> getHeap() {
		return null;
	}

	public ArrayList<String> getSignalHeap() {
		return signalHeap;
	}

	public boolean isLockedSignalHeap() {
		return false;
	}

	public boolean isAncestorOf(GMModel m) {
		if (m == srcPort.getInstance().getGmmodel()) {
			return true;
		}
		return false;
	}

	/**
	 * If the port is not the direct source, this resolves with a fresh mark and asks the resolved
	 * ancestor instead. When resolution stops at this same object the answer is false, which also
	 * ends the recursion.
	 */
	public boolean isAncestorOf(GMInstancePort ip) {
		if (ip == srcPort) {
			return true;
		}
		GMAncestor a = this.resolveGlobal(true, GMUtil.nextMarkNumber());
		if (a == this) {
			return false;
		}
		return a.isAncestorOf(ip);
	}

	public GMAncestor resolveGlobal(boolean localAllowed, int mark) {
		return this;
	}

	public ArrayList<GMAncestor> allAncestors(int m) {
		return privAllAncestors();
	}

	public ArrayList<GMAncestor> allAncestors(int m, GMModel scope) {
		return privAllAncestors();
	}

	public ArrayList<GMAncestor> allLocalAncestors() {
		return privAllAncestors();
	}
	
	protected ArrayList<GMAncestor> privAllAncestors() {
		ArrayList<GMAncestor> list = new ArrayList<GMAncestor>();
		list.add(this);
		return list;
	}

	public void keepLinkName(GMLink link) {
		keepLinkName(link, null);
	}
	
	public void keepLinkName(GMLink link, GMAncestor descendent) {
		keepLinkName(link, descendent, isVirtualBus());
	}
	
	/**
	 * The order of pushes matters: first a CUT marker, when a descendant is given and this heap is
	 * locked; then the link name, or BIDON when forced without one, which is always appended; then
	 * the descendant's heap. Example: an empty heap, link "a" and descendant heap ["b","a"] give
	 * ["a","b"]. Repeated names coming from the descendant, BIDON included, are dropped, while its
	 * CUT entries are always kept.
	 */
	public void keepLinkName(GMLink link, GMAncestor descendent, boolean force) {
		if (descendent != null && isLockedSignalHeap()) {
			this.pushSignalName(CUT, true);
		}
		if ((link != null) || force) {
			String name = (link == null) ? null : link.getName();
			if (force && (name == null)) {
				name = BIDON;
			}
			if (name != null) {
				this.pushSignalName(name, (name.equals(BIDON)));
			}
		}
		if (descendent == null) {
			return;
		}
		
		ArrayList<String> heap = descendent.getSignalHeap();
		if ((heap == null) || (heap.size() <= 0)) {
			return;
		}
		for (String st:heap) {
			pushSignalName(st, (st.equals(CUT)));
		}
	}
	
	public boolean lockSignalHeap(GMAncestor descendent) {
		if (descendent == null) {
			return false;
		}
		return descendent.isLockedSignalHeap();
	}
	
	/**
	 * Names starting with '<' are ignored. The name must be non-empty because charAt(0) is read.
	 * With duplicate false, a name already on the heap is not added again.
	 */
	public void pushSignalName(String linkName, boolean duplicate) {
		char c = linkName.charAt(0);
		if (c == '<') {
			return;
		}
		if (duplicate) { 
			this.signalHeap.add(linkName);
			return;
		}
		boolean add = true;
		for (String st:this.signalHeap) {
			if (st.equals(linkName)) {
				add = false;
				break;
			}
		}
		if (add) {
			this.signalHeap.add(linkName);
		}
	}
}
