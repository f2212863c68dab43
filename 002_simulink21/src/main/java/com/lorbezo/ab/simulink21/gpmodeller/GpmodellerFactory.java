/*
 * Builds each kind of modeller element through one shared factory object, and every create method
 * returns a new instance with no links, name or properties set, so callers must fill in and attach
 * it themselves.
 */
package com.lorbezo.ab.simulink21.gpmodeller;

public class GpmodellerFactory
{
  /**
   * The factory keeps no state, so this single shared instance can serve every caller.
   */
  public static final GpmodellerFactory eINSTANCE = new GpmodellerFactory();

  public GMInstance createGMInstance()
  {
    GMInstance gmInstance = new GMInstance();
    return gmInstance;
  }

  public GMLink createGMLink()
  {
    GMLink gmLink = new GMLink();
    return gmLink;
  }

  public GMPort createGMPort()
  {
    GMPort gmPort = new GMPort();
    return gmPort;
  }

  public GMModel createGMModel()
  {
    GMModel gmModel = new GMModel();
    return gmModel;
  }

  public GMParameter createGMParameter()
  {
    GMParameter gmParameter = new GMParameter();
    return gmParameter;
  }

  /**
   * GMObject.setPropertyNamed calls this only when no property of that name exists yet, then sets
   * its name and value and appends it.
   */
  public GMProperty createGMProperty()
  {
    GMProperty gmProperty = new GMProperty();
    return gmProperty;
  }

  public GMInstancePort createGMInstancePort()
  {
    GMInstancePort gmInstancePort = new GMInstancePort();
    return gmInstancePort;
  }

  public GMInstanceParameter createGMInstanceParameter()
  {
    GMInstanceParameter gmInstanceParameter = new GMInstanceParameter();
    return gmInstanceParameter;
  }
}
