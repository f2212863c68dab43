/*
 * Starts the product's workbench, runs the JUnit tests found in this bundle once it is up, then
 * closes it and turns the outcome into the exit code. start blocks inside createAndRunWorkbench.
 * The advisor's postStartup queues runTests on the event loop, and the workbench is closed in a
 * finally block, so the loop ends even when the tests throw. The result field is the only state
 * passed from that queued run back to start.
 */
package com.lorbezo.ab.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.geensys.ab.application.Application;
import com.geensys.ab.application.ApplicationWorkbenchAdvisor;
import com.geensys.ab.application.WorkspaceProjects;

/**
 * Starts the workbench as {@link Application} does, runs every *Test class of this bundle (or
 * those named by -Dtests=Name,Name) in the UI thread once the workbench is up, closes it and
 * prints "N passed, N failed" as the last line. Exit code 0 only when nothing failed.
 */
public class TestApplication implements IApplication {

	/**
	 * Written in the UI thread by the queued run and read by start after the workbench loop has
	 * ended; null means the tests never completed.
	 */
	private Result result;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		WorkspaceProjects.openAll();
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					// asyncExec defers the run until startup has returned and the event loop is
					// dispatching, which the tests' waiting helpers rely on.
					display.asyncExec(() -> {
						try {
							result = runTests();
						} finally {
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		// A missing result counts as one failure, so a run that never finished can't exit with 0.
		int failed = result == null ? 1 : result.getFailureCount();
		int passed = result == null ? 0 : result.getRunCount() - result.getFailureCount();
		System.out.println(passed + " passed, " + failed + " failed");
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	private Result runTests() {
		List<Class<?>> classes = new ArrayList<>();
		String only = System.getProperty("tests");
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		for (URL url : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
			// Turns an entry path such as "/com/x/FooTest.class" into the class name
			// "com.x.FooTest".
			String name = url.getPath().substring(1).replace(".class", "").replace('/', '.');
			String simple = name.substring(name.lastIndexOf('.') + 1);
			// Nested classes, which contain $, are skipped. The filter is wrapped in commas so
			// that a whole name must match: for -Dtests=ATest,CTest the text searched is
			// ",ATest,CTest,", which holds ",ATest," but not ",BATest,".
			if (name.contains("$") || (only != null && !("," + only + ",").contains("," + simple + ","))) {
				continue;
			}
			try {
				classes.add(bundle.loadClass(name));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Sorted by name, so the classes always run in the same order whatever order the entries
		// came in.
		classes.sort((a, b) -> a.getName().compareTo(b.getName()));
		JUnitCore core = new JUnitCore();
		core.addListener(new org.junit.runner.notification.RunListener() {
			@Override
			public void testStarted(org.junit.runner.Description d) {
				System.out.println("[test] " + d.getDisplayName());
			}
		});
		Result r = core.run(Request.classes(classes.toArray(new Class<?>[0])));
		for (Failure f : r.getFailures()) {
			System.out.println("[FAILED] " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		return r;
	}

	@Override
	public void stop() {
		new Application().stop();
	}
}
