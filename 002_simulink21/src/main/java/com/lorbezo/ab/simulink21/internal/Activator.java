/*
 * Plug-in activator that, while the bundle is active, keeps a GM model target provider, diagnostic
 * creator and fixer registered in the shared ABDiagnostician lists. It also offers static logging
 * and image helpers that go through a static reference to the running instance. start registers
 * the three objects and stop removes those same objects.
 */
package com.lorbezo.ab.simulink21.internal;

import com.lorbezo.ab.simulink21.validation.GMModelDiagnosticCreator;
import com.lorbezo.ab.simulink21.validation.GMModelFixer;
import com.lorbezo.ab.simulink21.validation.GMModelProvider;
import com.geensys.ab.common.validation.ABDiagnostician;

import org.artop.ecl.platform.util.PlatformLogUtil;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin implements IStartup {

	private static Activator plugin;
	
	/**
	 * Diagnostic creator for GM model.
	 */
	private GMModelDiagnosticCreator diagCreator = new GMModelDiagnosticCreator();
	
	/**
	 * Target provider for GM model.
	 */
	private GMModelProvider targetProvider = new GMModelProvider();

	/**
	 * Fixer for GM model.
	 */
	private GMModelFixer fixer = new GMModelFixer();
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The static helpers depend on this reference, which is set only between start and stop.
		plugin = this;

		// Add target provider and fixer; creator.
		ABDiagnostician.getTargetProviders().add(targetProvider);
		ABDiagnostician.getDiagnosticCreators().add(diagCreator);
		ABDiagnostician.getFixers().add(fixer);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;

		// Remove target provider and fixer; creator.
		ABDiagnostician.getTargetProviders().remove(targetProvider);
		// Removal passes the very instances added in start, so each registration is withdrawn.
		ABDiagnostician.getDiagnosticCreators().remove(diagCreator);
		ABDiagnostician.getFixers().remove(fixer);

	}

	public static Activator getPlugin() {
		return plugin;
	}

	public static void logAsError(Object object) {
		PlatformLogUtil.logAsError(plugin, object);
	}

	public static void logAsWarning(Object object) {
		PlatformLogUtil.logAsWarning(plugin, object);
	}

	public static void logAsInfo(Object object) {
		PlatformLogUtil.logAsInfo(plugin, object);
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		// Before start or after stop there is no bundle to resolve against, so null is returned.
		return plugin == null ? null : imageDescriptorFromPlugin(plugin.getBundle().getSymbolicName(), path);
	}

	public void earlyStartup() {
		
	}

}
