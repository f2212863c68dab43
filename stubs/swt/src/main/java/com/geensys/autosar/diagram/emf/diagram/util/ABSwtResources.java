// Stand-in for the tool's composition diagram framework: resources that load images from plug-ins.
package com.geensys.autosar.diagram.emf.diagram.util;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

import com.geensys.swt.SwtResources;

public class ABSwtResources extends SwtResources {

	public ABSwtResources(Device device) {
		super(device);
	}

	/** The image at the path in the named bundle; null when the bundle or the file is missing. */
	public Image loadPluginImage(String bundleId, String path) {
		try {
			Bundle bundle = Platform.getBundle(bundleId);
			URL url = bundle == null ? null : bundle.getEntry(path);
			if (url == null)
				return null;
			try (InputStream in = url.openStream()) {
				return new Image(device, in);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
