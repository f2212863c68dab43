package com.lorbezo.ab.simulink21.parsing;

import com.lorbezo.ab.simulink21.gpmodeller.Direction;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstance;
import com.lorbezo.ab.simulink21.gpmodeller.GMInstancePort;
import com.lorbezo.ab.simulink21.gpmodeller.GMLink;
import com.lorbezo.ab.simulink21.gpmodeller.GMModel;
import com.lorbezo.ab.simulink21.gpmodeller.GpmodellerFactory;
import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * One connection from a source block port to a destination block port, drawn as relative moves,
 * with branches that continue from where this line's moves end.
 */
public class SimulinkLine {
	private String annotation;

	private SimulinkLine root; // Do not save() this variable. It is for
	// runtime only.

	private String srcBlockName;

	private int srcPort;

	private String dstBlockName;

	private int dstPort;

	private List<Point> points;

	private ArrayList<SimulinkLine> branchs;

	// Staring and ending blocks are for retrieving first-level constraints,
	// Ie, context variables
	private SimulinkContext startingBlock;

	private SimulinkContext endingBlock;

	private SimulinkContext definitionBlock;

	public void primSet(String annot, SimulinkLine parent, String src,
			int indexPortSrc, String dst, int indexPortDst, List<Point> pts,
			ArrayList<SimulinkLine> branches,
			SimulinkContext startingBlock, SimulinkContext endingBlock) {
		// The annotation becomes the link name, stored without surrounding whitespace.
		annotation = annot == null ? null : annot.trim();
		root = parent;
		srcBlockName = src;
		srcPort = indexPortSrc;
		dstBlockName = dst;
		dstPort = indexPortDst;
		points = pts;
		branchs = branches;
		this.startingBlock = startingBlock;
		this.endingBlock = endingBlock;
	}

	/**
	 * This function is called on each *root* line! That means that only to
	 * the lines which have no entering flow are defined. Every branch starts
	 * from a root line.
	 * 
	 * @param importer
	 * @param model
	 */
	public void toSimulink(SimulinkImporter importer, GMModel model) {
		List<GMInstance> insts = model.getInstances();
		for (GMInstance inst : insts) {
			// Every instance named srcBlockName gets a link, so duplicate names produce duplicate
			// links.
			if (inst.getName().equals(srcBlockName)) {
				// The source instance has been found. Get the port
				GMInstancePort pStart = inst.getInstPort(srcPort,
						Direction.OUT);
				GMInstance start = pStart.getInstance();
				int offsetX = getPortOffsetX(start, true);
				int offsetY = getPortOffsetY(start, true);

				toSimulinkStartingBy(importer, model, pStart, null, (Float) pStart
						.getPosition().get(0), (Float) pStart.getPosition().get(1),
						offsetX, offsetY);
			}
		}
	}

	public SimulinkContext getDefinitionBlock() {
		return definitionBlock;
	}

	public void setDefinitionBlock(SimulinkContext definitionBlock) {
		this.definitionBlock = definitionBlock;
	}

	/**
	 * The instance orientation is used to determine the X offset of the link
	 * port
	 * 
	 * @param inst
	 * @param isStart :
	 *            for taking into account an offset at the beginning/end
	 * @return
	 */
	private int getPortOffsetX(GMInstance inst, boolean isStart) {
		String orientation = inst.getPropertyNamed("Orientation");
		int coef = isStart ? 1 : -1;
		// A null orientation counts as "right"; with getPortOffsetY also treating null as "up", an
		// unset orientation gives a start offset of (5, -5) and an end offset of (-5, 5).
		if (orientation == null || orientation.equals("right"))
			return 5 * coef;
		else if (orientation.equals("left"))
			return -5 * coef;
		else
			return 0;
	}

	/**
	 * The instance orientation is used to determine the Y offset of the link
	 * port
	 * 
	 * @param inst
	 * @param isStart :
	 *            for taking into account an offset at the beginning/end
	 * @return
	 */
	private int getPortOffsetY(GMInstance inst, boolean isStart) {
		String orientation = inst.getPropertyNamed("Orientation");
		int coef = isStart ? 1 : -1;
		// "left"/"right" give 0 here and "up"/"down" give 0 in X, so only one axis is ever shifted
		// by a known orientation.
		if (orientation == null || orientation.equals("up"))
			return -5 * coef;
		else if (orientation.equals("down"))
			return 5 * coef;
		else
			return 0;
	}

	/**
	 * Build the connection links starting recursively by the root line it
	 * belongs to
	 * 
	 * @param importer
	 * @param model
	 * @param root
	 * @param x
	 * @param y
	 */
	private void toSimulinkStartingBy(SimulinkImporter importer, GMModel model,
			GMInstancePort pStart, GMLink root, float x, float y, int offsetX,
			int offsetY) {
		List<GMInstance> insts = model.getInstances();
		GMLink link = null;
		// Let's go for the first path, starting at the port
		float currX = x + offsetX;
		float currY = y + offsetY;

		GMInstancePort pEnd = null;

		for (GMInstance inst : insts) {
			// If several instances share dstBlockName, the last one wins; a non-positive dstPort
			// selects port 1 of direction OTHER.
			if (dstBlockName != null && inst.getName().equals(dstBlockName)) {
				if (dstPort > 0)
					pEnd = inst.getInstPort(dstPort, Direction.IN);
				else
					pEnd = inst.getInstPort(1, Direction.OTHER);
			}
		}

		// First branch creating a GMLink for this element
		if (root == null) {
			link = GpmodellerFactory.eINSTANCE.createGMLink();
			importer.backwardRef(this.definitionBlock, link);
			link.setName(this.annotation);
			link.setSrcPort(pStart);
			link.setDestPort(pEnd);
			link.getPath().add(x);
			link.getPath().add(y);
			link.getPath().add(currX);
			link.getPath().add(currY);
			// Without a destination port the link is built but not added to the model.
			if (pEnd != null) {
				GMUtil.propagateType(pStart, pEnd);
				model.getLinks().add(link);
			}
		} else { // Create a branch
			link = GpmodellerFactory.eINSTANCE.createGMLink();
			importer.backwardRef(this.definitionBlock, link);
			link.setName(this.annotation);
			// A branch is attached to its parent link even when it has no destination; its path
			// starts as a copy of the parent path as built so far.
			root.getBranches().add(link);
			link.setSrcPort(pStart);
			link.setDestPort(pEnd);
			link.getPath().addAll(root.getPath());
			if (pEnd != null) {
				GMUtil.propagateType(pStart, pEnd);
				model.getLinks().add(link);
			}
		}

		// Each point moves along one axis only
		for (Point p : points) {
			// Each point is a move along one axis; y is ignored when x is non-zero. Example: start
			// (100,50) with offset 5 gives x 105; points (20,0) then (0,30) give (125,50) and
			// (125,80).
			if (p.x != 0)
				currX += p.x;
			else
				currY += p.y;
			link.getPath().add(currX);
			link.getPath().add(currY);
		}

		// Establish the connection with the ending block
		if (pEnd != null) {
			Float xe = (Float) pEnd.getPosition().get(0);
			Float ye = (Float) pEnd.getPosition().get(1);
			int offsetEndX = getPortOffsetX(pEnd.getInstance(), false);
			int offsetEndY = getPortOffsetY(pEnd.getInstance(), false);
			// We want this:
			// __
			// / \__ instead of this : __
			// \ /

			if (currX == xe) {
				if (currY != ye) {
					link.getPath().add(xe + offsetEndX);
					link.getPath().add(ye + offsetEndY);
				} // else case connector and block perfectly aligned

			} else if (currY == ye) {
				link.getPath().add(xe + offsetEndX);
				link.getPath().add(ye + offsetEndY);

			} else {
				// Rajout d'un point de courbure
				link.getPath().add(currX);
				link.getPath().add(ye);
				link.getPath().add(xe + offsetEndX);
				link.getPath().add(ye + offsetEndY);
			}
		}

		// Branches start where this line's moves end, share the same source port, and get no port
		// offset.
		for (SimulinkLine br : branchs) {
			br.toSimulinkStartingBy(importer, model, pStart, link, currX,
					currY, 0, 0); // Zero offset for branches
		}
	}
}
