/*
 * Models one placed block inside a parent model: its layout position, the model it instantiates
 * (gmmodel), its parameters and ports, and three partition flags (composition, atomic, runnable).
 * computeAncestor and cycleAnalysis walk backward along the father model's links from a given
 * port, choosing a rule by block kind and stamping ports and links with a pass number m. The
 * toggle methods change the three flags and then push consistent changes up through the father
 * model's unique instance and down through sub-instances. presave and setDialogValue write edited
 * values back into the context returned by getMdlOrigin, and postDialog forwards type and name
 * edits of IO ports to the father model's ports.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMAncestor;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMBusAncestor;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMFinalAncestor;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMLocalAncestor;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMMemoryAncestor;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMNullAncestor;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkINT;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkINTList;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkPoint;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkST;
import com.lorbezo.ab.simulink21.parsing.SimulinkContext;
import com.geensys.swt.SwtResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class GMInstance extends GMObject {
	/**
	 * Layout coordinates; presave rounds each one to an int and reads this field directly, so it
	 * must be non-null by then.
	 */
	protected List<Float>			position;
	/**
	 * Stored and returned as the same array reference, since assignment does not copy it.
	 */
	private float[] transformation;
	
	/**
	 * The model this block instantiates; its ports drive getInstPort and its sub-instances drive
	 * every downward reset and propagation.
	 */
	protected GMModel				gmmodel;
	protected List<GMInstanceParameter> parameters; 
	protected List<GMInstancePort>	ports; 
	private	boolean		flagCompo=false,
						flagAtomic=false,
						flagRunnable=false;
	/**
	 * The model that contains this block; its links are searched when tracing signals, and a null
	 * getUniqInstance() on it marks this block as top level.
	 */
	private GMModel fatherModel;
	
	/**
	 * Created lazily so callers always get a list to fill.
	 */
	public List<Float> getPosition() {
		if (position==null)
			position=new ArrayList<Float>();
		return position;
	}

	public void setPosition(List<Float> newPos) {
		position = newPos;
	}

	public GMModel getFatherModel() {
		return fatherModel;
	}

	public void setFatherModel(GMModel fatherModel) {
		this.fatherModel = fatherModel;
	}

	public GMModel getGmmodel() {
		return gmmodel;
	}

	public void setGmmodel(GMModel newGmmodel) {
		gmmodel= newGmmodel;
	}

	public List<GMInstanceParameter> getParameters() {
		if (parameters==null)
			parameters= new ArrayList<GMInstanceParameter>();
		return parameters;
	}
	
	public List<GMInstancePort> getPorts() {
		if (ports==null)
			ports = new ArrayList<GMInstancePort>();
		return ports;
	}
	
	@Override
	public String getInstanciationWay() {
		// Appends "/@" plus this name to the parent instance's path, or to the father model's path
		// when there is no parent instance; for example parent path "root/@A" and name "B" give
		// "root/@A/@B".
		GMInstance top = getFatherModel().getUniqInstance();
		if (top==null)
			return getFatherModel().getInstanciationWay()+"/@"+name;
		else
			return top.getInstanciationWay()+"/@"+name;
	}
	/**
	 * Find the GMElement named via the 'key', which is the '/' separated
	 * list of the instanciation successive names.
	 */
	public GMObject findGMelement (String info) {
		// With no '/', the lookup is delegated to basicFindGMelement. Otherwise the first segment
		// must equal this name: "Ctrl/" returns this, "Ctrl/Gain1" asks gmmodel for "Gain1", and
		// "Other/x" returns null.
		int i=info.indexOf('/');
		if (i<0) return basicFindGMelement(info);
		String n1=info.substring(0,i);
		if (!n1.equals(name)) return null;
		String n2=info.substring(i+1);
		if (n2.equals("")) return this;
		return gmmodel.findSubElement(n2);
	}
	
	public void selectInTree() {
	}
	
	/**
	 * srcPort is a 1-based ordinal among gmmodel ports of direction dir, taken in list order; for
	 * model ports [in a, out b, in c], srcPort 2 with IN selects c. The instance port wrapping
	 * that model port is returned, or null if the ordinal is past the count or no instance port
	 * matches.
	 */
	public GMInstancePort getInstPort(int srcPort, Direction dir) {
		int i=0;
		for (GMPort p:gmmodel.getPorts()) {
			if (p.getDirection().equals(dir)) {
				i++;
				if (i==srcPort) {
					for (GMInstancePort ip:ports)
						if (ip.getGmport().equals(p)) {
							return ip;
						}
				}
			}
		}
		return null;
	}

	/**
	 * Traces backward from port to the block that produces its value. linkNameFilters acts as a
	 * stack whose last element is the next bus element or mux index to select; selectors and
	 * demuxes push, creators and muxes pop. Each ancestor found gets keepLinkName for every link
	 * crossed, nearest to the source first.
	 */
	public GMAncestor computeAncestor(int m, GMInstancePort port, ArrayList<String> linkNameFilters) {
		if (port.getMark()==m) {
			int xx=0; xx++;
			}
		// Stamps the port with this pass number.
		port.setMark(m);
		
		GMModel top= getFatherModel();
		List<GMLink> topLinks= top.getLinks();
		
		// A From block jumps to the Goto with the same GotoTag in the father model and continues
		// with the same port; with no Goto the trace yields null.
		if (gmmodel.isFrom()) {
			GMInstance gotoM = getMatchingGoto(top);
			if (gotoM != null) {
				return gotoM.computeAncestor(m, port, linkNameFilters);
			} else {
				return null;
			}
		}
		// A Goto continues through the first father-model link whose destination is this block,
		// passing the link's source port and the current port to propagateType before recursing.
		if (gmmodel.isGoto()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort();
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null &&
						dstPort.getInstance()==this) {
					GMUtil.propagateType(srcPort, port);
					GMAncestor a = srcPort.getInstance().computeAncestor(m,srcPort,linkNameFilters);
					if (a!=null) a.keepLinkName(link);
					return a;
				}
			}
			return null;
		}

		if (gmmodel.isBusCreator()) {
			int n = linkNameFilters.size();
			// With no pending selection, the whole bus this block builds is the ancestor.
			if (n==0)
				{
				GMBusAncestor ancestor = new GMBusAncestor(port);
				return ancestor;
				}
			for (GMLink link:topLinks) {
				GMInstancePort dstPort = link.getDestPort();
				GMInstancePort srcPort=link.getSrcPort();
				if (dstPort==null) continue;
				// Try to guess which element of the input vector this is
				String searchedLinkName = linkNameFilters.get(n-1);
				String linkName = link.getName();
				String defaultName= "signal"+dstPort.getPortIndex();
				String signalName= getPropagatedSignalAtIndex(dstPort.getPortIndex());
				if ((linkName!=null && linkName.equals(searchedLinkName)) ||
					(linkName==null && defaultName.equals(searchedLinkName)) ||
					(signalName!=null && signalName.equals(searchedLinkName))	||
					searchedLinkName.equals(""+dstPort.getPortIndex())) {
					if (srcPort!=null && dstPort!=null &&
						dstPort.getInstance()==this) {
						// The filter list is copied before the last element is removed, so the
						// caller's list stays intact for other branches.
						ArrayList<String> newLinkNames = new ArrayList<String>();
						newLinkNames.addAll(linkNameFilters);
						newLinkNames.remove(n-1);
						GMAncestor a = srcPort.getInstance().computeAncestor(m,srcPort,newLinkNames);
						if (a!=null) a.keepLinkName(link);
						return a;
						}
					}
				}
			return null;
			}

		// Here the last filter must be a decimal port index, as pushed by a demux;
		// Integer.parseInt throws on anything else. Filters ["3"] follow the link into input 3
		// with an empty list.
		if (gmmodel.isMux()) {
			int n = linkNameFilters.size();
			if (n==0)
				{
				GMBusAncestor ancestor = new GMBusAncestor(port);
				return ancestor;
				}
			for (GMLink link:topLinks) {
				GMInstancePort dstPort = link.getDestPort();
				GMInstancePort srcPort=link.getSrcPort();
				String searchedLinkName = linkNameFilters.get(n-1);
				int i= Integer.parseInt(searchedLinkName);
				if (srcPort!=null && dstPort!=null &&
					(i==dstPort.getPortIndex()) &&
					dstPort.getInstance()==this) {
					ArrayList<String> newLinkNames = new ArrayList<String>();
					newLinkNames.addAll(linkNameFilters);
					newLinkNames.remove(n-1);
					GMAncestor a = srcPort.getInstance().computeAncestor(m,srcPort,newLinkNames);
					if (a!=null) a.keepLinkName(link);
					return a;
					}
				}
			return null;
			}
		
		// The 1-based port index selects the matching OutputSignals entry, whose dotted path is
		// appended reversed so its top-level name is popped first by the nearest bus creator.
		if  (gmmodel.isBusSelector()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort();
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null &&
						dstPort.getInstance()==this) {
					ArrayList<String> newLinkNames = new ArrayList<String>();
					int i = port.getPortIndex();
					newLinkNames.addAll(linkNameFilters);
					newLinkNames.addAll(getSignalNameHierarchyAtIndex(i-1));
					GMAncestor a = srcPort.getInstance().computeAncestor(m,srcPort,newLinkNames);
					if (a!=null) a.keepLinkName(link);
					return a;
					}
				}
			return null;
			}
		
		// Pushes this output's index as text for a mux further back to consume.
		if  (gmmodel.isDemux()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort();
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null &&
						dstPort.getInstance()==this) {
					ArrayList<String> newLinkNames = new ArrayList<String>();
					int i = port.getPortIndex();
					newLinkNames.addAll(linkNameFilters);
					newLinkNames.add("" + i);
					GMAncestor a = srcPort.getInstance().computeAncestor(m,srcPort,newLinkNames);
					if (a!=null) a.keepLinkName(link);
					return a;
					}
				}
			return null;
			}
		
		// An Inport ends the trace with a local ancestor carrying the unconsumed filters.
		if (gmmodel.isInport()) {
			GMLocalAncestor ancestor = new GMLocalAncestor(port, linkNameFilters);
			return ancestor;
		}
		
		// A subsystem output ends the trace with a final ancestor.
		if (gmmodel.isSubSystem()) {
			GMFinalAncestor ancestor = new GMFinalAncestor(port,linkNameFilters);
			return ancestor;
			}
		
		// Memory-like blocks pass through their first incoming link; only with no incoming link
		// does the block itself become the ancestor.
		if (gmmodel.isMemory() ||
			gmmodel.isZeroHolder() ||
				 gmmodel.isUnitDelay()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort(); 
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null &&
					  dstPort.getInstance()==this) {
					GMUtil.propagateType(srcPort, port);
					GMAncestor a = srcPort.getInstance().computeAncestor(m, srcPort, linkNameFilters);
					if (a!=null) a.keepLinkName(link);
					return a;
				}
			}
			GMMemoryAncestor ancestor = new GMMemoryAncestor(port,linkNameFilters);
			return ancestor;
			}
				
		// Any other block kind gives a null ancestor object.
		GMNullAncestor ancestor = new GMNullAncestor(port);
		return ancestor;
	}

	/**
	 * Detect a cycle in the model tree.
	 * The cycle involves start at m-th port, tests whether this port is again
	 * connected to the model.
	 */
	public boolean cycleAnalysis(int m, GMInstancePort port) {
		// Returns true when the backward walk reaches a link already stamped with m in this pass.
		// checkLinkMark stamps each link crossed, and checkSrcLinkMark ends a branch whose source
		// port is missing or already stamped.
		port.setMark(m);
		
		GMModel top= getFatherModel();
		List<GMLink> topLinks= top.getLinks();
		if (gmmodel.isFrom()) {
			GMInstance gotoM = getMatchingGoto(top);
			if (gotoM != null) {
				return gotoM.cycleAnalysis(m, port);
			} else {
				return false;
			}
		}
		if (gmmodel.isGoto()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort();
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null &&
						dstPort.getInstance()==this) {
					if (checkLinkMark(link, m))
						return true;
					if (!checkSrcLinkMark(link, m))
						return false;
					return srcPort.getInstance().cycleAnalysis(m,srcPort);
				}
			}
			return false;
		}
	
		// Every incoming link is examined and the results ORed; an already stamped link returns
		// true at once, and links whose source was already stamped add nothing.
		if (gmmodel.isBusCreator() || gmmodel.isMux()) {
			boolean b=false;
			for (GMLink link:topLinks) {
				GMInstancePort dstPort = link.getDestPort();
				GMInstancePort srcPort=link.getSrcPort();
				if (srcPort!=null && dstPort!=null &&
					dstPort.getInstance()==this)
					{
					if (checkLinkMark(link, m))
						return true;
					if (checkSrcLinkMark(link, m)) {
						b=b||srcPort.getInstance().cycleAnalysis(m,srcPort);
					}
				}
			}
			return b;
		}
		
		// Unlike the other kinds, an already stamped link here returns false.
		if (gmmodel.isBusSelector() || gmmodel.isDemux()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort();
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null &&
						dstPort.getInstance()==this) {
					if (checkLinkMark(link, m))
						return false;
					if (!checkSrcLinkMark(link, m))
						return false;
					return srcPort.getInstance().cycleAnalysis(m,srcPort);
				}
			}
			return false;
		}
		
		if (gmmodel.isInport()) {
			// Continues from the instance port tied to this Inport's semantic port, which takes
			// the walk out to the level that uses the enclosing subsystem.
			GMInstancePort ip = port.getSemanticPort().getMyInstance();
			if (ip==null) return false;
			return ip.getInstance().cycleAnalysis(m, ip);
		}
		
		// With no incoming link the method falls through to the checks below.
		if (gmmodel.isOutport()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort(); 
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null &&
					  dstPort.getInstance()==this) {
					if (checkLinkMark(link, m))
						return true;
					if (!checkSrcLinkMark(link, m))
						return false;
					return srcPort.getInstance().cycleAnalysis(m,srcPort);
				}
			}
		}
		
		if (gmmodel.isSubSystem()) {
			// For an input, only the link whose destination is exactly this port is followed. For
			// an output, the walk enters the subsystem at the IO block behind the model port and
			// continues from that block's first port.
			if (port.isInput()) {
				for (GMLink link:topLinks) {
					GMInstancePort srcPort=link.getSrcPort(); 
					GMInstancePort dstPort = link.getDestPort();
					if (srcPort!=null && dstPort!=null &&
						  dstPort==port) {
						if (checkLinkMark(link, m))
							return true;
						if (!checkSrcLinkMark(link, m))
							return false;
						return srcPort.getInstance().cycleAnalysis(m,srcPort);
					}
				}
				return false;
			} else
			if (port.isOutput()) {
				GMInstance inst=
					port.getGmport().getMyIOPort();
				return inst.cycleAnalysis(m, inst.getPorts().get(0));
			}
		}
		
		// Follows the first incoming link of a memory-like block; with none there is nothing to
		// trace.
		if (gmmodel.isMemory() ||
			gmmodel.isZeroHolder() ||
				 gmmodel.isUnitDelay()) {
			for (GMLink link:topLinks) {
				GMInstancePort srcPort=link.getSrcPort(); 
				GMInstancePort dstPort = link.getDestPort();
				if (srcPort!=null && dstPort!=null && dstPort.getInstance()==this) {
					if (checkLinkMark(link, m))
						return true;
					if (!checkSrcLinkMark(link, m))
						return false;
					return srcPort.getInstance().cycleAnalysis(m,srcPort);
				}
			}
			return false;
			}
				
		return false;
	}
	
	/**
	 * Returns true when the link is already flagged with m and must not be
	 * propagated; otherwise flags it and returns false.
	 */
	private boolean checkLinkMark (GMLink link, int m) {
		if (link.getMark() == m) {
			return true;
			} 
		link.setMark(m);
		return false;
	}
	
	/**
	 * Returns true and stamps the source port only when it exists and is not yet stamped with m; a
	 * missing or already stamped source gives false.
	 */
	private boolean checkSrcLinkMark (GMLink link, int m) {
		GMInstancePort src = link.getSrcPort();
		if (src != null && src.getMark() != m) {
			src.setMark(m);
			} else {
			return false;
			}
		return true;
		}
	
	private GMInstance getMatchingGoto(GMModel top) {
		// Scans every sibling Goto; when several share the tag, the last one in list order wins,
		// and null means no match.
		String tag = getPropertyNamed("GotoTag");
		List<GMInstance> brothers = top.getInstances();
		GMInstance gotoM = null;
		for (GMInstance b:brothers) {
			if (b.getGmmodel().isGoto()) {
				if (b.getPropertyNamed("GotoTag").equals(tag)) {
					gotoM = b;
					}
				}
			}
		return gotoM;
	}

	/**
	 * i is 0-based. For OutputSignals "a.b,c" and i 0 the entry "a.b" yields ["b","a"], because
	 * each name is inserted at the front. i is reused as the loop counter once the entry is taken.
	 */
	private ArrayList<String> getSignalNameHierarchyAtIndex(int i) {
		String outputSignalST = getPropertyNamed("OutputSignals");
 		String[] outputSignals = outputSignalST.split(","); 
 		String way = outputSignals[i];
		String[] names = way.split("\\.");
		ArrayList<String> linkNames = new ArrayList<String>();
		for (i=0; i< names.length; i++) {
			linkNames.add(0,names[i]);
		}
		return linkNames;
	}
	
	/**
	 * i is 1-based and entries are split on comma plus space: "x, y" with i 2 gives "y", i 3 gives
	 * null, and a missing property gives null.
	 */
	private String getPropagatedSignalAtIndex(int i) {
		String propagatedSignalsST = getPropertyNamed("PropagatedSignals");
		if (propagatedSignalsST!=null) {
			String[] propagatedSignals = propagatedSignalsST.split(", ");
			if (propagatedSignals.length>=i)
				return propagatedSignals[i-1];
		}
		return null;
	}

	public boolean isComposition() {
		return flagCompo;
	}

	public void setCompositionFlag(boolean b) {
		flagCompo=b;
		
	}

	public boolean isAtomic() {
		return flagAtomic;
	}
	
	public void setAtomicFlag(boolean b) {
		flagAtomic=b;
	}

	public boolean isRunnable() {
		return flagRunnable;
	}
	
	public void setRunnableFlag(boolean b) {
		flagRunnable=b;
	}

	/**
	 * Clears the atomic flag on all descendants recursively; b says whether this instance is
	 * cleared too, so callers pass false to keep their own flag while the recursion passes true.
	 */
	public void resetAtomicDown(boolean b) {
		List<GMInstance> insts = gmmodel.getInstances();
		for (GMInstance subInst:insts) {
			subInst.resetAtomicDown(true);
		}
		if (b)
			setAtomicFlag(false);
	}

	public void resetCompositionDown(boolean b) {
		List<GMInstance> insts = gmmodel.getInstances();
		for (GMInstance subInst:insts) {
			subInst.resetCompositionDown(true);
		}
		if (b)
			setCompositionFlag(false);
	}

	/**
	 * Clears the runnable flag on every ancestor reached through the father models' unique
	 * instances; b controls this instance as in the downward resets.
	 */
	public void resetRunnableUp(boolean b) {
		GMInstance t = getFatherModel().getUniqInstance();
		if (t!=null)
			t.resetRunnableUp(true);
		if (b)
			setRunnableFlag(false);
	}
	
	public void resetAtomicUp(boolean b) {
		GMInstance t = getFatherModel().getUniqInstance();
		if (t!=null)
			t.resetAtomicUp(true);
		if (b)
			setAtomicFlag(false);
	}
	
	public void resetRunnableDown(boolean b) {
		List<GMInstance> insts = gmmodel.getInstances();
		for (GMInstance subInst:insts) {
			subInst.resetRunnableDown(true);
		}
		if (b)
			setRunnableFlag(false);
	}

	/**
	 * Cycles the partition state and keeps parents and children consistent with it. Atomic and
	 * runnable blocks that are not at top level hand the toggle up to their parent.
	 */
	public void toggleAtomicFlag() {
		GMInstance t = getFatherModel().getUniqInstance();
		if (flagAtomic && flagRunnable) {
			if (t!=null) {
				setAtomicFlag(false);
				t.toggleAtomicFlag();
			} else {
				setAtomicFlag(false);
				setRunnableFlag(false);
			}
		} else if (flagRunnable) {
			// Runnable only: becomes atomic, clears atomic on all ancestors and marks them as
			// compositions.
			setAtomicFlag(true);
			resetAtomicUp(false);
			propagateUpC();
		} else if (flagAtomic) {
			// At top level an atomic-only block clears its own flag and all three flags below it.
			if (t==null) {
				setAtomicFlag(false);
				resetAtomicDown(false);
				resetRunnableDown(false);
				resetCompositionDown(false);
			} else {
				setAtomicFlag(false);
				t.toggleAtomicFlag();
			}
		} else if (flagCompo) {
			// A composition with subsystem children becomes atomic, with all flags below cleared
			// and its direct subsystem children made runnable; without such children nothing
			// changes.
			if (isSplitable()) {
				resetAtomicDown(false);
				resetRunnableDown(false);
				resetCompositionDown(false);
				setCompositionFlag(false);
				setAtomicFlag(true);
				propagateDownR();
			}
		} else {
			// With no flags set, ancestors lose atomic and runnable and become compositions, and
			// this block becomes atomic. Its subsystem children become runnable, or the block
			// itself becomes runnable when it has none.
			if (isSplitable()) {
				resetAtomicUp(false);
				resetRunnableUp(false);
				setAtomicFlag(true);
				propagateUpC();
				propagateDownR();
				} else {
				resetAtomicUp(false);
				resetRunnableUp(false);
				setAtomicFlag(true);
				setRunnableFlag(true);
				propagateUpC();
			}
		}
	}

	public void toggleCompositionFlag() {
		// Composition requires subsystem children; toggling it on converts this block's own atomic
		// and runnable roles into flags on those children, and toggling it off below top level is
		// delegated to toggleAtomicFlag.
		GMInstance top = getFatherModel().getUniqInstance();
		if (flagCompo) {
			if (top==null) {
				setCompositionFlag(false);
				// At top level removing the composition also clears every flag below.
				resetCompositionDown(false);
				resetAtomicDown(false);
				resetRunnableDown(false);
			} else {
				toggleAtomicFlag();
			}
		} else if (isSplitable()) {
			// Atomic and runnable, or runnable alone, move down as atomic plus runnable children;
			// atomic alone moves down as atomic children only.
			if (flagAtomic && flagRunnable) {
				setCompositionFlag(true);
				setAtomicFlag(false);
				setRunnableFlag(false);
				propagateDownAR();
			} else if (flagAtomic) {
				setCompositionFlag(true);
				setAtomicFlag(false);
				propagateDownA();
			} else if (flagRunnable) {
				resetAtomicUp(false);
				setCompositionFlag(true);
				setRunnableFlag(false);
				propagateUpC();
				propagateDownAR();
			} else {
				resetAtomicUp(false);
				resetRunnableUp(false);
				setCompositionFlag(true);
				propagateUpC();
				propagateDownAR();
			}
		}
	}
	
	public void toggleRunnableFlag() {
		GMInstance t = getFatherModel().getUniqInstance();
		// Unsetting runnable on an atomic and runnable block moves runnable to its subsystem
		// children; without any, both flags are dropped.
		if (flagAtomic && flagRunnable) {
			if (isSplitable()) {
				setRunnableFlag(false);
				propagateDownR();
			} else {
				setAtomicFlag(false);
				setRunnableFlag(false);
			}
		} else if (flagRunnable) {
			setRunnableFlag(false);
			// Runnable without atomic is owned by the parent, so the toggle is handed up after
			// clearing.
			t.toggleRunnableFlag();
		} else if (flagAtomic) {
			resetRunnableDown(false);
			setRunnableFlag(true);
		} else if (flagCompo) {
			// A composition is dissolved: all flags below are cleared, then the block becomes
			// runnable and, at top level, atomic as well, otherwise the parent's atomic flag is
			// toggled.
			resetAtomicDown(false);
			resetRunnableDown(false);
			resetCompositionDown(false);
			setCompositionFlag(false);
			if (t==null) {
				setAtomicFlag(true);
				setRunnableFlag(true);
				} else {
				setRunnableFlag(true);
				t.toggleAtomicFlag();
				}
		} else {
			if (t==null) {
				resetAtomicUp(false);
				resetRunnableUp(false);
				setAtomicFlag(true);
				setRunnableFlag(true);
				} else {
				// Below top level the block becomes runnable; a parent that is atomic and runnable
				// is toggled to give up runnable, and a parent that is not atomic is toggled to
				// become atomic.
				resetAtomicUp(false);
				resetRunnableUp(false);
				setRunnableFlag(true);
				if (t.isAtomic() && t.isRunnable())
					t.toggleRunnableFlag();
				if (!t.isAtomic())
					t.toggleAtomicFlag();
			}
		}
	}

	public void propagateDownAR() {
		// Each direct subsystem child becomes atomic; it becomes runnable itself only when it has
		// no subsystem children, otherwise those grandchildren become runnable instead.
		List <GMInstance> insts = gmmodel.getInstances();
		for (GMInstance subInst:insts) {
			if (subInst.getGmmodel().isSubSystem()) {
				subInst.setAtomicFlag(true);
				boolean res = subInst.propagateDownR();
				if (!res) {
					subInst.setRunnableFlag(true);
				}
			}
		}
	}

	public void propagateDownA() {
		List <GMInstance> insts = gmmodel.getInstances();
		for (GMInstance subInst:insts) {
			if (subInst.getGmmodel().isSubSystem())
				subInst.setAtomicFlag(true);
		}
	}
	
	public boolean propagateDownR() {
		// Returns whether any direct child is a subsystem, after making each such child runnable.
		List <GMInstance> insts = gmmodel.getInstances();
		boolean res=false;
		for (GMInstance subInst:insts) {
			if (subInst.getGmmodel().isSubSystem()) {
				res=true;
				subInst.setRunnableFlag(true);
				}
		}
		return res;
	}
	
	public void propagateUpC() {
		// Marks every ancestor, up to the top level, as a composition.
		GMInstance inst = getFatherModel().getUniqInstance();
		if (inst!=null) {
			inst.setCompositionFlag(true);
			inst.propagateUpC();
		}
	}

	private boolean isSplitable() {
		// True when gmmodel holds at least one subsystem instance, meaning the block can be
		// partitioned further.
		for (GMInstance inst:gmmodel.getInstances()) {
			if (inst.getGmmodel().isSubSystem())
				return true;
			}
		return false;
	}
	
	@Override
	public String toString() {
		return "GMInstance: "+name;
	}
	
	/**
	 * This method filles the Simulink struture returned by getMdlOrigin
	 * from the edited values.
	 * This function is invoked when saving data as Mdl data.
	 */
	
	public void presave() {
		// The instantiated model is saved first; an instance with no context writes nothing more.
		gmmodel.presave();
		
		SimulinkContext ctxt = getMdlOrigin();
		if (ctxt==null) return;
		
		// Each coordinate is rounded to the nearest int, so 10.6 is saved as 11, and the Position
		// association is created when absent.
		ArrayList<Integer> posI = new ArrayList<Integer>(); 
		for (int i=0; i<position.size(); i++)
			posI.add(Math.round(position.get(i)));
		AssociationSimulinkINTList assocPos = ctxt.getAssocIntList("Position");
		if (assocPos!=null)
			assocPos.setValueList(posI);
		else {
			assocPos = new AssociationSimulinkINTList("Position",posI);
			ctxt.addAssoc(assocPos);
			}
		
		List<GMProperty> props = getProperties();
		// Each property is written to the first association found under its name, trying string,
		// int, int list and point in that order; int values must parse as decimals, and properties
		// without an association are skipped.
		for (GMProperty prop:props) {
			String propName= prop.getName();
			AssociationSimulinkST assoc = ctxt.getAssocST(propName);
			if (assoc!=null) {
				assoc.setValueST(prop.getValue());
				continue;
				}
			
			AssociationSimulinkINT assocInt = ctxt.getAssocINT(propName);
			if (assocInt!=null) {
				assocInt.setValueInt(Integer.parseInt(prop.getValue()));
				continue;
				}
		
			AssociationSimulinkINTList assocIntList = ctxt.getAssocIntList(propName);
			if (assocIntList!=null) {
				assocIntList.setValue(prop.getValue());
				continue;
				}
			
			AssociationSimulinkPoint assocPoint = ctxt.getAssocPointList(propName);
			if (assocPoint!=null) {
				assocPoint.setValue(prop.getValue());
				}
			}
		}
	
	/**
	 * This value is invoked by the edition dialog
	 */
	public void setDialogValue(String propName, String value) {
		// Requires a context from getMdlOrigin. Only the string paths, existing or created from a
		// known default, call postDialog; int, int list and point values are just stored.
		SimulinkContext ctxt = getMdlOrigin();
		setPropertyNamed(propName,value);
		AssociationSimulinkST assoc = ctxt.getAssocST(propName);
		if (assoc!=null) {
			assoc.setValueST(value);
			postDialog(propName,value);
			} else {
			String v = ctxt.findDefaultValueST(propName);
			if (v!=null) {
				assoc = new AssociationSimulinkST(propName,value);
				ctxt.addAssoc(assoc);
				postDialog(propName,value);
				} else {
				AssociationSimulinkINT assocInt = ctxt.getAssocINT(propName);
				if (assocInt!=null) {
					assocInt.setValueInt(Integer.parseInt(value));
					} else {
					AssociationSimulinkINTList assocIntList = ctxt.getAssocIntList(propName);
					if (assocIntList!=null) {
						assocIntList.setValue(value);
						} else {
						AssociationSimulinkPoint assocPoint = ctxt.getAssocPointList(propName);
						if (assocPoint!=null)
							assocPoint.setValue(value);
						}
					}
				}
			}
		}
	
	/**
	 * This function is invoked to propagate the value of a dialog mask field 
	 * down the GM structure, if needed.
	 */
	
	private void postDialog(String propName, String value) {
		// For IO blocks, type edits are copied to the father model's port of the same name and to
		// the model port behind the first instance port.
		boolean isIOPort = gmmodel.isInport() || gmmodel.isOutport();
		if (isIOPort && GMUtil.isTypeProperty(propName)) {
			GMPort p = fatherModel.getPortNamed(name);
			p.setType(value);
			ports.get(0).getGmport().setType(value);
			}
		if (propName.equals("Name")) {
			// The father port is looked up by the current name, so it and its instance port are
			// renamed before setName changes this name.
			if (isIOPort) {
				GMPort p = fatherModel.getPortNamed(name);
				GMInstancePort pInst = p.getMyInstance();
				if (pInst!=null)
					pInst.setName(value);
				p.setName(value);
				}
			setName(value);
			}
		}
	
	/**
	 * On a name clash with a sibling, the name (and the Name in the block's text) becomes model
	 * name plus the count of same-model siblings. For example, two existing "Gain" siblings give "Gain2". The IO port number is that
	 * count plus one.
	 */
	public void assurerCoherence() {
		// The sibling count is taken once, before any rename, and also sets the Port property of
		// IO blocks.
		int nb = nbFreres();
		for (GMInstance gmi:fatherModel.getInstances())
			if (gmi!=this && gmi.getName().equals(name)) {
				name=gmmodel.getName()+nb;
				// Requires a Name string association in the context.
				getMdlOrigin().getAssocST("Name").setValueST(name);
				}
		if (gmmodel.isInport() || gmmodel.isOutport())
			setPropertyNamed("Port",""+(nb+1));
		}
	
	private int nbFreres() {
		// Counts the other siblings whose model has the same name as this block's model.
		int i=0;
		for (GMInstance gmi:fatherModel.getInstances())
			if (gmi!=this && gmi.getGmmodel().getName().equals(gmmodel.getName()))
				i++;
		return i;
	}

	/**
	 * Find a free instance port in the instance for the direction according to 'isInput'.
	 */
	public GMInstancePort getFreePort(boolean isInput) {
		// A port is free when no father-model link uses it as destination (inputs) or as source
		// (outputs); the first free one in port order is returned, or null when none is.
		GMModel top= getFatherModel();
		for (GMInstancePort ip:ports) {
			if (isInput) {
				if (ip.getDirection()==Direction.IN) {
					boolean free=true;
					List<GMLink>links = top.getLinks();
					for (GMLink lk:links)
						if (lk.getDestPort()==ip) {
							free=false;
							break;
							}
					if (free)
						return ip;
					}
				} else {
				if (ip.getDirection()==Direction.OUT) {
					boolean free=true;
					List<GMLink>links = top.getLinks();
					for (GMLink lk:links)
						if (lk.getSrcPort()==ip){
							free=false;
							break;
							}
					if (free)
						return ip;
					}
				}
			}
		return null;
	}

	public Image getImage() {
		// Composition takes precedence, then atomic with or without runnable, then runnable alone;
		// a block with no flag gets null.
		GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
		if (isComposition())
			return resources.getImage("icons/ComponentPrototype.gif");
		if (isAtomic())
			{
			if (isRunnable())
				return resources.getImage("icons/atom_runnable.gif");
			else
				return resources.getImage("icons/atom.gif");
			} else {
			if (isRunnable())
				return resources.getImage("icons/runnable.gif");
			resources.getImage("icons/mdl.gif");
			return null;
			}
	}
	
	public Image getGraphicImage1() {
		// Same precedence as getImage, except atomic blocks always get the plain atom icon here.
		GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
		if (isComposition())
			return resources.getImage("icons/ComponentPrototype.gif");
		if (isAtomic())
			return resources.getImage("icons/atom.gif");
		if (isRunnable())
			return resources.getImage("icons/runnable.gif");
		return null;
	}
	
	public Image getGraphicImage2() {
		// The second overlay exists only for blocks that are both atomic and runnable.
		GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
		if (isAtomic() && isRunnable())
			return resources.getImage("icons/runnable.gif");
		return null;
	}

	public void setTransformation(float[] transformation) {
		this.transformation = transformation;
	}

	public float[] getTransformation() {
		return transformation;
	}
}
