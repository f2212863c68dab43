/*
 * Stand-in for the tool's pluglet engine: one run of a quick fix, i.e. the script (an
 * IQuickfixScript that runs the fix), the fix method and its argument (one target, or an array of
 * the targets of all the markers fixed).
 */
package com.geensys.ecl.pluglet.scripting.context;

import java.lang.reflect.Method;

import com.geensys.ecl.pluglet.scripting.iscript.IQuickfixScript;

public class QuickfixScriptContext {

	private final IQuickfixScript script;
	private final Method fix;
	private final Object target;

	public QuickfixScriptContext(IQuickfixScript script, Method fix, Object target) {
		this.script = script;
		this.fix = fix;
		this.target = target;
	}

	public Object getScript() {
		return script;
	}

	public Method getFix() {
		return fix;
	}

	public Object getTarget() {
		return target;
	}
}
