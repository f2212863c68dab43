/*
 * Stand-in for the tool's pluglet engine: the context of one rule during one validation run, i.e.
 * the diagnostician running it, the target it is called on (with the workspace resource and the
 * location its target provider gave), and a cache for each project of the targets (a rule's run
 * is over one project's files) that lives as long as the run.
 */
package com.geensys.ecl.pluglet.scripting.context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

import com.geensys.ab.common.validation.ABDiagnostician;
import com.geensys.ecl.pluglet.scripting.RuleScript;
import com.geensys.ecl.pluglet.scripting.iscript.Rule;

public class RuleScriptContext {

	private final ABDiagnostician diagnostician;
	private final RuleScript script;
	private final Method rule;
	private Object target;
	private IResource resource;
	private String location;
	private final Map<IProject, Object> caches = new HashMap<>();

	public RuleScriptContext(ABDiagnostician diagnostician, RuleScript script, Method rule) {
		this.diagnostician = diagnostician;
		this.script = script;
		this.rule = rule;
	}

	public ABDiagnostician getDiagnostician() {
		return diagnostician;
	}

	public RuleScript getScript() {
		return script;
	}

	public Method getRule() {
		return rule;
	}

	public String getRuleId() {
		return rule.getAnnotation(Rule.class).id();
	}

	/** Sets what the rule is called on next. */
	public void setTarget(Object target, IResource resource, String location) {
		this.target = target;
		this.resource = resource;
		this.location = location;
	}

	public Object getTarget() {
		return target;
	}

	public IResource getResource() {
		return resource;
	}

	public String getLocation() {
		return location;
	}

	/** A validation run offers each rule one cache for the project of its target's resource. */
	public boolean hasCache() {
		return true;
	}

	public Object getCache() {
		return caches.get(project());
	}

	public void setCache(Object cache) {
		caches.put(project(), cache);
	}

	private IProject project() {
		return resource == null ? null : resource.getProject();
	}
}
