/*
 * Every report ends in log(severity, message, e), which writes an Eclipse status while the
 * platform runs and a severity-prefixed line on stderr otherwise. The error overloads log at ERROR
 * and return null, and the halt helpers log a warning with a stack trace only in debug mode.
 */
package com.lorbezo.cdt.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Reporting and debugging helpers, used statically through subclasses (rtw.Util).
 * Messages go to the Eclipse log while the platform runs, to stderr otherwise.
 * Debugging is on when Eclipse was started with -debug (Platform.inDebugMode()).
 */
public class Utils {

	/**
	 * Reports an error and returns null: the caller goes on (e.g. every missing tag gets
	 * reported), and the generic result lets a caller write "return (URI) error(e)".
	 */
	public static <T> T error(Throwable e) {
		// The message is String.valueOf(e), which is "null" for a null throwable.
		log(IStatus.ERROR, e);
		return null;
	}

	public static <T> T error(String message) {
		return error(message, null);
	}

	public static <T> T error(String message, Throwable e) {
		log(IStatus.ERROR, message, e);
		return null;
	}

	/**
	 * The parts are joined into one message. Example: error("Bus mixed", " (n=", 3, ")") reports
	 * "Bus mixed (n=3)".
	 */
	public static <T> T error(Object... parts) {
		// A message followed by one Throwable selects error(String, Throwable) instead, and a
		// single String selects error(String), so neither is joined here; parts are appended with
		// no separator, and a null part is appended as "null".
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return error(sb.toString(), null);
	}

	public static void log(int severity, Throwable e) {
		log(severity, String.valueOf(e), e);
	}

	public static void log(int severity, String message) {
		log(severity, message, null);
	}

	/**
	 * @param severity an IStatus severity (IStatus.ERROR, IStatus.WARNING, ...)
	 */
	public static void log(int severity, String message, Throwable e) {
		// In plain unit tests the platform does not run, so output goes to stderr.
		if (Platform.isRunning()) {
			ILog.of(Utils.class).log(new Status(severity, Utils.class, message, e));
		} else {
			// Only the message is printed, followed by the stack when a throwable is given.
			System.err.println(severityName(severity) + ": " + message);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	private static String severityName(int severity) {
		switch (severity) {
		case IStatus.ERROR: return "ERROR";
		case IStatus.WARNING: return "WARNING";
		case IStatus.INFO: return "INFO";
		case IStatus.CANCEL: return "CANCEL";
		// Any other value, IStatus.OK included, prints as OK.
		default: return "OK";
		}
	}

	/**
	 * True while Eclipse runs in debug mode, i.e. was started with the -debug option.
	 */
	public static boolean isDebugging() {
		return Platform.isRunning() && Platform.inDebugMode();
	}

	/**
	 * A break point for a developer: while debugging, it logs a warning with the caller's stack.
	 */
	public static void halt() {
		if (isDebugging()) {
			// The new Throwable records the stack at the halt call, so the log shows where halt
			// was called from.
			log(IStatus.WARNING, "halt", new Throwable("halt"));
		}
	}

	public static void halt_when(boolean condition) {
		if (condition) {
			halt();
		}
	}
}
