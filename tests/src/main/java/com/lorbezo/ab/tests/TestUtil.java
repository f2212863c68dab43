package com.lorbezo.ab.tests;

import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/** Waiting in the UI thread while the workbench goes on: the event loop keeps running. */
public final class TestUtil {

	private TestUtil() {
	}

	public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (display == null || !display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return false;
				}
			}
		}
		return true;
	}

	/** Lets every scheduled job finish, dispatching UI events meanwhile. */
	public static void waitForJobs() {
		waitUntil(() -> Job.getJobManager().isIdle(), 60000);
	}
}
