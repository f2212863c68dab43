package com.lorbezo.ab.simulink21.gpmodeller;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMAncestor;
import com.lorbezo.ab.simulink21.gpmodeller.introspection_layer.GMNullAncestor;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link GMModel} port instanciation.
 */
public class GMInstancePort extends GMObject {
	protected List<Float> position = null;
	protected static final Direction DIRECTION_EDEFAULT = Direction.IN;

	protected Direction direction = DIRECTION_EDEFAULT;

	protected GMPort gmport;

	public List<Float> getPosition() {
		if (position == null) {
			position = new ArrayList<Float>();
		}
		return position;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction newDirection) {
		// A null direction resets the port to IN rather than storing null.
		direction = newDirection == null ? DIRECTION_EDEFAULT : newDirection;
	}

	private GMInstance gmInstance;

	public GMInstance getInstance() {
		return gmInstance;
	}

	public void setInstance(GMInstance gmInstance) {
		this.gmInstance = gmInstance;
	}

	public GMPort getGmport() {
		return gmport;
	}

	public void setGmport(GMPort newGmport) {
		this.gmport = newGmport;
	}

	@Override
	public String toString() {
		// An instance must be set first; the result has the form "instanceName/portName".
		StringBuffer result = new StringBuffer(getInstance().getName());
		result.append("/");
		result.append(name);
		return result.toString();
	}

	public boolean isInput() {
		if (this.direction == Direction.IN)
			return true;
		else
			return false;
	}

	public boolean isOutput() {
		if (this.direction == Direction.OUT)
			return true;
		else
			return false;
	}

	private GMAncestor ancestor;

	public GMAncestor getAncestor() {
		if (ancestor == null) {
			computeAncestor();
		}
		return ancestor;
	}

	/**
	 * For an IN model port, the first link in the father model that ends on this port decides the
	 * result. A null source gives a GMNullAncestor; otherwise the search restarts at the source
	 * instance with a new mark number and that link's name is kept. Only when no such link exists,
	 * or the model port is OUT, does the search start from this port's own instance.
	 */
	private void computeAncestor() {
		// calcul de la source physique d'un lien de données partant
		// vers ce port

		if (gmport.getDirection() == Direction.IN) {
			// on cherche la source du lien arrivant sur le port
			GMInstancePort srcPort = null;
			for (GMLink link : getInstance().getFatherModel().getLinks()) {
				if (link.getDestPort() == this) {
					srcPort = link.getSrcPort();
					if (srcPort == null) {
						ancestor = new GMNullAncestor(this);
					} else {
						// If this returns null, the field stays null and getAncestor runs the
						// search again on its next call.
						ancestor = srcPort.getInstance().computeAncestor(
								GMUtil.nextMarkNumber(), srcPort,
								new ArrayList<String>());
						if (ancestor != null)
							ancestor.keepLinkName(link);
					}
					return;
				}
			}
		}
		ArrayList<String> linkNameFilters = new ArrayList<String>();
		ancestor = getInstance().computeAncestor(GMUtil.nextMarkNumber(), this,
				linkNameFilters);
		if (ancestor == null)
			ancestor = new GMNullAncestor(this);
	}

	/**
	 * Calcul l'index du port pour son sens.
	 */
	public int getPortIndex() {
		return getPortIndex(direction);
	}

	/**
	 * Gives the 1-based rank of gmport among the model ports of direction d, or 0 when it is not
	 * among them. For example, with ports IN, OUT, IN and gmport the second IN, the result is 2.
	 * getPortIndex() passes this port's own direction, so it returns 0 if that differs from
	 * gmport's direction.
	 */
	private int getPortIndex(Direction d) {
		int i = 0;
		for (GMPort p : gmport.getGmmodel().getPorts()) {
			if (p.getDirection() == d) {
				i++;
				if (p == gmport) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Get the semantic container port. When inserting content of a subsystem in
	 * a super system, ports of the SS are to be dissolved. However models are
	 * kept. In the case of SS, connections are made between instance of
	 * 'Inport' and/or 'Outport' models. They are now globally registered
	 * with their semantic ports in the SS in the super system.
	 * <p>
	 * Semantic convention imposes them to share their names with their father.
	 * 
	 * @return semantic port
	 */
	public GMPort getSemanticPort() {
		GMInstance inst = getInstance();
		GMModel model = inst.getGmmodel();
		// Inport/Outport instances are matched by instance name to a father-model port of the same
		// direction. Any other instance, or one with no match, gets gmport back.
		if (model.isInport() || model.isOutport()) {
			for (GMPort p : inst.getFatherModel().getPorts()) {
				if (model.isInport() && p.getDirection() == Direction.IN
						&& inst.getName().equals(p.getName())) {
					return p;
				}
				if (model.isOutport() && p.getDirection() == Direction.OUT
						&& inst.getName().equals(p.getName())) {
					return p;
				}
			}
		}
		return gmport;
	}

	@Override
	public String getInstanciationWay() {
		return gmport.getInstanciationWay();
	}

	/**
	 * @return the instance name for inport/outport blocks, otherwise the port
	 *         name
	 */
	public String getUsefullName() {
		GMInstance inst = getInstance();
		GMModel model = inst.getGmmodel();
		if (model.isInport() || model.isOutport()) {
			return inst.getName();
		}
		return name;
	}

	private float[] transformation;

	/**
	 * Get the transformation matrix
	 */
	public float[] getTransformation() {
		return transformation;
	}

	public void setTransformation(float[] transformation) {
		this.transformation = transformation;
	}
}
