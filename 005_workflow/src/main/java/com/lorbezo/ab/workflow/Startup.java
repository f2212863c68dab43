package com.lorbezo.ab.workflow;

import org.eclipse.ui.IStartup;

/**
 * The workbench calls earlyStartup on a background thread after startup.
 */
public class Startup implements IStartup {

	public void earlyStartup() {
		// Nothing to do
	}

}
