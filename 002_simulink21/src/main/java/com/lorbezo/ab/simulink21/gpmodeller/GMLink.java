package com.lorbezo.ab.simulink21.gpmodeller;

import com.lorbezo.ab.simulink21.gpmodeller.vectorial.Line;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkPoint;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkST;
import com.lorbezo.ab.simulink21.parsing.SimulinkContext;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * simpliest {@link GMModel} link
 * 
 */
public class GMLink extends GMObject {

	protected List<Float> path;

	protected List<GMLink> branches;

	protected GMInstancePort srcPort;
	protected GMInstancePort destPort;

	/**
	 * Constructor for subclasses
	 */
	protected GMLink() {
		super();
	}

	public List<Float> getPath() {
		if (path == null) {
			path = new ArrayList<Float>();
		}
		return path;
	}

	public void setPath(List<Float> p) {
		path = p;
	}

	public List<GMLink> getBranches() {
		if (branches == null) {
			branches = new ArrayList<GMLink>();
		}
		return branches;
	}

	public GMInstancePort getSrcPort() {
		return srcPort;
	}

	public void setSrcPort(GMInstancePort newSrcPort) {
		srcPort = newSrcPort;
	}

	public GMInstancePort getDestPort() {
		return destPort;
	}

	public GMInstancePort basicGetDestPort() {
		return destPort;
	}

	public void setDestPort(GMInstancePort newDestPort) {
		destPort = newDestPort;
	}

	@Override
	public String toString() {
		GMInstancePort src, dst;

		StringBuffer result = new StringBuffer(super.toString());

		result.append(" (from: ");
		src = getSrcPort();
		if (src == null)
			result.append("null");
		else
			result.append(src.toString());
		result.append(")\n(to: ");
		dst = getDestPort();
		if (dst == null)
			result.append("null");
		else
			result.append(dst.toString());
		result.append(')');
		return result.toString();
	}

	/**
	 * indexBranche is the path index where sibling branches diverge; for a non-Branch context it
	 * is 2, so every kept point goes to posP. Points are stored as rounded offsets from the
	 * previous point. A first segment of Manhattan length 10 or less is dropped. For example, path
	 * (100,50, 103,52, 150,52) skips the step of length 5 and stores (47,0).
	 */
	public void presave() {
		SimulinkContext ctxt = getMdlOrigin();
		SimulinkContext topContexte = ctxt.getTopContexte();
		int indexBranche = ctxt.getKey().equals("Branch") ? calculerPathLine(topContexte)
				: 2;

		// on reconstruit les listes des differentes parties du chemin
		// (de 0 à indexBranche -2) et du différentes branches des ancêtres

		ArrayList<Point> posP = new ArrayList<Point>();
		ArrayList<Integer> posI = new ArrayList<Integer>();

		ArrayList<Point> commonP = new ArrayList<Point>();
		ArrayList<Integer> commonI = new ArrayList<Integer>();

		// The placeholder is one zero offset, written to branch contexts that have no points of
		// their own.
		ArrayList<Point> bidonP = new ArrayList<Point>();
		ArrayList<Integer> bidonI = new ArrayList<Integer>();
		bidonP.add(new Point(0, 0));
		bidonI.add(0);
		bidonI.add(0);

		// With fewer than two points nothing is written, including SrcBlock and DstBlock. The path
		// must hold whole x,y pairs.
		if (path.size() < 4) {
			return;
		}

		int x0 = Math.round(path.get(0).floatValue());
		int y0 = Math.round(path.get(1).floatValue());
		for (int i = 2; i < path.size(); i += 2) {
			int x = Math.round(path.get(i).floatValue());
			int y = Math.round(path.get(i + 1).floatValue());
			if ((i == 2 && Math.abs(x - x0) + Math.abs(y - y0) > 10)
					|| (i > 2)) {
				if (i >= indexBranche) {
					posP.add(new Point(x - x0, y - y0));
					posI.add(x - x0);
					posI.add(y - y0);
				} else {
					commonP.add(new Point(x - x0, y - y0));
					commonI.add(x - x0);
					commonI.add(y - y0);
				}
			}
			// The reference point moves even when a point is skipped, so the next offset is
			// measured from the skipped point.
			x0 = x;
			y0 = y;
		}

		if (ctxt.getKey().equals("Branch")) {
			// on retro-remplit les points de passage des toutes les branches
			// jusqu'à la racine
			// calculée lors de la fusion des parcours de chaque sous-ligne

			while (topContexte.getKey().equals("Branch")) {
				retroFillBranchContext(topContexte, bidonP, bidonI);
				topContexte = topContexte.getTopContexte();
			}
			if (commonP.size() > 0) {
				retroFillBranchContext(topContexte, commonP, commonI);
			} else {
				retroFillBranchContext(topContexte, bidonP, bidonI);
			}
		}

		// on retro-remplit les points de passage des feuilles jusqu'aux
		// ancêtres
		// (il n'y a qu'une ligne pour chacun des contextes.)

		retroFillBranchContext(ctxt, posP, posI);

		// on restaure les connections source et destination
		if (srcPort != null) {
			String startName = srcPort.getInstance().getName();
			AssociationSimulinkST assocStartInst = ctxt
					.getAssocST("SrcBlock");
			if (assocStartInst != null) {
				assocStartInst.setValueST(startName);
			}
		}
		if (destPort != null) {
			String dstName = destPort.getInstance().getName();
			AssociationSimulinkST assocDstInst = ctxt
					.getAssocST("DstBlock");
			if (assocDstInst != null) {
				assocDstInst.setValueST(dstName);
			}
		}
	}

	/**
	 * Remove waypoints too close to the previous kept one
	 */
	public void compactingPath() {
		List<Float> newPath = new ArrayList<Float>();
		Float x0 = path.get(0);
		Float y0 = path.get(1);
		newPath.add(x0);
		newPath.add(y0);

		for (int i = 2; i < path.size(); i += 2) {
			Float x = path.get(i);
			Float y = path.get(i + 1);
			if (Math.abs(x - x0) + Math.abs(y - y0) > 5) {
				newPath.add(x);
				newPath.add(y);
				x0 = x;
				y0 = y;
			}
		}
		setPath(newPath);
	}

	private void retroFillBranchContext(SimulinkContext ctxt,
			ArrayList<Point> posP, ArrayList<Integer> posI) {
		AssociationSimulinkPoint assocPos = ctxt
				.getAssocPointList("Points");
		// An existing Points association is overwritten even with an empty list. A new one is
		// added only when there is at least one offset.
		if (assocPos != null) {
			assocPos.setValuePointList(posP);
		} else {
			if (posI.size() > 0) {
				assocPos = new AssociationSimulinkPoint(
						"Points", posI);
				ctxt.addAssoc(assocPos);
			}
		}
	}

	/**
	 * Siblings are all links in the father model with the same source port, this link included, so
	 * srcPort must be set. The result is the number of leading path values shared by all siblings
	 * within 1 unit. For example, two matching pairs followed by a difference give 4.
	 */
	private int calculerPathLine(SimulinkContext topContext) {
		// on cherche tous les liens soeurs d'un lien donné
		List<GMLink> liensFreres = new ArrayList<GMLink>();
		GMModel topModel = this.srcPort.getInstance().getFatherModel();
		for (GMLink li : topModel.getLinks()) {
			if (li.getSrcPort() == this.srcPort) {
				liensFreres.add(li);
			}
		}

		// on calcule le point de divergence entre les sous-lignes
		int index = 0;
		float tolerance = 1;
		GMLink firstBranch = liensFreres.get(0);
		List<Float> firstPath = firstBranch.getPath();
		int szMin = firstPath.size();
		for (GMLink li : liensFreres) {
			int sz = li.getPath().size();
			if (sz < szMin) {
				szMin = sz;
			}
		}
		boolean good = true;
		for (int i = 0; i < szMin; i += 2) {
			Float x = firstPath.get(i);
			Float y = firstPath.get(i + 1);
			for (GMLink li : liensFreres) {
				List<Float> liPath = li.getPath();
				Float xi = liPath.get(i);
				Float yi = liPath.get(i + 1);
				if (Math.abs(x - xi) > tolerance
						|| Math.abs(y - yi) > tolerance) {
					// good is never reset, so the first differing pair ends the prefix.
					good = false;
				}
			}
			if (good) {
				index = i + 2;
			} else {
				break;
			}
		}

		// on déplace un point de la sous-ligne ou l'on est censé bifurquer
		// ce point est déplacé verticalement ou horizontalement pour être
		// déplacé
		// sur la composante qui diffère entre les sous-lignes.

		if (!good && index > 0) {
			Float xc = null;
			Float yc = null;

			Float xp = firstPath.get(index - 2);
			Float yp = firstPath.get(index - 1);
			// The huge start value makes sure the first sibling is always taken as a candidate.
			double err = 1e101;
			boolean horz = true;
			for (GMLink li : liensFreres) {
				List<Float> liPath = li.getPath();
				Float xi = liPath.get(index);
				Float yi = liPath.get(index + 1);
				// The candidate corner is the sibling's next point nearest the last common point.
				// horz records whether it differs from that point along x.
				double errI = (xp - xi) * (xp - xi) + (yp - yi) * (yp - yi);
				if (errI < err) {
					xc = xi;
					yc = yi;
					horz = Math.abs(xi - xp) > tolerance;
					err = errI;
				}
			}

			// on vérifie si le déplacement composante par composante n'aurait
			// pas
			// de conséquence sur d'autres sous-lignes
			boolean insertPossible = true;
			for (GMLink li : liensFreres) {
				List<Float> liPath = li.getPath();
				Float xi = liPath.get(index);
				Float yi = liPath.get(index + 1);
				Float xi2 = liPath.get(index);
				Float yi2 = liPath.get(index + 1);

				// si un point trop proche est détecté dans une composante
				// qui n'est pas proche de la composante coordonnée,
				// l'insertion du point est inapopropriée

				if (Math.abs(xc - xi) > tolerance
						|| Math.abs(yc - yi) > tolerance) {
					if (horz) {
						if (Math.abs(yc - yi2) > tolerance)
							insertPossible = false;
					} else {
						if (Math.abs(xc - xi2) > tolerance)
							insertPossible = false;
					}
				}
			}
			if (insertPossible) {
				// on insert harmonieusement le dernier segment de raccord sur
				// toutes les sous lignes

				for (GMLink li : liensFreres) {
					List<Float> liPath = li.getPath();
					Float xi = liPath.get(index);
					Float yi = liPath.get(index + 1);
					// Paths whose next point already matches the candidate are left unchanged. The
					// recursive call then finds this point common to all siblings.
					if (Math.abs(xc - xi) > tolerance
							|| Math.abs(yc - yi) > tolerance) {
						liPath.add(index, xc);
						liPath.add(index + 1, yc);
					}
				}

				return calculerPathLine(topContext);
			} else
				return index;
		}
		return index;
	}

	private Line line;

	public Line getLine() {
		return line;
	}

	public void setLine(Line line) {
		this.line = line;
	}
}
