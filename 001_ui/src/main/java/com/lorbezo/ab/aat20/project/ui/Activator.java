package com.lorbezo.ab.aat20.project.ui;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.IStartup;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class: on start it publishes the main browser's items (ServiceManager). The
 * workbench starts the bundle at its own start through {@link Startup}.
 */
public class Activator extends Plugin {

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		new ServiceManager().run(context);
	}

	/** Named in plugin.xml (org.eclipse.ui.startup): loading it starts the lazily activated bundle. */
	public static class Startup implements IStartup {
		public void earlyStartup() {
		}
	}
}
