package com.lorbezo.ab.simulink21.gpmodeller.introspection_layer;

import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GMObject;
import com.lorbezo.ab.simulink21.gpmodeller.GMPort;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.Abstract_Port;

import java.util.ArrayList;
import java.util.List;

/**
 * Un flux est un lien entre deux ports.
 * Un flux est significatif uniquement si les deux ports appartiennent au chemin
 * de deux noeuds graphique (GMModel) libres (les deux ont la valeur méthode isUniqInstance=true)
 * et soit contenus l'un dans l'autre et libre (GMModel racine un isUniqInstance=true), 
 * soient les instances directes d'un méme GMModel dit GMModel du Scope
 * Les deux instances directement contenues par le même model Scope sont dites des instances de scope
 * 
 * Un flux peut etre local au scope (les deux ports appartiennent au même GMModel Scope
 * Le flux peut etre montant si port source d'une instance de scope et port destination à l'intérieur du chemin
 * le flux peut etre descendant si port source à l'interieur ce celui du scope et port destination d'une instance de scope du model 
 * Il peut enfin etre montant ou descendant par rapport au scope si l'un des port est à l'intérieur du chemin
 */
public class GMFlux extends GMObject {
	private GMInstancePort src;
	private GMInstancePort dst;
	private GMModel scope;
	private boolean isInternal;
	/**
	 * signalHeap is a copy of the names passed in. excludeHeap is kept as given and may be null,
	 * in which case compress drops only BIDON.
	 */
	private ArrayList<String> signalHeap;
	private ArrayList<String> excludeHeap;
	
	private ArrayList<Abstract_Port> targetSrcs;
		/* contient la source d'un flux lors de la décomposition d'un flux
		 * par décomposition d'un gmport vituel
		 *  */
	private ArrayList<Abstract_Port> targetDests;
		/* contient la destination d'un flux lors de la décomposition d'un flux
		 * par décomposition d'un gmport vituel
		 *  */
	
	public GMFlux(GMInstancePort ip1, GMInstancePort ip2, ArrayList<String> signalNames, ArrayList<String> excludingSignals) {
		super();
		// The flux is named after its destination port.
		name = ip2.getUsefullName();
		src = ip1;
		dst = ip2;
		computeScope();
		signalHeap = new ArrayList<String>();
		signalHeap.addAll(signalNames);
		excludeHeap = excludingSignals;
		targetSrcs = new ArrayList<Abstract_Port>();
		targetDests = new ArrayList<Abstract_Port>();
	}
	public GMInstancePort getSrc() {
		return src;
	}
	public GMInstancePort getDst() {
		return dst;
	}
	public GMModel getScope() {
		return scope;
	}
	public boolean isInternal() {
		return isInternal;
	}
	/**
	 * The semantic model is the last model on the instantiation path whose unique instance is
	 * absent, atomic, a composition or runnable. It is null if no model qualifies.
	 */
	public GMModel getSemanticSrcModel() {
		return privGetSemanticModel(src);
	}
	public GMModel getSemanticDstModel() {
		return privGetSemanticModel(dst);
	}

	/**
	 * Returns the first output port of the semantic source model whose ancestor reaches src.
	 * Otherwise returns src.
	 */
	public GMInstancePort getSemanticSrc() {
		GMModel model = this.getSemanticSrcModel();
		List<GMPort> ports = model.getPorts();
		for (GMPort p:ports) {
			if (p.isInput()) { continue; }
			GMInstancePort ip = p.getMyInstance();
			GMAncestor a = ip.getAncestor();
			if (a.isAncestorOf(src)) {
				return ip;
			}
		}
		return src;
	}
	public GMInstancePort getSemanticDst() {
		return privGetSemanticDst(true);
	}

	public GMInstancePort getSemanticOutput() {
		return privGetSemanticDst(false);
	}

	public ArrayList<String> getSignalHeap() {
		return signalHeap;
	}

	public ArrayList<String> getLeftSignalHeap() {
		ArrayList<String> result = new ArrayList<String>();
		for (String st:signalHeap) {
			if (st.equals(GMAncestor.CUT)) {
				break;
			}
			result.add(st);
		}
		return compress(result);
	}
	/******
	 * 
	 * retourne la pile de signaux coupant une heap
	 * 
	 * c'est le contrepied de getLeftSignalHeap
	 * @param forward
	 */
	public ArrayList<String> getRightSignalHeap(boolean forward) {
		ArrayList<String> result = new ArrayList<String>();
		// The heap is read from its end. The first entry that is neither CUT nor BIDON starts the
		// result, and later entries are appended until a CUT. At the CUT, that starting entry is
		// dropped and the heap's first name is appended unless it is already last. Example: [a, x,
		// /, y, z] gives [z, y], then [y], then [y, a] forward, or [a, y] backward.
		int sz = signalHeap.size();
		if (sz == 0) {
			return result;
		}
		String signalName = signalHeap.get(0);
		boolean first = true;
		for (int i = sz - 1; i >= 0; i--) {
			String st = signalHeap.get(i);
			boolean isCut = st.equals(GMAncestor.CUT);
			boolean isBidon = st.equals(GMAncestor.BIDON);
			if (first) {
				if (!(isCut || isBidon)) {
					result.add(st);
					first = false;
				}
			} else {
				if (isCut) {
					result.remove(0);
					int n = result.size();
					if ((n == 0) || !(result.get(n-1).equals(signalName))) {
						result.add(signalName);
					}
					if (forward) {
						return compress(result);
					} else {
						return compress(reverse(result));
					}
				}
				result.add(st);
			}
		}
		// With no CUT, only the starting entry is dropped. For example, [a, b, c] gives [b, a]
		// forward.
		if (!first) {
			result.remove(0);
		}
		if (forward) {
			return compress(result);
		} else {
			return compress(reverse(result));
		}
	}

	public ArrayList<Abstract_Port> getTargetSrcs() {
		return targetSrcs;
	}
	public ArrayList<Abstract_Port> getTargetDests() {
		return targetDests;
	}

	/**
	 * Drops BIDON placeholders and names listed in excludeHeap, and keeps the order.
	 */
	private ArrayList<String> compress(ArrayList<String> aList) {
		ArrayList<String> reverse = new ArrayList<String>();
		for (String item:aList) {
			if (item.equals(GMAncestor.BIDON)) {
				continue;
			}			
			if ((excludeHeap != null) && (excludeHeap.contains(item))) {
				continue;
			}
			reverse.add(item);
		}
		return reverse;
	}
	private ArrayList<String> reverse(ArrayList<String> aList) {
		ArrayList<String> reverse = new ArrayList<String>();
		for (String item:aList) {
			reverse.add(0, item);
		}
		return reverse;
	}

	public boolean isSegment() {
		return false;
	}

	/**
	 * Returns the first port of the semantic destination model with the requested direction that
	 * either dst's ancestor reaches or whose own ancestor reaches src. Otherwise returns dst.
	 * input=true serves getSemanticDst and false serves getSemanticOutput.
	 */
	private GMInstancePort privGetSemanticDst(boolean input) {
		GMModel model = this.getSemanticDstModel();
		List<GMPort> ports = model.getPorts();
		GMAncestor aa = dst.getAncestor(); // l'ancetre du lien destination
		for (GMPort p:ports) {
			if (p.isInput() != input) { continue; }
			GMInstancePort ip = p.getMyInstance();
			GMAncestor a = ip.getAncestor();
			if (aa.isAncestorOf(ip)) { // ce n'est que un port contenu dans le model semantic dst, un subsystem par ex
				return ip;
			}
			if (a.isAncestorOf(src)) { // ce n'est que un port contenu dans le model semantic dst, un subsystem par ex
				return ip;
			}
		}
		return this.dst;
	}
	private GMModel privGetSemanticModel(GMInstancePort ip) {
		ArrayList<GMModel> path = ip.getInstance().getGmmodel().getInstanciationPath();
		int n = path.size();
		GMModel sem = null;
		for (int i = 0; i < n; i++) {
			GMModel m = path.get(i);
			GMInstance inst = m.getUniqInstance();
			if ((inst == null) || inst.isAtomic() || inst.isComposition() || inst.isRunnable()) {
				sem = m;
			}
		}
		return sem;
	}

	@Override
	public String toString() {
		return "" + super.toString() +
				"(" + src.toString() + "->" + dst.toString() + ") in " + scope.toString() + " " +
				isInternal + " [" + signalHeap.toString() + "]";
	}
	/**
	 * Two fluxes match only when src and dst are the very same port objects.
	 */
	public boolean equals(GMFlux f) {
		if ((f.getSrc() != src) || (f.getDst() != dst)) { 
			return false;
		}
		return true;
	}
	/**
	 * scope is the model both instantiation paths hold at the same depth, with the last match
	 * kept. Example: [R, A, B] and [R, A, C] give scope A, and isInternal is true. Equal paths [R,
	 * A, B] match up to the end, so scope steps back from B to A.
	 */
	private void computeScope() {
		ArrayList<GMModel> path1 = src.getInstance().getGmmodel().getInstanciationPath();
		ArrayList<GMModel> path2 = dst.getInstance().getGmmodel().getInstanciationPath();
		int n1 = path1.size();
		int n2 = path2.size();
		int n = (n1 < n2) ? n1 : n2;
		scope = null;
		boolean rebouclage = false;
		for (int i = 0; i < n; i++) {
			if (path1.get(i) == path2.get(i)) {
				scope = path1.get(i);
				rebouclage = i == (n - 1);
			}
		}
		if (rebouclage && (n1 == n2) && (n >= 2)) {
			scope = path1.get(n - 2); // il y a rebouclage
		}
		isInternal = (n >= 2) &&
				(scope == path1.get(n - 2)) && (scope == path2.get(n - 2)) &&
				(n1 == n2);
	}
	
	/**************
	 * 
	 * cherche le meilleur nom pour la combinaison du Flux et du Signal
	 * s'il existe une pile de names elle fournit le nom du bn signal
	 * sinon utilise le nom du port source (default=true) ou destination (default=false)
	 * @param defaultInput
	 */
	public String getUsefullName(boolean defaultInput) {
		// A non-empty signal heap decides, through its first name. Otherwise cmp stays 0, so
		// defaultInput alone chooses the source name or the destination name.
		int sz = signalHeap.size();
		if (sz > 0) {
			return signalHeap.get(0);
		}
		String srcName = src.getUsefullName();
		String dstName = dst.getUsefullName();
		int cmp = 0;
		String portName = null;
		if (cmp == 0) {
			portName = defaultInput ? srcName : dstName;
		} else if (cmp < 0) {
			portName = dstName;
		} else {
			portName = srcName;
		}
		return portName;
	}
	
}
