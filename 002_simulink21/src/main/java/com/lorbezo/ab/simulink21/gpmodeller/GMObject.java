package com.lorbezo.ab.simulink21.gpmodeller;

import com.lorbezo.ab.simulink21.parsing.SimulinkContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of an object of the modeller
 */
public abstract class GMObject
{
  /**
   * The default value of the '{@link #getName() <em>Name</em>}' attribute.
   * @see #getName()
   */
  protected static final String NAME_EDEFAULT = null;
  /**
   * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
   * @see #getName()
   */
  protected String name = NAME_EDEFAULT;

  /**
   * The cached value of the '{@link #getProperties() <em>Properties</em>}' containment reference list.
   * @see #getProperties()
   */
  protected List<GMProperty> properties;

  /**
   * Returns the value of the '<em><b>Name</b></em>' attribute.
   * @return the value of the '<em>Name</em>' attribute.
   * @see #setName(String)
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the value of the '{@link com.lorbezo.ab.simulink21.gpmodeller.GMObject#getName <em>Name</em>}' attribute.
   * @param value the new value of the '<em>Name</em>' attribute.
   * @see #getName()
   */
  public void setName(String value)
  {
    name = value;
  }

  /**
   * Returns the value of the '<em><b>Properties</b></em>' containment reference list.
   * The list contents are of type {@link com.lorbezo.ab.simulink21.gpmodeller.GMProperty}.
   * The list is created on first access.
   * @return the value of the '<em>Properties</em>' containment reference list.
   */
  public List<GMProperty> getProperties()
  {
    // The list is created lazily, so the field may still be null. Read it through this getter,
    // which never returns null.
    if (properties == null)
    {
      properties = new ArrayList<GMProperty>();
    }
    return properties;
  }

  private SimulinkContext mdlOrigin;

  public SimulinkContext getMdlOrigin()
  {
    return mdlOrigin;
  }

  public void setMdlOrigin(SimulinkContext ctxt)
  {
    mdlOrigin = ctxt;
  }

  /**
   * Dump the informations in String
   */
  @Override
  public String toString()
  {
    // A null name prints as "null".
    return getClass().getSimpleName() + ' ' + getName();
  }

  /**
   * Checks this object's own properties first, then the origin context, and returns null only when
   * there is no origin context. If the context has no string value, its integer lookup is always
   * returned as text (an int of 3 gives "3"). So a non-null result does not prove the name was
   * defined anywhere.
   */
  public String getSystemPropertyNamed(String pName)
  {
    String prop = getPropertyNamed(pName);
    if (prop != null) {
      return prop;
    }
    if (mdlOrigin != null) {
      String systemValue = mdlOrigin.findValueST(pName, true);
      if (systemValue != null)
        return systemValue;
      int x = mdlOrigin.findValueInt(pName, true);
      return "" + x;
    }
    return null;
  }

  public String getPropertyNamed(String pName)
  {
    // Every stored property needs a non-null name. When names repeat, the first match wins.
    for (GMProperty prop : getProperties())
      if (prop.getName().equals(pName))
        return prop.getValue();
    return null;
  }

  /**
   * Updates the first property with this name in place and appends only when none matches.
   * Properties set only through this method therefore keep unique names.
   */
  public void setPropertyNamed(String pName, String value)
  {
    for (GMProperty prop : getProperties()) {
      if (prop.getName().equals(pName)) {
        prop.setValue(value);
        return;
      }
    }
    // New properties are created through the factory and appended at the end of the list.
    GMProperty newProp = GpmodellerFactory.eINSTANCE.createGMProperty();
    newProp.setName(pName);
    newProp.setValue(value);
    getProperties().add(newProp);
  }

  public String getInstanciationWay() {
    return "";
  }

  public GMObject basicFindGMelement(String elementName)
  {
    // elementName must be non-null. Only this object's own name is compared.
    if (elementName.equals(name)) {
      return this;
    }
    return null;
  }

  private int mark = 0;

  public int getMark() {
    return mark;
  }

  public void setMark(int newMark) {
    mark = newMark;
  }

  /**
   * Requires an origin context to have been set.
   */
  public void destroySimulinkReference()
  {
    mdlOrigin.getTopContexte().destroy(mdlOrigin);
  }

  /**
   * Paths are relative to the plugin root and are loaded through GMSwtResources.
   */
  public static final String ATOM_GIF = "icons/atom.gif";
  public static final String ATOM_AND_RUNNABLE_GIF = "icons/atom_runnable.gif";
  public static final String RUNNABLE_GIF = "icons/runnable.gif";
  public static final String COMPONENT_PROTOTYPE_GIF = "icons/ComponentPrototype.gif";
  public static final String MDL_GIF = "icons/mdl.gif";
  public static final String DELEGATION_IN_GIF = "icons/delegIN.gif";
  public static final String DELEGATION_OUT_GIF = "icons/delegOUT.gif";
  public static final String NDELEGATION_IN_GIF = "icons/mdlIN.gif";
  public static final String NDELEGATION_OUT_GIF = "icons/mdlOUT.gif";
  public static final String SRI_GIF = "icons/SRI.gif";
  public static final String DRA_GIF = "icons/dataReadAccess.gif";
  public static final String DWA_GIF = "icons/dataWriteAccess.gif";
  public static final String DRP_GIF = "icons/Drp.gif";
  public static final String DSP_GIF = "icons/Dsp.gif";
  public static final String ASCP_GIF = "icons/AClientServerInterface.gif";
  public static final String SSCP_GIF = "icons/SClientServerInterface.gif";
  public static final String RPP_GIF = "icons/SRI_RPort.gif";
  public static final String PPP_GIF = "icons/SRI_PPort.gif";
  public static final String IRV_GIF = "icons/IRV.gif";
  public static final String UNTYPED_GIF = "icons/UNTYPED.gif";

  static final String AUTOSAR_STATUS_COMPOSITION = "Composition";
  static final String AUTOSAR_STATUS_ATOMIC = "Atomic";
  static final String AUTOSAR_STATUS_RUNNABLE = "Runnable";

  static final String AUTOSAR_STATUS = "AutosarStatus";
}
