/*
 * Builds parsed-model contexts for new links: a Line context under the top model's context, and
 * Branch contexts under the enclosing Line. Each new context is linked to its parent and
 * registered with addAssoc. It also takes the parent's default and global contexts, so later
 * lookups treat it like a parsed one.
 */
package com.lorbezo.ab.simulink21.mdl;

import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulink;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkINT;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkPoint;
import com.lorbezo.ab.simulink21.parsing.AssociationSimulinkST;
import com.lorbezo.ab.simulink21.parsing.SimulinkContext;

import java.util.ArrayList;

public class MDLAdaptator {


	public static void createLinkContext(GMModel top, GMLink lk) {
		SimulinkContext topContext = top.getMdlOrigin();
		ArrayList<AssociationSimulink> attributes = new ArrayList<AssociationSimulink>();
		attributes.add(new AssociationSimulinkST("SrcBlock", lk.getSrcPort().getInstance().getName()));
		attributes.add(new AssociationSimulinkINT("SrcPort", lk.getSrcPort().getPortIndex()));
		ArrayList<Integer> points = new ArrayList<Integer>();
		// The flat pair 5,0 becomes a single Point(5,0) in AssociationSimulinkPoint.
		points.add(5);
		points.add(0);
		attributes.add(new AssociationSimulinkPoint("Points", points));
		attributes.add(new AssociationSimulinkST("DstBlock", lk.getDestPort().getInstance().getName()));
		attributes.add(new AssociationSimulinkINT("DstPort", lk.getDestPort().getPortIndex()));
		SimulinkContext block = new SimulinkContext("Line", attributes);
		// The link keeps this context as its origin, and createBranchContext later reads it from
		// there.
		lk.setMdlOrigin(block);
		block.setTopContext(topContext);
		topContext.addAssoc(block);
		block.setDefaultContext(topContext.getDefaultContext());
		block.setGlobalContext(topContext.getGlobalContext());
	}

	
	public static void createBranchContext(GMLink lk, GMLink branch) {
		SimulinkContext ctxtLK = lk.getMdlOrigin();
		SimulinkContext topCtxt = ctxtLK.getTopContexte();
		// Branches can nest, so the search climbs getTopContexte until it reaches the Line that
		// owns them; the chain must contain one.
		if (ctxtLK.getKey().equals("Line")) {
			topCtxt = ctxtLK;
		} else {
			while (!topCtxt.getKey().equals("Line")) {
				topCtxt = topCtxt.getTopContexte();
			}
		}
		AssociationSimulinkST assocDst = topCtxt.getAssocST("DstBlock");
		AssociationSimulinkINT assocDstP = topCtxt.getAssocINT("DstPort");
		// If the line still has its own destination, that destination first becomes a Branch for
		// lk so the line can fan out. The destination associations are then destroyed through
		// ctxtLK.
		if (assocDst != null) {
			basicCreateBranchContext(lk, topCtxt);
			ctxtLK.destroy(assocDst);
			ctxtLK.destroy(assocDstP);
		}
		// The new link always becomes a Branch of the Line, never of an intermediate Branch.
		SimulinkContext ctxtBranch = basicCreateBranchContext(branch, topCtxt);
		branch.setMdlOrigin(ctxtBranch);
	}




	/**
	 * Points 0,0 gives one Point(0,0). The branch records only a destination block and port,
	 * because the source stays on the Line.
	 */
	private static SimulinkContext basicCreateBranchContext(GMLink lk, SimulinkContext ctxtLK) {
		ArrayList<AssociationSimulink> attributes = new ArrayList<AssociationSimulink>();
		ArrayList<Integer> points = new ArrayList<Integer>();
		points.add(0);
		points.add(0);
		attributes.add(new AssociationSimulinkPoint("Points", points));
		attributes.add(new AssociationSimulinkST("DstBlock", lk.getDestPort().getInstance().getName()));
		attributes.add(new AssociationSimulinkINT("DstPort", lk.getDestPort().getPortIndex()));
		SimulinkContext branch = new SimulinkContext("Branch", attributes);
		branch.setTopContext(ctxtLK);
		branch.setDefaultContext(ctxtLK.getDefaultContext());
		branch.setGlobalContext(ctxtLK.getGlobalContext());
		ctxtLK.addAssoc(branch);
		return branch;
	}
}
