// Stand-in for the tool's AUTOSAR 2.0 tree-item helpers (com.geensys.ab.common20.ui.treeitems): messages to the user.
package com.geensys.ab.common20.ui.treeitems;

import com.geensys.ab.common.ui.dialogs.DialogToolkit;

public class Ops {

	public static void INFO(String message) {
		new DialogToolkit() {
		}.info(message);
	}
}
