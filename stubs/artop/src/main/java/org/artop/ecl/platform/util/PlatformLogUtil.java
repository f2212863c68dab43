/*
 * Stand-in for Artop's platform log utility: logs a throwable or a message in a plug-in's log.
 */
package org.artop.ecl.platform.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public final class PlatformLogUtil {

	private PlatformLogUtil() {
	}

	public static void logAsError(Plugin plugin, Object object) {
		log(plugin, IStatus.ERROR, object);
	}

	public static void logAsWarning(Plugin plugin, Object object) {
		log(plugin, IStatus.WARNING, object);
	}

	public static void logAsInfo(Plugin plugin, Object object) {
		log(plugin, IStatus.INFO, object);
	}

	/** A plug-in that has not started yet logs through this class's bundle. */
	private static void log(Plugin plugin, int severity, Object object) {
		ILog log = plugin != null ? plugin.getLog() : ILog.of(PlatformLogUtil.class);
		String id = plugin != null ? plugin.getBundle().getSymbolicName() : "org.artop.stubs";
		if (object instanceof Throwable) {
			Throwable t = (Throwable) object;
			log.log(new Status(severity, id, String.valueOf(t.getMessage() != null ? t.getMessage() : t), t));
		} else {
			log.log(new Status(severity, id, String.valueOf(object)));
		}
	}
}
