/*
 * Stand-in for the tool's pluglet engine: one run of a quick fix, i.e. the script (an
 * IQuickfixScript that runs the fix), the fix method, its argument (one target, or an array of the
 * targets of all the markers fixed) and the markers.
 */
package com.geensys.ecl.pluglet.scripting.context;

import java.lang.reflect.Method;

import org.eclipse.core.resources.IMarker;

import com.geensys.ecl.pluglet.scripting.iscript.IQuickfixScript;

public class QuickfixScriptContext {

	private final IQuickfixScript script;
	private final Method fix;
	private final Object target;
	private final IMarker[] markers;

	public QuickfixScriptContext(IQuickfixScript script, Method fix, Object target, IMarker[] markers) {
		this.script = script;
		this.fix = fix;
		this.target = target;
		this.markers = markers;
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

	public IMarker[] getMarkers() {
		return markers;
	}
}
