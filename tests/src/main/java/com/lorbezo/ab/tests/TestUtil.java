/*
 * Helpers for tests that run in the UI thread: waiting on a condition or on jobs while the SWT
 * event loop keeps dispatching, answering dialogs that open later, and finding and pressing
 * widgets. whenShell only sets a timer, so it must be called before the code that opens the
 * dialog; the timer then fires inside that dialog's own event loop.
 */
package com.lorbezo.ab.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Waiting in the UI thread while the workbench goes on (the event loop keeps running), and driving dialogs. */
public final class TestUtil {

	private TestUtil() {
	}

	/**
	 * Dispatches events between checks of the condition, and sleeps 20 ms only when no event was
	 * waiting or the thread has no display. A condition that is already true returns true at once.
	 * Returns false on timeout, and also on interruption, after setting the interrupt flag again.
	 */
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
		// The result of waitUntil is dropped, so after 60 s this returns even if jobs are still
		// running.
		waitUntil(() -> Job.getJobManager().isIdle(), 60000);
	}

	/**
	 * Runs steps on the first visible shell whose title is title and, unless text is null, which
	 * holds a label starting with text, once it opens (a modal dialog's own event loop runs them);
	 * if none opens within 10 s, the open dialogs are closed.
	 */
	public static void whenShell(String title, String text, Consumer<Shell> steps) {
		Display display = Display.getCurrent();
		// Checks every 50 ms; after the first check and 200 more, about 10 s, it closes every
		// shell that has a parent, so a modal open the caller is blocked in can return.
		display.timerExec(50, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells())
					if (title.equals(shell.getText()) && shell.isVisible() && (text == null
							|| all(shell, Label.class).stream().anyMatch(l -> l.getText().startsWith(text)))) {
						// The steps run once, on the first matching shell, and no further timer is
						// set.
						steps.accept(shell);
						return;
					}
				if (tries++ < 200)
					display.timerExec(50, this);
				else
					for (Shell shell : display.getShells())
						if (shell.getParent() != null)
							shell.close();
			}
		});
	}

	/** The button of that label (mnemonics left out). */
	public static Button button(Composite composite, String label) {
		// Returns the first match in depth-first order; & is removed from the text, so a button
		// labelled "&OK" matches "OK".
		for (Button b : all(composite, Button.class))
			if (label.equals(b.getText().replace("&", "")))
				return b;
		throw new AssertionError("no button " + label);
	}

	public static void press(Composite composite, String label) {
		// Sends a plain Selection event straight to the listeners; the button's enabled state is
		// not checked.
		button(composite, label).notifyListeners(SWT.Selection, new Event());
	}

	/** The controls of that type below the composite, depth first. */
	public static <T> List<T> all(Composite composite, Class<T> type) {
		List<T> into = new ArrayList<T>();
		for (Control c : composite.getChildren()) {
			if (type.isInstance(c))
				into.add(type.cast(c));
			// Recurses into every composite, whether or not it matched, so the children of a
			// matching composite are returned as well.
			if (c instanceof Composite child)
				into.addAll(all(child, type));
		}
		return into;
	}
}
