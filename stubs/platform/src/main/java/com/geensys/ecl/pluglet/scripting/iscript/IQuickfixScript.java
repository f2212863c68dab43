/*
 * Stand-in for the tool's pluglet engine: a script that repairs a problem, i.e. runs the fix that a
 * quick fix context names on the context's target(s); true when it reports the problem repaired.
 */
package com.geensys.ecl.pluglet.scripting.iscript;

import com.geensys.ecl.pluglet.scripting.context.QuickfixScriptContext;

public interface IQuickfixScript {

	boolean repair(QuickfixScriptContext context);
}
