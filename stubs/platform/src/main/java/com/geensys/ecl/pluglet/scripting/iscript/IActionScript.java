/*
 * Stand-in for the tool's pluglet engine: a script offered in the main browser's context menu.
 * For each menu the engine makes an instance and calls initialize and isActivable (the label, the
 * category and the image are read from the context after them); on the menu entry it runs a fresh
 * instance's initialize, isActivable, run (in a write transaction of the selection's editing
 * domain) and release.
 */
package com.geensys.ecl.pluglet.scripting.iscript;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;

public interface IActionScript extends IScript {

	void initialize(ActionScriptContext context);

	boolean isActivable(ActionScriptContext context);

	boolean run(ActionScriptContext context);

	void release(ActionScriptContext context);
}
