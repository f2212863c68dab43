package com.lorbezo.ab.simulink21.gpmodeller;

import com.lorbezo.ab.simulink21.gpmodeller.functional_layer.GMUtil;
import com.lorbezo.ab.simulink21.gpmodeller.vectorial.Icon;
import com.geensys.swt.SwtResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Representation of a not instanced input or output port of a container model
 */
public class GMPort extends GMObject
{

  /**
   * The default value of the '{@link #getDirection() <em>Direction</em>}' attribute.
   * @see #getDirection()
   */
  protected static final Direction DIRECTION_EDEFAULT = Direction.IN;
  /**
   * The cached value of the '{@link #getDirection() <em>Direction</em>}' attribute.
   * @see #getDirection()
   */
  protected Direction direction = DIRECTION_EDEFAULT;
  /**
   * The default value of the '{@link #getType() <em>Type</em>}' attribute.
   * @see #getType()
   */
  protected static final String TYPE_EDEFAULT = null;
  /**
   * The cached value of the '{@link #getType() <em>Type</em>}' attribute.
   * @see #getType()
   */
  protected String type = TYPE_EDEFAULT;

  /**
   * Returns the value of the '<em><b>Direction</b></em>' attribute.
   * The default value is <code>"IN"</code>.
   * The literals are from the enumeration {@link com.lorbezo.ab.simulink21.gpmodeller.Direction}.
   * @return the value of the '<em>Direction</em>' attribute.
   * @see com.lorbezo.ab.simulink21.gpmodeller.Direction
   * @see #setDirection(Direction)
   */
  public Direction getDirection()
  {
    return direction;
  }

  /**
   * Sets the value of the '{@link com.lorbezo.ab.simulink21.gpmodeller.GMPort#getDirection <em>Direction</em>}' attribute.
   * A null value resets it to the default.
   * @param value the new value of the '<em>Direction</em>' attribute.
   * @see com.lorbezo.ab.simulink21.gpmodeller.Direction
   * @see #getDirection()
   */
  public void setDirection(Direction value)
  {
    // A null value falls back to IN, so getDirection never returns null.
    direction = value == null ? DIRECTION_EDEFAULT : value;
  }

  /**
   * Returns the value of the '<em><b>Type</b></em>' attribute.
   * @return the value of the '<em>Type</em>' attribute.
   * @see #setType(String)
   */
  public String getType()
  {
    return type;
  }

  /**
   * Sets the value of the '{@link com.lorbezo.ab.simulink21.gpmodeller.GMPort#getType <em>Type</em>}' attribute.
   * @param newType the new value of the '<em>Type</em>' attribute.
   * @see #getType()
   */
  public void setType(String newType)
  {
    type = newType;
  }

  private GMModel gmmodel;

  public GMModel getGmmodel() {
    return gmmodel;
  }

  public void setGmmodel(GMModel gmmodel) {
    this.gmmodel = gmmodel;
  }

  @Override
  public String toString()
  {
    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (direction: ");
    result.append(direction);
    result.append(", type: ");
    result.append(type);
    result.append(')');
    return result.toString();
  }

  /**
   * True only for IN. isInput and isOutput are both false for any other Direction literal.
   */
  public boolean isInput()
  {
    if (direction == Direction.IN) {
      return true;
    }
    return false;
  }

  public boolean isOutput()
  {
    if (direction == Direction.OUT) {
      return true;
    }
    return false;
  }

  /**
   * Requires a model to be set. The "/$" separator marks the port: instance path "Top/M" and name
   * "u1" give "Top/M/$u1".
   */
  @Override
  public String getInstanciationWay()
  {
    // Path of the unique instance of the model, or of the model itself when there is none
    GMInstance inst = getGmmodel().getUniqInstance();
    if (inst == null) {
      return getGmmodel().getInstanciationWay() + "/$" + name;
    }
    return inst.getInstanciationWay() + "/$" + name;
  }

  /**
   * Searches the top model for an instance of this port's model and returns that instance's port
   * bound to this port. If the model is instantiated several times, the first instance wins.
   * Returns null when there is no top model or no match.
   */
  public GMInstancePort getMyInstance()
  {
    GMModel model = getGmmodel();
    GMModel top = model.getTopModel();
    if (top == null) {
      return null;
    }
    for (GMInstance inst : top.getInstances()) {
      if (inst.getGmmodel() == model) {
        for (GMInstancePort ip : inst.getPorts()) {
          if (ip.getGmport() == this) {
            return ip;
          }
        }
      }
    }
    return null;
  }

  /**
   * Searches the contents of this port's own model for the inport or outport block that matches
   * the direction and has the same name as the port.
   */
  public GMInstance getMyIOPort()
  {
    GMModel model = getGmmodel();
    for (GMInstance inst : model.getInstances()) {
      if ((direction == Direction.IN) && (inst.getGmmodel().isInport())
              && (inst.getName().equals(name))) {
        return inst;
      }
      if ((direction == Direction.OUT) && (inst.getGmmodel().isOutport())
              && (inst.getName().equals(name))) {
        return inst;
      }
    }
    return null;
  }

  /**
   * Requires a matching block with at least one port; the first port is taken.
   */
  public GMInstancePort getThePortOfMyIOPort()
  {
    return getMyIOPort().getPorts().get(0);
  }

  /**
   * The prefix is added before shortening, so the name "speed" is shortened as "pp_speed".
   */
  public String computeProvidedInterfaceName() {
    return GMUtil.computeShortName("pp_" + name);
  }

  public String computeRequestedInterfaceName() {
    return GMUtil.computeShortName("rp_" + name);
  }

  private boolean flagDelegation = false;
  private boolean flagDataElt = false;
  private boolean flagDRA = false;
  private boolean flagDRP = false;
  private boolean flagDSP = false;
  private boolean flagDWA = false;
  private boolean flagASCP = false;
  private boolean flagSSCP = false;
  private boolean flagPPP = false;
  private boolean flagRPP = false;
  private boolean flagSRI = false;
  private boolean flagCSI = false;
  private boolean flagIRV = false;

  public boolean isDelegation() {
    return flagDelegation;
  }

  public void toggleDelegationFlag() {
    setDelegation(!flagDelegation);
  }

  public void setDelegation(boolean flag) {
    flagDelegation = flag;
  }

  /**
   * Client-server communication is needed when any of CSI, ASCP or SSCP is set. getFlagSCP leaves
   * out CSI.
   */
  public boolean needCSCommunication() {
    if (flagCSI) {
      return true;
    }
    if (flagASCP) {
      return true;
    }
    if (flagSSCP) {
      return true;
    }
    return false;
  }

  public void setFlagDataElt(boolean flag) {
    flagDataElt = flag;
  }

  public void setFlagDRA(boolean flag) {
    flagDRA = flag;
  }

  public void setFlagDRP(boolean flag) {
    flagDRP = flag;
  }

  public void setFlagDSP(boolean flag) {
    flagDSP = flag;
  }

  public boolean getFlagASCP() {
    return flagASCP;
  }

  public void setFlagASCP(boolean flag) {
    flagASCP = flag;
  }

  public boolean getFlagSSCP() {
    return flagSSCP;
  }

  public void setFlagSSCP(boolean flag) {
    flagSSCP = flag;
  }

  public boolean getFlagSCP()
  {
    if (flagASCP) {
      return true;
    }
    if (flagSSCP) {
      return true;
    }
    return false;
  }

  public void setFlagDWA(boolean flag) {
    flagDWA = flag;
  }

  public void setFlagPPP(boolean flag) {
    flagPPP = flag;
  }

  public void setFlagRPP(boolean flag) {
    flagRPP = flag;
  }

  public void setFlagSRI(boolean flag) {
    flagSRI = flag;
  }

  public boolean getFlagCSI() {
    return flagCSI;
  }

  public void setFlagCSI(boolean flag) {
    flagCSI = flag;
  }

  public void setFlagIRV(boolean flag) {
    flagIRV = flag;
  }

  /**
   * Only delegation and direction choose the image, so an image path is always requested here.
   */
  public Image getImage()
  {
    GMSwtResources resources = SwtResources.getSharedInstance(GMSwtResources.class);
    if (isDelegation()) {
      if (direction == Direction.IN) {
        return resources.getImage(GMObject.DELEGATION_IN_GIF);
      }
      return resources.getImage(GMObject.DELEGATION_OUT_GIF);
    }
    if (direction == Direction.IN) {
      return resources.getImage(GMObject.NDELEGATION_IN_GIF);
    }
    return resources.getImage(GMObject.NDELEGATION_OUT_GIF);
  }

  /**
   * The flag set must match the branches of getGraphicImage1. This returns true exactly when that
   * method picks an image path.
   */
  public boolean needGraphicalImage() {
    if (flagDelegation) {
      return true;
    }
    if (flagDRA) {
      return true;
    }
    if (flagDWA) {
      return true;
    }
    if (flagDRP) {
      return true;
    }
    if (flagDSP) {
      return true;
    }
    if (flagASCP) {
      return true;
    }
    if (flagSSCP) {
      return true;
    }
    if (flagPPP) {
      return true;
    }
    if (flagRPP) {
      return true;
    }
    if (flagIRV) {
      return true;
    }
    if (flagCSI) {
      return true;
    }
    if (GMUtil.isTypedDummy(type)) {
      return true;
    }
    return false;
  }

  /**
   * Branch order sets precedence: delegation, then client-server, data access, required and
   * provided ports, IRV, and finally untyped. CSI reuses the SSCP icon. Returns null when no flag
   * applies.
   */
  public Image getGraphicImage1()
  {
    GMSwtResources resources =
            SwtResources.getSharedInstance(GMSwtResources.class);
    if (isDelegation()) {
      if (direction == Direction.IN) {
        return resources.getImage(GMObject.DELEGATION_IN_GIF);
      }
      return resources.getImage(GMObject.DELEGATION_OUT_GIF);
    }
    if (flagASCP) {
      return resources.getImage(GMObject.ASCP_GIF);
    }
    if (flagSSCP) {
      return resources.getImage(GMObject.SSCP_GIF);
    }
    if (flagCSI) {
      return resources.getImage(GMObject.SSCP_GIF);
    }
    if (flagDRA) {
      return resources.getImage(GMObject.DRA_GIF);
    }
    if (flagDWA) {
      return resources.getImage(GMObject.DWA_GIF);
    }
    if (flagDRP) {
      return resources.getImage(GMObject.DRP_GIF);
    }
    if (flagDSP) {
      return resources.getImage(GMObject.DSP_GIF);
    }
    if (flagRPP) {
      return resources.getImage(GMObject.RPP_GIF);
    }
    if (flagPPP) {
      return resources.getImage(GMObject.PPP_GIF);
    }
    if (flagIRV) {
      return resources.getImage(GMObject.IRV_GIF);
    }
    if (GMUtil.isTypedDummy(type)) {
      return resources.getImage(GMObject.UNTYPED_GIF);
    }
    return null;
  }

  private float[] transformation;

  /**
   * The array is stored and returned without copying, so callers share it.
   */
  public float[] getTransformation() {
    return transformation;
  }

  public void setTransformation(float[] transformation) {
    this.transformation = transformation;
  }

  public List<Icon> getIcons() {
    return icons;
  }

  public void setIcons(List<Icon> listOfDataAccess)
  {
    icons = listOfDataAccess;
  }

  /**
   * Starts empty, but setIcons accepts any list, including null.
   */
  private List<Icon> icons = new ArrayList<Icon>(0);
}
