/*
 * Stand-in for the tool's platform: the plug-in class of the stand-in bundle.
 */
package com.geensys.ab.application;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class PlatformPlugin extends AbstractUIPlugin {

	public static final String ID = "com.geensys.ab.platform";

	private static PlatformPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static PlatformPlugin getDefault() {
		return plugin;
	}

	/** Logs an error of the stand-in platform. */
	public static void log(String message, Throwable e) {
		if (plugin != null) {
			plugin.getLog().error(message, e);
		} else {
			System.err.println(message);
			e.printStackTrace();
		}
	}
}
