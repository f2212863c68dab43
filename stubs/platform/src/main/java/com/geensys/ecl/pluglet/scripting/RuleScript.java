/*
 * Stand-in for the tool's pluglet engine: a registered script (an IScript of the pluglet extension
 * point, see ActionScripts) seen as a set of validation rules (@Rule methods) and their fixes
 * (@FixRule methods). As IQuickfixScript it runs the fix a quick fix context names.
 */
package com.geensys.ecl.pluglet.scripting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.WrappedException;

import com.geensys.ab.application.PlatformPlugin;
import com.geensys.ecl.pluglet.scripting.context.QuickfixScriptContext;
import com.geensys.ecl.pluglet.scripting.context.RuleScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.FixRule;
import com.geensys.ecl.pluglet.scripting.iscript.IQuickfixScript;
import com.geensys.ecl.pluglet.scripting.iscript.IScript;
import com.geensys.ecl.pluglet.scripting.iscript.Rule;

public final class RuleScript implements IQuickfixScript {

	private final IScript script;
	private final List<Method> rules = new ArrayList<>();
	private final List<Method> fixes = new ArrayList<>();

	private RuleScript(IScript script) {
		this.script = script;
		Method[] methods = script.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method m : methods) {
			Class<?>[] p = m.getParameterTypes();
			if (m.isAnnotationPresent(Rule.class) && (p.length == 1
					|| p.length == 2 && p[1].isAssignableFrom(RuleScriptContext.class))) {
				rules.add(m);
			} else if (m.isAnnotationPresent(FixRule.class) && p.length == 1) {
				fixes.add(m);
			}
		}
	}

	/** A fresh instance of each registered script that has rules or fixes. */
	public static List<RuleScript> all() {
		List<RuleScript> result = new ArrayList<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(ActionScripts.EXTENSION_POINT)) {
			try {
				if (element.createExecutableExtension("class") instanceof IScript script) {
					RuleScript rs = new RuleScript(script);
					if (!rs.rules.isEmpty() || !rs.fixes.isEmpty()) {
						result.add(rs);
					}
				}
			} catch (CoreException | RuntimeException | LinkageError e) {
				PlatformPlugin.log("Script " + element.getAttribute("class") + " not available", e);
			}
		}
		return result;
	}

	public List<Method> getRules() {
		return rules;
	}

	/** The fixes of the rule with this id. */
	public List<Method> getFixes(String ruleId) {
		return fixes.stream().filter(f -> f.getAnnotation(FixRule.class).id().equals(ruleId)).toList();
	}

	/** Runs the context's rule on its target: the message, or null. */
	public String check(RuleScriptContext context) {
		Method rule = context.getRule();
		Object[] args = rule.getParameterCount() == 1 ? new Object[] { context.getTarget() }
				: new Object[] { context.getTarget(), context };
		return invoke(rule, args) instanceof String message ? message : null;
	}

	@Override
	public boolean repair(QuickfixScriptContext context) {
		return Boolean.TRUE.equals(invoke(context.getFix(), new Object[] { context.getTarget() }));
	}

	private Object invoke(Method method, Object[] args) {
		try {
			return method.invoke(script, args);
		} catch (InvocationTargetException | IllegalAccessException e) {
			throw new WrappedException(e);
		}
	}

	@Override
	public String toString() {
		return script.getClass().getName();
	}
}
