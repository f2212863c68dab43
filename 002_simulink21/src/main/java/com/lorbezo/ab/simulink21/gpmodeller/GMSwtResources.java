package com.lorbezo.ab.simulink21.gpmodeller;

import com.geensys.autosar.diagram.emf.diagram.util.ABSwtResources;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

public class GMSwtResources
        extends ABSwtResources
{
  public GMSwtResources(Device device)
  {
    super(device);
  }

  /**
   * Looks in the named plugin bundle first and falls back to the parent class's loading when the
   * image is not found there.
   */
  @Override
  protected Image loadImage(String imagePath)
  {
    Image image = loadPluginImage("com.lorbezo.ab.simulink21", imagePath);
    if (image != null) {
      return image;
    }
    return super.loadImage(imagePath);
  }

  /**
   * Build the path of an image from its (base) name. It is assumed that the image is in the icons folder.
   * @param imageName the base name of the image
   * @return The path to the given image.
   */
  protected String getImagePath(String imageName)
  {
    // "atom.gif" gives "icons/atom.gif", the same form as the path constants in GMObject.
    return "icons/" + imageName;
  }
}
